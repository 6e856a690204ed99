/*
 * Key-value metadata box compared by value rather than by array identity.
 */
package unnamed;

import java.util.Arrays;

/** A key-value metadata entry; equal entries count once in a set. */
public final class ExtraMetadataBox implements MetadataBox {
    public final String key;
    public final byte[] value;

    public ExtraMetadataBox(String key, byte[] value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        // Arrays.equals compares byte contents, so separate arrays with the same bytes match.
        return o instanceof ExtraMetadataBox && key.equals(((ExtraMetadataBox) o).key)
                && Arrays.equals(value, ((ExtraMetadataBox) o).value);
    }

    @Override
    public int hashCode() {
        // Built from the key and the array contents, as equals is, so equal boxes hash alike; a
        // null key throws here.
        return 31 * key.hashCode() + Arrays.hashCode(value);
    }
}
