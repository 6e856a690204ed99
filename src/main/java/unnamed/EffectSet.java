/*
 * Holds two immutable lists copied at construction, so later edits to the caller's lists leave the
 * set unchanged; EditedEntryBuilder starts from EMPTY.
 */
package unnamed;

import com.google.common.collect.ImmutableList;

import java.util.List;

/** Audio processors and video effects, each applied in list order. */
public final class EffectSet {
    public static final EffectSet EMPTY = new EffectSet(ImmutableList.of(), ImmutableList.of());

    public final ImmutableList<Object> audioProcessors;
    public final ImmutableList<Object> videoEffects;

    public EffectSet(List<?> audioProcessors, List<?> videoEffects) {
        // Guava's copyOf throws NullPointerException for a null list or a null element.
        this.audioProcessors = ImmutableList.<Object>copyOf(audioProcessors);
        this.videoEffects = ImmutableList.<Object>copyOf(videoEffects);
    }
}
