package unnamed;

/** The recorder's states; startRecording in the plugin switches on these ordinals. */
public enum RecorderState {
    CONFIGURING, PENDING_RECORDING, PENDING_PAUSED, IDLING, RECORDING, PAUSED, STOPPING, RESETTING, ERROR
}
