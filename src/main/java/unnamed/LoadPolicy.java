/*
 * Stores a player's buffering settings as plain final fields. Each streamed/local pair passed to
 * the constructor becomes a two-element array, so a caller picks a value by indexing with 0 or 1
 * instead of choosing between two fields. The constructor itself checks nothing; ordering checks
 * go through assertGreaterOrEqual.
 */
package unnamed;

import java.util.Map;

/** How much a player buffers. Durations (ms) come in pairs: [0] streamed media, [1] local media. */
public final class LoadPolicy {
    public final Allocator allocator;
    public final int[] minBufferMs, maxBufferMs, playbackMs, rebufferMs;
    public final int targetBufferBytes, backBufferMs;
    public final boolean[] prioritizeTime;
    public final boolean retainBackBufferFromKeyframe;
    /** Target buffer bytes by player name. */
    public final Map<?, Integer> playerTargetBytes;

    public LoadPolicy(Allocator allocator, int minMs, int minLocalMs, int maxMs, int maxLocalMs, int playMs, int playLocalMs,
            int rebufferMs, int rebufferLocalMs, int targetBufferBytes, boolean prioritizeTime, boolean prioritizeTimeLocal,
            int backBufferMs, boolean retainBackBufferFromKeyframe, Map<?, Integer> playerTargetBytes) {
        this.allocator = allocator;
        // minBufferMs[1] is minLocalMs, and the same index order holds for all four duration
        // arrays and for prioritizeTime.
        minBufferMs = new int[] {minMs, minLocalMs};
        maxBufferMs = new int[] {maxMs, maxLocalMs};
        playbackMs = new int[] {playMs, playLocalMs};
        this.rebufferMs = new int[] {rebufferMs, rebufferLocalMs};
        this.targetBufferBytes = targetBufferBytes;
        this.backBufferMs = backBufferMs;
        this.prioritizeTime = new boolean[] {prioritizeTime, prioritizeTimeLocal};
        this.retainBackBufferFromKeyframe = retainBackBufferFromKeyframe;
        this.playerTargetBytes = playerTargetBytes;
    }

    /** IllegalArgumentException when value1 (named name1) is below value2 (named name2). */
    public static void assertGreaterOrEqual(int value1, int value2, String name1, String name2) {
        // Example: assertGreaterOrEqual(1000, 2500, "maxBufferMs", "minBufferMs") fails with the
        // message "maxBufferMs cannot be less than minBufferMs"; equal values pass.
        Preconditions.checkArgument(name1 + " cannot be less than " + name2, value1 >= value2);
    }
}
