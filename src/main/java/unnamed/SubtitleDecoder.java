package unnamed;

public interface SubtitleDecoder {
    void parse(byte[] data, int offset, int length, OutputOptions options, CueConsumer output);

    /** How the cues of a later packet replace earlier ones. */
    int replacementBehavior();
}
