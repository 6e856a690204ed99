package unnamed;

import com.google.common.collect.ImmutableList;

/** What one render exports: the sequences (video first, then audio) and how they are mixed. */
public final class Composition {
    public ImmutableList<EditedSequence> sequences;
    public Defaults audioMixerFactory;
    public EffectSet effects;
    /** Forces an audio track into the output even when no item has audio. */
    public boolean flag;

    /** Checks the sequences. */
    public Composition build() {
        Checks.checkState(sequences != null && !sequences.isEmpty());
        return this;
    }
}
