/*
 * Forwards focus changes to the manager's onGain for positive values and to onLoss for zero or
 * negative ones.
 */
package unnamed;

import android.media.AudioManager;

import kotlin.jvm.internal.Ref;

public final class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
   private final AudioSessionManager manager;
   private final Ref.ObjectRef self;

   public FocusChangeListener(AudioSessionManager manager, Ref.ObjectRef self) {
      this.manager = manager;
      this.self = self;
   }

   @Override
   public void onAudioFocusChange(int focusChange) {
      // Reference check: events from a listener that is no longer the manager's current one are
      // dropped.
      if (manager.focusListener == self.element) {
         (focusChange > 0 ? manager.onGain : manager.onLoss).onFocusChange(focusChange);
      }
   }
}
