package unnamed;

/** The playback speed that the export engine applies to the audio (pitch follows); 1 leaves it as it is. */
public final class SpeedAudioProcessor implements AudioProcessor {
    /** Keeps the processor in the chain even at speed 1. */
    public final boolean keepActiveAtDefault;
    public float speed = 1.0f;

    public SpeedAudioProcessor(boolean keepActiveAtDefault) {
        this.keepActiveAtDefault = keepActiveAtDefault;
    }

    public void setSpeed(float speed) {
        Helpers.checkArgument("Speed must be positive.", speed > 0.0f);
        this.speed = speed;
    }
}
