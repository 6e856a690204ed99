package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Two roles: a capture request builder (`()`: options filled by an OptionUnpacker, frozen by
 * finish()) and the holder of a capture node's image reader (`(reader)`, released by close()).
 */
public final class CaptureItem {
    public final Map<String, Object> options;
    public final ReaderProxy reader;

    public CaptureItem() {
        options = new HashMap<>();
        reader = null;
    }

    public CaptureItem(ReaderProxy reader) {
        options = null;
        this.reader = reader;
    }

    public Map<String, Object> finish() {
        return Collections.unmodifiableMap(new HashMap<>(options));
    }

    public void close() {
        reader.close();
    }
}
