package unnamed;

import android.media.AudioDeviceInfo;

/** Small callback holder; the role is chosen by kind. */
public final class CallbackHolder {
    public final int kind;
    // PluginDispatcher kind 1's callback: the device the watched AudioTrack is routed to, null until reported.
    public volatile AudioDeviceInfo routedDevice;

    public CallbackHolder(int kind) {
        this.kind = kind;
    }

    // PluginDispatcher kind 1: a routing change of the AudioTrack reported by RoutingListener.
    public void onRoutingChanged(AudioDeviceInfo device) {
        routedDevice = device;
    }
}
