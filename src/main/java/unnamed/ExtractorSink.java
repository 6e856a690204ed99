package unnamed;

/** Where a chosen extractor delivers its tracks; handed to it by MediaExtractor.init. */
public interface ExtractorSink {
}
