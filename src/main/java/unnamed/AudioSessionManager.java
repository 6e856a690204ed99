/*
 * Wraps the AudioManager for a session. It holds the loss and gain listeners and captures the mode
 * and speakerphone state current at construction. It releases whichever kind of focus it holds and
 * switches Bluetooth SCO.
 */
package unnamed;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Handler;

public final class AudioSessionManager {
   public final AudioManager audioManager;
   public final Handler handler;
   public final AudioSessionListener onLoss, onGain;
   public final int savedMode;
   public final boolean savedSpeakerphone;
   public FocusChangeListener focusListener;
   public AudioFocusRequest focusRequest;

   public AudioSessionManager(Context context, Handler handler, AudioSessionListener onLoss, AudioSessionListener onGain) {
      audioManager = context.getSystemService(AudioManager.class);
      this.handler = handler;
      this.onLoss = onLoss;
      this.onGain = onGain;
      savedMode = audioManager.getMode();
      savedSpeakerphone = audioManager.isSpeakerphoneOn();
   }

   public void abandonFocus() {
      // The request-based abandon is used when a request is held, and the listener form otherwise;
      // both are cleared afterwards, so a second call does nothing.
      if (focusRequest != null) {
         audioManager.abandonAudioFocusRequest(focusRequest);
      } else if (focusListener != null) {
         audioManager.abandonAudioFocus(focusListener);
      }
      focusRequest = null;
      focusListener = null;
   }

   public void setBluetoothSco(boolean on) {
      if (on) {
         audioManager.startBluetoothSco();
      } else {
         audioManager.stopBluetoothSco();
      }
      // The SCO routing flag follows the start or stop of the SCO link, so both always agree.
      audioManager.setBluetoothScoOn(on);
   }
}
