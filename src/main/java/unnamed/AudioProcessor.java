package unnamed;

/** A step of an audio processing chain (speed, volume, silence skipping), applied in chain order. */
public interface AudioProcessor {
}
