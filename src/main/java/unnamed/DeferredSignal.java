/*
 * Extends JobState, passing the active flag to its constructor and adding nothing.
 */
package unnamed;

public final class DeferredSignal extends JobState {
   public DeferredSignal(boolean active) {
      super(active);
   }
}
