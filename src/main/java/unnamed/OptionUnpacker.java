package unnamed;

/** Copies the capture options of a use case config into a capture request builder. */
public interface OptionUnpacker {
    void unpack(CaptureConfig config, CaptureItem builder);
}
