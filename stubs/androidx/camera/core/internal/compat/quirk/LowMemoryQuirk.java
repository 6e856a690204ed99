// Stands in for CameraX's device quirk marker: the device is low on memory.
package androidx.camera.core.internal.compat.quirk;

public class LowMemoryQuirk {
}
