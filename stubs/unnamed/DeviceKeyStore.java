// Stands in for the device's AndroidKeyStore: per alias an RSA key pair or AES key, made on first use (plain JCE).
package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class DeviceKeyStore {
   /**
    * Keys live only in this process's memory as exportable JCE keys; AndroidKeyStore keeps them in
    * system storage across app restarts.
    */
   private static final Map<String, Object> ENTRIES = new HashMap<>();
   public final String alias;

   public DeviceKeyStore(String alias) {
      this.alias = alias;
   }

   public KeyPair keyPair() throws GeneralSecurityException {
      if (!ENTRIES.containsKey(alias)) {
         KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
         generator.initialize(2048);
         ENTRIES.put(alias, generator.generateKeyPair());
      }
      return (KeyPair) ENTRIES.get(alias);
   }

   public SecretKey secretKey() throws GeneralSecurityException {
      if (!ENTRIES.containsKey(alias)) {
         KeyGenerator generator = KeyGenerator.getInstance("AES");
         generator.init(256);
         ENTRIES.put(alias, generator.generateKey());
      }
      return (SecretKey) ENTRIES.get(alias);
   }

   public void deleteEntry() {
      ENTRIES.remove(alias);
   }
}
