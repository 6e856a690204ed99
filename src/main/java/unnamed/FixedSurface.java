/*
 * Keeps a surface with its size and format; close() completes terminationFuture so anyone waiting
 * on it learns the surface is done.
 */
package unnamed;

import android.util.Size;
import android.view.Surface;

import com.google.common.util.concurrent.SettableFuture;

/** A surface known up front; terminationFuture completes once it is closed. */
public final class FixedSurface {
    public final Surface surface;
    public final Size size;
    public final int format;
    public final SettableFuture<Void> terminationFuture = SettableFuture.create();

    public FixedSurface(Surface surface, Size size, int format) {
        this.surface = surface;
        this.size = size;
        this.format = format;
    }

    public void close() {
        // SettableFuture.set succeeds only once, so a second close changes nothing.
        terminationFuture.set(null);
    }
}
