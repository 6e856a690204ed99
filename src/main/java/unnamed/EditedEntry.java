package unnamed;

/** One media entry with its audio processors and video effects, and whether its audio is dropped. */
public final class EditedEntry {
    public final MediaEntry mediaEntry;
    public final EffectSet effects;
    public final boolean removeAudio;

    public EditedEntry(EditedEntryBuilder builder) {
        mediaEntry = builder.mediaEntry;
        effects = builder.effects;
        removeAudio = builder.removeAudio;
    }
}
