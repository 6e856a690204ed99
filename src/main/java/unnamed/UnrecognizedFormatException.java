package unnamed;

import java.io.IOException;
import java.util.List;

public final class UnrecognizedFormatException extends IOException {
    /** The sniff failures of every extractor that declined. */
    public final List<?> sniffFailureDetails;

    public UnrecognizedFormatException(String message, List<?> sniffFailureDetails) {
        super(message);
        this.sniffFailureDetails = sniffFailureDetails;
    }
}
