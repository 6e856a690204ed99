package unnamed;

/** A "locale" span: the text in [start, end) is in the language of languageTag. */
public final class LocaleSpanInfo extends SpanInfo {
    public final String languageTag;

    public LocaleSpanInfo(int start, int end, String languageTag) {
        super("locale", start, end);
        this.languageTag = languageTag;
    }
}
