package unnamed;

/** Silence skipping as a chain step: off until enabled, yet kept in its chain place; the export engine applies it. */
public final class SilenceSkippingProcessor implements AudioProcessor {
    public boolean enabled;
}
