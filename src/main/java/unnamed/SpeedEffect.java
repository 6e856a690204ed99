package unnamed;

/** Plays the video frames at speed times their normal rate. */
public final class SpeedEffect {
    public final float speed;

    public SpeedEffect(float speed) {
        Helpers.checkArgument("Speed must be positive.", speed > 0.0f);
        this.speed = speed;
    }
}
