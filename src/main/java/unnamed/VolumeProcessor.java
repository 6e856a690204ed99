package unnamed;

/** Scales every audio sample by volume (0 silent, 1 unchanged). */
public final class VolumeProcessor implements AudioProcessor {
    public final float volume;

    public VolumeProcessor(float volume) {
        Helpers.checkArgument("Volume must be in 0..1.", volume >= 0.0f && volume <= 1.0f);
        this.volume = volume;
    }
}
