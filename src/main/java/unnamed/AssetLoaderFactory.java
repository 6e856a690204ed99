/*
 * Builds the AssetLoader for one edited entry, running on the given looper and reporting to the
 * listener.
 */
package unnamed;

import android.os.Looper;

public interface AssetLoaderFactory {
    AssetLoader createAssetLoader(EditedEntry entry, Looper looper, AssetListener listener, CompositionSettings settings);
}
