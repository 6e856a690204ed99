package unnamed;

import android.media.AudioDeviceInfo;

/** Small callback holder; the role is chosen by kind. */
public final class CallbackHolder {
    public final int kind;
    // PD kind 1's callback: the device the watched AudioTrack is routed to, null until reported.
    public volatile AudioDeviceInfo routedDevice;
    // Kind 7 (PD kind 27's fourth): messages queued to the actor and not yet consumed or handed back.
    public final java.util.concurrent.atomic.AtomicInteger pending = new java.util.concurrent.atomic.AtomicInteger();

    public CallbackHolder(int kind) {
        this.kind = kind;
    }

    // PD kind 1: a routing change of the AudioTrack reported by RoutingListener.
    public void onRoutingChanged(AudioDeviceInfo device) {
        routedDevice = device;
    }
}
