package unnamed;

/** The recorder's configuration; a channel count of 0 means the recorder records no audio. */
public final class RecorderConfig {
    public final AudioSettings audioSettings;

    public RecorderConfig(AudioSettings audioSettings) {
        this.audioSettings = audioSettings;
    }
}
