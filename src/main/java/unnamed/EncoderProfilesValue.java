/*
 * Stores one quality's duration, file format and profile lists behind the EncoderProfiles getters.
 * Instances come only from create, which copies both lists before wrapping them as unmodifiable,
 * so the returned lists can be changed neither by the caller's later edits nor by whoever reads
 * them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Unmodifiable EncoderProfiles. */
public final class EncoderProfilesValue implements EncoderProfiles {
    private final int defaultDuration;
    private final int fileFormat;
    private final List<?> audioProfiles;
    private final List<VideoProfile> videoProfiles;

    /**
     * Private, so every instance passes through create and its copies.
     */
    private EncoderProfilesValue(int defaultDuration, int fileFormat, List<?> audioProfiles,
            List<VideoProfile> videoProfiles) {
        this.defaultDuration = defaultDuration;
        this.fileFormat = fileFormat;
        this.audioProfiles = audioProfiles;
        this.videoProfiles = videoProfiles;
    }

    public static EncoderProfilesValue create(int defaultDuration, int fileFormat, List<?> audioProfiles,
            List<VideoProfile> videoProfiles) {
        // The ArrayList copy matters: unmodifiableList alone is only a view that would still show
        // edits to the caller's list; a null list throws NullPointerException from the ArrayList
        // constructor.
        return new EncoderProfilesValue(defaultDuration, fileFormat,
                Collections.unmodifiableList(new ArrayList<>(audioProfiles)),
                Collections.unmodifiableList(new ArrayList<>(videoProfiles)));
    }

    @Override
    public int getDefaultDuration() {
        return defaultDuration;
    }

    @Override
    public int getFileFormat() {
        return fileFormat;
    }

    @Override
    public List<?> getAudioProfiles() {
        return audioProfiles;
    }

    @Override
    public List<VideoProfile> getVideoProfiles() {
        return videoProfiles;
    }
}
