/*
 * A one-method callback that is signalled when a loader has been released.
 */
package unnamed;

public interface ReleaseCallback {
    void onLoaderReleased();
}
