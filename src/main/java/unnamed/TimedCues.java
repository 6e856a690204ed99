package unnamed;

import java.util.List;

/** Cues shown together between a start and an end time (microseconds). */
public final class TimedCues {
    public final long startTimeUs, endTimeUs;
    public final List<SubtitleCue> cues;

    public TimedCues(long startTimeUs, long endTimeUs, List<SubtitleCue> cues) {
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
        this.cues = cues;
    }
}
