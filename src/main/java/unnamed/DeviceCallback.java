/*
 * Listens for removed audio devices and clears receiver.selectedDevice when it is among those
 * removed; other removals leave it unchanged.
 */
package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

import java.util.Arrays;

public final class DeviceCallback extends AudioDeviceCallback {
   private final AudioRouteReceiver receiver;

   public DeviceCallback(AudioRouteReceiver receiver) {
      this.receiver = receiver;
   }

   @Override
   public void onAudioDevicesRemoved(AudioDeviceInfo[] removed) {
      if (Arrays.asList(removed).contains(receiver.selectedDevice)) {
         receiver.selectedDevice = null;
      }
   }
}
