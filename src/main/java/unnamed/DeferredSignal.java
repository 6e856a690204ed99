package unnamed;

public final class DeferredSignal extends JobState {
   public DeferredSignal(boolean active) {
      super(active);
   }

   public boolean complete(Object value) {
      return finish(value);
   }
}
