package unnamed;

/** Live-stream playback settings; a local file leaves the target offset unset. */
public final class LiveSettingsBuilder {
    public long targetOffsetMs = MediaUtil.TIME_UNSET;
}
