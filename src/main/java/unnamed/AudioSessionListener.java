package unnamed;

/** Records focus changes in the holder's SessionRegistry: kind 0 losses, 1 gains. */
public final class AudioSessionListener {
   public final MultiRoleHolder holder;
   public final int kind;

   public AudioSessionListener(MultiRoleHolder holder, int kind) {
      this.holder = holder;
      this.kind = kind;
   }

   public void onFocusChange(int focusChange) {
      SessionRegistry registry = (SessionRegistry) holder.primary;
      registry.lastFocusChange = focusChange;
      registry.interrupted = kind == 0;
   }
}
