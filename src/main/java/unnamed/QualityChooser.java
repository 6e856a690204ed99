package unnamed;

import java.util.List;

/** The video qualities (camcorder quality constants) to record in, most wanted first. */
public final class QualityChooser {
    public final List<Integer> qualities;

    public QualityChooser(List<Integer> qualities) {
        this.qualities = List.copyOf(qualities);
    }
}
