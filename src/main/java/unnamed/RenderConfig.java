package unnamed;

import java.util.List;

/**
 * The render call's arguments. The take's own sound (microphone) is the video's audio; the
 * reference's sound (original) is the separate audio item, shifted by the reference offset.
 */
public final class RenderConfig {
    public final String videoPath;
    public final String audioPath;
    public final String outputPath;
    public final long audioOffsetMs;
    public final long startMs;
    public final long endMs;
    public final float speed;
    public final float videoVolume;
    public final float audioVolume;
    public final String filter;
    public final List overlays;
    public final int width;
    public final int height;

    public RenderConfig(String videoPath, String audioPath, String outputPath, long referenceOffsetMs, long trimStartMs,
            long trimEndMs, float speed, float micVolume, float originalVolume, String filter, List overlays, int width,
            int height) {
        this.videoPath = videoPath;
        this.audioPath = audioPath;
        this.outputPath = outputPath;
        this.audioOffsetMs = referenceOffsetMs;
        this.startMs = trimStartMs;
        this.endMs = trimEndMs;
        this.speed = speed;
        this.videoVolume = micVolume;
        this.audioVolume = originalVolume;
        this.filter = filter;
        this.overlays = overlays;
        this.width = width;
        this.height = height;
    }
}
