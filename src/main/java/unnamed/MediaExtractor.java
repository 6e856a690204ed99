package unnamed;

import java.io.IOException;
import java.util.List;

public interface MediaExtractor {
    /** Whether the input (read by peeking only) is in this extractor's format. */
    boolean sniff(ExtractorInputImpl input) throws IOException;

    /** Why the last sniff failed, for error messages. */
    List<?> getSniffFailureDetails();

    void init(ExtractorSink output);
}
