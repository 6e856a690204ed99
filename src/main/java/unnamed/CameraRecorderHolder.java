package unnamed;

/** The video-capture use case: what a camera bind feeds, with the recorder that writes its takes. */
public final class CameraRecorderHolder {
    public final RecorderImpl recorder;

    public CameraRecorderHolder(RecorderImpl recorder) {
        this.recorder = recorder;
    }

    public Object getRecorder() {
        return recorder;
    }
}
