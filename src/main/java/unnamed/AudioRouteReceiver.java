/*
 * Registers itself on construction for SCO audio state broadcasts, and a DeviceCallback for device
 * changes, both on the given handler. connected follows the last SCO broadcast, and registered
 * starts true because both registrations happen here.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;

public final class AudioRouteReceiver extends BroadcastReceiver {
   public final Context context;
   public final AudioManager audioManager;
   public DeviceCallback deviceCallback = new DeviceCallback(this);
   public AudioDeviceInfo selectedDevice;
   public boolean connected, registered = true;

   public AudioRouteReceiver(Context context, Handler handler) {
      this.context = context;
      audioManager = context.getSystemService(AudioManager.class);
      context.registerReceiver(this, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED), null, handler);
      audioManager.registerAudioDeviceCallback(deviceCallback, handler);
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      // A broadcast without the extra defaults to 0, SCO_AUDIO_STATE_DISCONNECTED, and so counts
      // as not connected.
      connected = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, 0) == AudioManager.SCO_AUDIO_STATE_CONNECTED;
   }
}
