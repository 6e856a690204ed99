package unnamed;

/** The quirks of the device; the device (or a test standing in for it) adds them to all.quirks. */
public final class DeviceQuirks {
    public static final Quirks all = new Quirks();
}
