/*
 * Registration is first come, first served: a second factory for the same view type id is refused
 * and the first one is kept. A null id works like any other key.
 */
package unnamed;

import java.util.HashMap;

/** Keeps one platform-view factory per view type. */
public final class PlatformViewRegistryImpl implements PlatformViewRegistry {
    public final HashMap<String, CameraViewFactory> factories = new HashMap<>();

    @Override
    public boolean registerViewFactory(String viewTypeId, CameraViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }
}
