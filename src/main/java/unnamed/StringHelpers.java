package unnamed;

import java.util.Arrays;
import java.util.List;

/** String helpers shared by the plugin and the dispatcher. */
public final class StringHelpers {
    /** Span types by index: 0 is read out verbatim (TTS), 1 sets a locale. */
    private static final List<String> SPAN_TYPES = Arrays.asList("spellout", "locale");

    private StringHelpers() {
    }

    /** The index of a span type, or -1 for a type without a span. */
    public static int indexOf(String spanType) {
        return SPAN_TYPES.indexOf(spanType);
    }

    public static String concat(Object a, Object b, Object c) {
        return String.valueOf(a) + b + c;
    }

    public static String format(Object a, Object b, Object c) {
        return concat(a, b, c);
    }
}
