/*
 * Migrates stored values to the storage's current options once the previous StorageCipher arrives
 * in onSuccess. It decrypts every preference whose name starts with keyPrefix and "_", optionally
 * copies the encrypted values and the marker under backupKey, and then rebinds the storage's
 * algorithm. Without biometrics it re-encrypts at once with the same AES key. With biometrics it
 * clears the biometric preference file and passes a fresh encrypt cipher to storage.authenticate,
 * together with a continuation holding the decrypted values. Any exception, and any error from the
 * previous step, goes to callback.onError.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/** Given the previous cipher: decrypts, backs up (with a backupKey), re-encrypts (biometric: MultiRoleHolder kind 22 / PluginDispatcher kind 13). */
public final class MigrationState implements SecureStorageCallback {
   public static final String BACKUP = "FlutterSecureStorage.backup:";
   public final SecureStorage storage;
   public final PluginDispatcher callback;
   public final StorageOptions options;
   public final SharedPreferences preferences;
   public final String backupKey;

   public MigrationState(SecureStorage storage, PluginDispatcher callback, SharedPreferences preferences, String backupKey) {
      this.storage = storage;
      this.callback = callback;
      this.options = storage.options;
      this.preferences = preferences;
      this.backupKey = backupKey;
   }

   @Override
   public void onSuccess(Object result) {
      StorageCipher previous = (StorageCipher) result;
      try {
         HashMap<String, String> values = new HashMap<>();
         SharedPreferences.Editor backup = preferences.edit();
         for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getKey().startsWith(options.keyPrefix + "_")) {
               // If a value fails to decrypt, the exception aborts the whole migration through
               // onError before any preference is rewritten.
               values.put(entry.getKey(), new String(previous.decrypt(Base64.decode((String) entry.getValue(), Base64.DEFAULT)), SecureStorage.CHARSET));
               backup.putString(backupKey + entry.getKey(), (String) entry.getValue());
            }
         }
         if (backupKey != null) {
            // The backup editor is applied only here, so without a backupKey the copies put in the
            // loop are never written.
            backup.putString(backupKey + SecureStorage.MARKER, preferences.getString(SecureStorage.MARKER, null)).apply();
         }
         // The biometric path below gets its encrypt cipher from this newly bound algorithm.
         storage.algorithm = storage.bind(options);
         if (!options.usesBiometrics()) {
            // Same AES key: re-encrypt, drop the backup, markers, then re-wrap.
            StorageCipher current = new StorageCipher(previous.key, options.storageAlgorithm, options, null);
            SecureStorage.encryptAll(values, preferences, current);
            if (backupKey != null) {
               Helpers.deleteBackup(preferences, backupKey, options, options.preferencesName);
            }
            storage.updateMarkers(options);
            // current holds previous.key, so the values encrypted above can be read only once
            // saveKey stores that key. storageCipher switches to current only after both steps.
            previous.deleteKey(storage.context);
            current.saveKey(storage.context);
            storage.storageCipher = current;
            callback.onSuccess(null);
            return;
         }
         // Without a backup, the markers and old key are dropped now, before authentication. With
         // a backup they stay in place, and the PluginDispatcher continuation also receives
         // previous.
         if (backupKey == null) {
            storage.updateMarkers(options);
            previous.deleteKey(storage.context);
         }
         // Drops an app key an interrupted try left.
         storage.context.getSharedPreferences(options.getBiometricPreferencesName(), Context.MODE_PRIVATE).edit().clear().apply();
         Cipher cipher = storage.algorithm.encryptCipher(storage.context);
         // The continuation carries the decrypted values, so whatever runs after authentication
         // does not need to decrypt them again.
         storage.authenticate(cipher, backupKey != null ? new PluginDispatcher(this, cipher, values, previous, 13)
               : new MultiRoleHolder(this, cipher, values));
      } catch (Exception e) {
         callback.onError(e);
      }
   }

   @Override
   public void onError(Exception e) {
      callback.onError(e);
   }
}
