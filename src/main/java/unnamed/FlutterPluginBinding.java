package unnamed;

/** What the engine hands a plugin on attach: its messenger and its platform-view registry. */
public final class FlutterPluginBinding {
    public final BinaryMessenger binaryMessenger;
    public final PlatformViewRegistryImpl platformViewRegistry;

    public FlutterPluginBinding(BinaryMessenger binaryMessenger, PlatformViewRegistryImpl platformViewRegistry) {
        this.binaryMessenger = binaryMessenger;
        this.platformViewRegistry = platformViewRegistry;
    }
}
