// Stands in for the device's BiometricPrompt: the user passes when a test set succeeds, else cancels.
package unnamed;

import android.hardware.biometrics.BiometricPrompt;

import javax.crypto.Cipher;

public final class DeviceBiometricPrompt {
   public static volatile boolean succeeds;

   public static void authenticate(Cipher cipher, SecureStorageCallback callback) {
      if (succeeds) {
         callback.onSuccess(new BiometricPrompt.AuthenticationResult(new BiometricPrompt.CryptoObject(cipher),
               BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC));
      } else {
         callback.onError(new Exception("Authentication cancelled"));
      }
   }
}
