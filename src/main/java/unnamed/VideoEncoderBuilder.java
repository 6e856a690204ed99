package unnamed;

import android.content.Context;

/** Sets up a TransformerSession: output video and audio formats and the listeners told of its end. */
public final class VideoEncoderBuilder {
    public final Context context;
    public String videoMimeType = "video/avc";
    public String audioMimeType = "audio/mp4a-latm";
    public final ListenerRelay listeners = new ListenerRelay();

    public VideoEncoderBuilder(Context context) {
        this.context = context;
    }

    /** A session driven from this thread's looper (the main looper when this thread has none). */
    public TransformerSession build() {
        return new TransformerSession(this);
    }
}
