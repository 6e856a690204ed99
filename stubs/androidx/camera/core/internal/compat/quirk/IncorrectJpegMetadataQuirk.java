// Stands in for CameraX's device quirk marker: the device writes incorrect JPEG metadata.
package androidx.camera.core.internal.compat.quirk;

public class IncorrectJpegMetadataQuirk {
}
