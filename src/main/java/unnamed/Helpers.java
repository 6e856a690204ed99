/*
 * Static wrappers for argument checks, permission lookups, list access and logging, plus removal
 * of every stored preference whose key starts with a backup key.
 */
package unnamed;

import android.util.Log;

import java.util.List;

/** Checks, permission calls and list helpers used by the dispatcher; checks come from Checks. */
public final class Helpers extends PermissionUtils {
    public static void checkArgument(String message, boolean expression) {
        Preconditions.checkArgument(message, expression);
    }

    public static int checkSelfPermission(android.content.Context context, String permission) {
        return checkPermission(context, permission);
    }

    public static Object firstOrDefault(List<?> list, Object defaultValue) {
        // An empty list gives defaultValue; otherwise element 0, which may itself be null.
        return list.isEmpty() ? defaultValue : list.get(0);
    }

    public static Object last(List<?> list) {
        // An empty list throws IndexOutOfBoundsException.
        return list.get(list.size() - 1);
    }

    public static void logDebug(String tag, String message) {
        debug(tag, message);
    }

    public static void logWarn(String tag, String message) {
        Log.w(tag, message);
    }

    /** Removes a secure-storage migration backup. */
    public static void deleteBackup(android.content.SharedPreferences prefs, String backupKey, StorageOptions options, String name) {
        android.content.SharedPreferences.Editor editor = prefs.edit();
        // Keys come from the getAll snapshot and removals are only queued on the editor, so
        // nothing changes until apply.
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(backupKey)) {
                editor.remove(key);
            }
        }
        // apply updates memory at once and writes to disk in the background, reporting no failure.
        editor.apply();
        Log.d("FlutterSecureStorage", "Backup deleted: " + (name != null ? name : options.getPreferencesName()));
    }
}
