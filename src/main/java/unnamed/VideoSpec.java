package unnamed;

import android.util.Range;

/** What a video output asks for: quality choice, frame rate and bitrate ranges, aspect ratio. */
public final class VideoSpec {
    public final QualityChooser qualitySelector;
    public final Range<Integer> frameRate;
    public final Range<Integer> bitrate;
    public final int aspectRatio;

    public VideoSpec(QualityChooser qualitySelector, Range<Integer> frameRate, Range<Integer> bitrate, int aspectRatio) {
        this.qualitySelector = qualitySelector;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.aspectRatio = aspectRatio;
    }
}
