package unnamed;

/** Finds the capabilities of an encoder that can encode the config, or null when there is none. */
public interface CapabilitiesLookup {
    EncoderCapabilities apply(EncoderConfig config);
}
