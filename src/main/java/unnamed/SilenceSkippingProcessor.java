package unnamed;

/** Skips silent stretches of audio while enabled; off until enabled, yet kept in its chain place. */
public final class SilenceSkippingProcessor implements AudioProcessor {
    public boolean enabled;
}
