package unnamed;

/** Live-stream playback settings taken from a LiveSettingsBuilder. */
public final class LiveSettings {
    public final long targetOffsetMs;

    public LiveSettings(LiveSettingsBuilder builder) {
        targetOffsetMs = builder.targetOffsetMs;
    }
}
