package unnamed;

import java.util.List;

/** The recording profiles of one quality: container, duration, audio and video profiles. */
public interface EncoderProfiles {
    int getDefaultDuration();

    int getFileFormat();

    List<?> getAudioProfiles();

    List<VideoProfile> getVideoProfiles();
}
