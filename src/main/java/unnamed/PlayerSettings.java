/*
 * Holds whether playback loops, fixed when the object is built.
 */
package unnamed;

public final class PlayerSettings {
    public final boolean looping;

    public PlayerSettings(boolean looping) {
        this.looping = looping;
    }
}
