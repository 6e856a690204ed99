package unnamed;

/** The Activity a plugin is attached to; ActivityPluginBindingImpl holds it and its listeners. */
public interface ActivityPluginBinding {
}
