package unnamed;

import android.hardware.biometrics.BiometricPrompt;

public final class Guards {
   /** Accepts an unread success value: null or an AuthenticationResult. */
   public static void consume(Object result) {
      if (result != null && !(result instanceof BiometricPrompt.AuthenticationResult)) {
         throw new IllegalArgumentException("Unexpected authentication result: " + result);
      }
   }
}
