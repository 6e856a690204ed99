/*
 * Holds an audio session's focus type, Bluetooth SCO use, AudioManager mode and speakerphone flag;
 * the constructor takes mode before speakerphoneOn.
 */
package unnamed;

public final class AudioSessionConfig {
   public final FocusType focusType;
   public final boolean useBluetoothSco, speakerphoneOn;
   public final int mode;

   public AudioSessionConfig(FocusType focusType, boolean useBluetoothSco, int mode, boolean speakerphoneOn) {
      this.focusType = focusType;
      this.useBluetoothSco = useBluetoothSco;
      this.mode = mode;
      this.speakerphoneOn = speakerphoneOn;
   }
}
