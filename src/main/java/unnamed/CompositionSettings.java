/*
 * Holds one hdrMode value, fixed at construction.
 */
package unnamed;

public final class CompositionSettings {
    public final int hdrMode;

    public CompositionSettings(int hdrMode) {
        this.hdrMode = hdrMode;
    }
}
