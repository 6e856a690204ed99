package unnamed;

import android.content.Context;

public final class ContextUtils {
    /** The application context (kept beyond the Activity), else the context itself. */
    public static Context resolveContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
