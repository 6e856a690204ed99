package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import java.util.concurrent.Executor;

/** Permission helpers over the platform calls; the checks come from Checks. */
public class PermissionUtils extends Checks {
    /** 0 when the permission is held by this process, -1 otherwise. */
    public static int checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /** Listeners run on the context's main thread. */
    public static Executor getListenerExecutor(Context context) {
        return context.getMainExecutor();
    }

    public static void logMessage(String tag, String message) {
        debug(tag, message);
    }
}
