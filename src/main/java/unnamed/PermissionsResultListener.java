package unnamed;

/** Receives the Activity's permission results; returns true when it consumed the result. */
public interface PermissionsResultListener {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
