package unnamed;

import android.content.Context;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

/** Whether a key left under another preference name is a storage's own (MultiRoleHolder kind 24). */
public final class KeyRecovery {
   public static String findLegacyData(Context context, String namespace, String keyPrefix) {
      for (Map.Entry<String, ?> entry : context.getSharedPreferences(namespace, Context.MODE_PRIVATE).getAll().entrySet()) {
         if (entry.getKey().startsWith(keyPrefix + "_") && entry.getValue() instanceof String) {
            return (String) entry.getValue();
         }
      }
      return null;
   }

   /** Whether key decrypts that value to text. */
   public static boolean decryptsOwnData(Context context, String namespace, String keyPrefix, byte[] key) {
      String value = findLegacyData(context, namespace, keyPrefix);
      for (KeyAlgorithm algorithm : KeyAlgorithm.values()) {
         try {
            byte[] plain = new StorageCipher(new SecretKeySpec(key, "AES"), algorithm, null, null).decrypt(Base64.decode(value, Base64.DEFAULT));
            SecureStorage.CHARSET.newDecoder().decode(ByteBuffer.wrap(plain));
            return true;
         } catch (Exception e) {
            // Not with this algorithm.
         }
      }
      return false;
   }
}
