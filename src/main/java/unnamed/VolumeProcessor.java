package unnamed;

/** The volume that the export engine scales the audio samples by (0 silent, 1 unchanged). */
public final class VolumeProcessor implements AudioProcessor {
    public final float volume;

    public VolumeProcessor(float volume) {
        Helpers.checkArgument("Volume must be in 0..1.", volume >= 0.0f && volume <= 1.0f);
        this.volume = volume;
    }
}
