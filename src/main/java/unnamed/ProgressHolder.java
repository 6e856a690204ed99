package unnamed;

/** Export progress in percent (0..100), filled by TransformerSession.progressState. */
public final class ProgressHolder {
    public int progress;

    public ProgressHolder(int progress) {
        this.progress = progress;
    }
}
