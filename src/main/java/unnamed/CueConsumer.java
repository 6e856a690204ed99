/*
 * Single-method callback that takes TimedCues, so a lambda can implement it.
 */
package unnamed;

public interface CueConsumer {
    void accept(TimedCues cues);
}
