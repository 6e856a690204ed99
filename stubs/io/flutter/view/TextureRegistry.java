// Stands in for the Flutter engine's TextureRegistry: only the surface producer a video player draws into.
package io.flutter.view;

import android.view.Surface;

public interface TextureRegistry {
    interface SurfaceProducer {
        Surface getSurface();

        /** Whether the producer itself applies the crop and rotation of what is drawn. */
        boolean handlesCropAndRotation();

        void release();
    }
}
