package unnamed;

import android.content.Context;

public final class SelfPermissionChecker {
    private SelfPermissionChecker() {
    }

    /** 0 when the context's package holds the permission, -1 when it does not. */
    public static int checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
