package unnamed;

/** Encoder profiles per quality (a camcorder quality constant). */
public interface ProfilesProvider {
    boolean hasProfile(int quality);

    /** The profiles of the quality, or null when there are none. */
    EncoderProfiles getAll(int quality);
}
