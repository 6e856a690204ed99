package unnamed;

import android.content.pm.PackageManager;

/** Answers a deferred hasPermission call from the result of permission request 1001. */
public final class PermissionResultListener implements PermissionsResultListener {
    private final CallResult result;

    public PermissionResultListener(CallResult result) {
        this.result = result;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 1001) {
            return false;
        }
        // Only RECORD_AUDIO is requested: granted when its result is PERMISSION_GRANTED.
        result.success(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        return true;
    }
}
