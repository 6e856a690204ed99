package unnamed;

import android.media.AudioDeviceInfo;
import android.media.AudioRouting;

/** Forwards the routing changes of PluginDispatcher kind 1's AudioTrack (first) to its CallbackHolder (second). */
public final class RoutingListener implements AudioRouting.OnRoutingChangedListener {
    private final PluginDispatcher owner;

    public RoutingListener(PluginDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public void onRoutingChanged(AudioRouting router) {
        // A change to no device (the route is being torn down) is not reported.
        AudioDeviceInfo device = router.getRoutedDevice();
        if (device != null) {
            ((CallbackHolder) owner.second).onRoutingChanged(device);
        }
    }
}
