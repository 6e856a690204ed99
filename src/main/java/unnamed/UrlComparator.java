/*
 * Orders WeightedUrls according to kind. Kind 1 sorts by ascending priority, so preferred URLs
 * come first and equal priorities compare as 0, ignoring weight. Any other kind throws on its
 * first comparison.
 */
package unnamed;

import java.util.Comparator;

public final class UrlComparator implements Comparator<WeightedUrl> {
    public final int kind;

    public UrlComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(WeightedUrl a, WeightedUrl b) {
        switch (kind) {
            case 1: // preferred (lowest) priority first
                return Integer.compare(a.priority, b.priority);
            default:
                throw new IllegalStateException("Unknown comparator kind " + kind);
        }
    }
}
