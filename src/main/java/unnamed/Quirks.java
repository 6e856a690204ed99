package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The device quirks that apply to this device. */
public final class Quirks {
    public final List<Object> quirks = new ArrayList<>();

    /** The quirk of exactly this class, or null. */
    public <T> T get(Class<T> quirkClass) {
        for (Object quirk : quirks) {
            if (quirk.getClass() == quirkClass) {
                return quirkClass.cast(quirk);
            }
        }
        return null;
    }

    /** Whether a quirk of this class or a subclass applies. */
    public boolean contains(Class<?> quirkClass) {
        for (Object quirk : quirks) {
            if (quirkClass.isInstance(quirk)) {
                return true;
            }
        }
        return false;
    }
}
