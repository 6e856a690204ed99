package unnamed;

import android.app.Activity;

/** The recorder's permission state: the current Activity and the listener of a pending request. */
public final class PermissionManager implements PermissionsResultListener {
    public Activity activity;
    public PermissionResultListener listener;

    // Routes the Activity's permission result to the pending listener; it answers once.
    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionResultListener pending = listener;
        if (pending == null || !pending.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            return false;
        }
        listener = null;
        return true;
    }
}
