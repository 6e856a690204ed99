package unnamed;

/** What prepare was asked for; maxDurationMs is null when a take has no time limit. */
public final class RecordingConfig {
    public final String referenceUrl;
    public final int targetHeight;
    public final int frameRate;
    public final boolean recordAudio;
    public final boolean mirrorFrontCamera;
    public final Long maxDurationMs;

    public RecordingConfig(String referenceUrl, int targetHeight, int frameRate, boolean recordAudio, boolean mirrorFrontCamera, Long maxDurationMs) {
        this.referenceUrl = referenceUrl;
        this.targetHeight = targetHeight;
        this.frameRate = frameRate;
        this.recordAudio = recordAudio;
        this.mirrorFrontCamera = mirrorFrontCamera;
        this.maxDurationMs = maxDurationMs;
    }
}
