package unnamed;

/** Matching of video profiles against a ProfileFilter. */
public final class ProfileFilters {
    private ProfileFilters() {
    }

    public static boolean matches(VideoProfile profile, ProfileFilter filter) {
        return profile.hdrFormat == filter.hdrFormat && (filter.bitDepth == 0 || profile.bitDepth == filter.bitDepth);
    }
}
