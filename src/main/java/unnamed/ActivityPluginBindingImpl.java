package unnamed;

import android.app.Activity;

import java.util.HashSet;

/** An attached Activity and the plugins listening for its permission results. */
public final class ActivityPluginBindingImpl implements ActivityPluginBinding {
    public final Activity activity;
    public final HashSet<PermissionsResultListener> listeners = new HashSet<>();

    public ActivityPluginBindingImpl(Activity activity) {
        this.activity = activity;
    }

    /** Hands the Activity's permission result to every listener; true when one consumed it. */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean handled = false;
        for (PermissionsResultListener listener : new HashSet<>(listeners)) {
            handled |= listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        return handled;
    }
}
