package unnamed;

/** The dynamic range wanted of video profiles: an HDR format (0 = SDR) and a bit depth (0 = any). */
public final class ProfileFilter {
    public final int hdrFormat;
    public final int bitDepth;

    public ProfileFilter(int hdrFormat, int bitDepth) {
        this.hdrFormat = hdrFormat;
        this.bitDepth = bitDepth;
    }
}
