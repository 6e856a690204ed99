package unnamed;

/** Collects how one media entry is edited before EditedEntry is built from it. */
public final class EditedEntryBuilder {
    public final MediaEntry mediaEntry;
    public EffectSet effects = EffectSet.EMPTY;
    public boolean removeAudio;

    public EditedEntryBuilder(MediaEntry mediaEntry) {
        this.mediaEntry = mediaEntry;
    }
}
