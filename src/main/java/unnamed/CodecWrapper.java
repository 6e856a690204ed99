package unnamed;

public interface CodecWrapper {
    /** The format the codec was actually configured with. */
    TrackFormat getFormat();
}
