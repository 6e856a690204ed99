package unnamed;

/** A span over [start, end) of a semantics label; type is "spellout" or "locale" (StringHelpers.indexOf). */
public class SpanInfo {
    public final String type;
    public final int start;
    public final int end;

    public SpanInfo(String type, int start, int end) {
        this.type = type;
        this.start = start;
        this.end = end;
    }
}
