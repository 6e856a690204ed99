/*
 * Stores string values encrypted in SharedPreferences and manages the cipher behind them.
 * runMigration restores an interrupted backup. It then either records the current algorithm name
 * as the marker or, when the marker names another algorithm that still has legacy data, rebinds to
 * that algorithm and hands control to MigrationState. withCipher builds the values cipher in
 * storageCipher on demand; for biometric algorithms a prompt runs first and the cipher is set
 * later by the callback chain. deleteAll wipes values and keys, and resetOnError decides between
 * wiping and reporting on failures.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;

import javax.crypto.Cipher;

/** Values encrypted into SharedPreferences; calls run in MultiRoleHolder's default kind, after the start-up chain 24, 25. */
public final class SecureStorage {
   public static final Charset CHARSET = StandardCharsets.UTF_8;
   /**
    * Preference key that holds the name of the algorithm the stored values were written with;
    * runMigration compares it with options.algorithmName().
    */
   static final String MARKER = "FlutterSecureStorage.algorithm";
   public final Context context;
   public SharedPreferences preferences;
   public StorageOptions options;
   /**
    * Cipher factory result for the current options; runMigration can rebind it to the old
    * algorithm, and deleteAll binds it back to options.
    */
   public StorageCipher algorithm;
   /**
    * Cached values cipher. It is null until withCipher builds it, and reauthentication and
    * deleteAll reset it to null.
    */
   public StorageCipher storageCipher;

   public SecureStorage(Context context, StorageOptions options) {
      this.context = context;
      this.options = options;
      this.algorithm = bind(options);
   }

   public StorageCipher bind(StorageOptions options) {
      return options.storageAlgorithm.factory.create(context, options);
   }

   /** Restores a backup, re-encrypts for a new algorithm; then done. */
   public void runMigration(CallInfo call, MultiRoleHolder done) {
      try {
         SharedPreferences prefs = call.preferences();
         // The marker key stored under the BACKUP prefix shows that an earlier migration left a
         // backup.
         if (prefs.contains(MigrationState.BACKUP + MARKER)) {
            // An interrupted migration's backup (values and marker) is put back.
            SharedPreferences.Editor restore = prefs.edit();
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
               if (entry.getKey().startsWith(MigrationState.BACKUP)) {
                  // Example: the key BACKUP + name is restored under name by cutting off the
                  // prefix's length. Values are cast to String; a cast failure reaches done
                  // through the outer catch.
                  restore.putString(entry.getKey().substring(MigrationState.BACKUP.length()), (String) entry.getValue());
               }
            }
            // apply updates the in-memory preferences at once, so the reads below already see the
            // restored values.
            restore.apply();
            Helpers.deleteBackup(prefs, MigrationState.BACKUP, options, options.preferencesName);
         }
         String marker = prefs.getString(MARKER, null);
         // True only when a marker exists and differs from the current algorithm name; a missing
         // marker counts as unchanged.
         boolean changed = marker != null && !marker.equals(options.algorithmName());
         // Migration is skipped when nothing changed or no legacy data exists. In the second case
         // the old keys are forgotten before the marker is rewritten.
         if (!changed || KeyRecovery.findLegacyData(context, options.getPreferencesName(), options.keyPrefix) == null) {
            if (changed) {
               StorageCipher.forget(context, options);
            }
            updateMarkers(options);
            done.onSuccess(null);
            return;
         }
         // Bundles this storage, done, call and the old algorithm name for the migration steps;
         // its onError also receives setup failures.
         PluginDispatcher migration = new PluginDispatcher(this, done, call, marker);
         try {
            // Rebinds to the old marker's algorithm before a fresh cipher is requested for it.
            algorithm = bind(options.withAlgorithm(marker));
            // reauthenticate true forces a new cipher. With resetOnError set, MigrationState gets
            // no backup prefix.
            withCipher(new MigrationState(this, migration, prefs, options.resetOnError ? null : MigrationState.BACKUP), true);
         } catch (Exception e) {
            migration.onError(e);
         }
      } catch (Exception e) {
         // Any failure before the migration starts, including during the backup restore, goes to
         // done.
         done.onError(e);
      }
   }

   public void updateMarkers(StorageOptions options) {
      // Writes the current algorithm name as the marker, so the next runMigration sees no change.
      context.getSharedPreferences(options.getPreferencesName(), Context.MODE_PRIVATE).edit().putString(MARKER, options.algorithmName()).apply();
   }

   /** Hands callback the values cipher, new if reauthenticate; biometric via kind 27, an older app key moved first. */
   public void withCipher(SecureStorageCallback callback, boolean reauthenticate) throws GeneralSecurityException {
      // A cached cipher is reused unless reauthenticate is true. After the reset, storageCipher
      // stays null on the biometric paths until the callback chain sets it; ReplyCallback kind 3
      // checks for this.
      if (storageCipher == null || reauthenticate) {
         storageCipher = null;
         if (algorithm.isBiometric()) {
            StorageOptions keyOptions = algorithm.options;
            String keys = keyOptions.getBiometricPreferencesName();
            // Whether this version's biometric key file already holds an app key.
            boolean made = context.getSharedPreferences(keys, Context.MODE_PRIVATE).contains(StorageCipher.APP_KEY);
            // The file where an older version kept its app key: the legacy location, or the one
            // derived from the key alias.
            String old = (keyOptions.isLegacy() ? keyOptions.legacyLocation() : keyOptions.locationFor(keyOptions.keyAlias())).fileName();
            // An older app key is moved only while this version has none.
            if (!made && context.getSharedPreferences(old, Context.MODE_PRIVATE).contains(StorageCipher.APP_KEY)) {
               // An older version's app key is moved here first (PluginDispatcher kind 5, then MultiRoleHolder kind 26), then this runs again.
               Cipher oldCipher = algorithm.decryptCipher(context, old);
               // Returns without answering callback; the answer comes later through the kind 28
               // holder.
               authenticate(oldCipher, new PluginDispatcher(this, keyOptions, oldCipher, new MultiRoleHolder(this, callback, null, 28), 5));
               return;
            }
            // An existing app key needs a decrypt cipher rebuilt from its stored IV. Otherwise an
            // encrypt cipher is made to protect a new app key.
            Cipher cipher = made ? algorithm.decryptCipher(context, keys) : algorithm.encryptCipher(context);
            // After authentication, the kind 3 ReplyCallback passes storageCipher, or a reset
            // error, on to callback.
            authenticate(cipher, new MultiRoleHolder(this, new ReplyCallback(this, callback),
                  new CallInfo(context, options.getPreferencesName()), 27));
            return;
         }
         // Non-biometric path: a null authenticated cipher makes createCipher unwrap or create the
         // key synchronously.
         storageCipher = algorithm.createCipher(context, null);
      }
      // Reached only off the biometric paths, which return early and answer asynchronously.
      callback.onSuccess(storageCipher);
   }

   public void authenticate(Cipher cipher, SecureStorageCallback callback) {
      DeviceBiometricPrompt.authenticate(cipher, callback);
   }

   public void handleAuthFailure(CallInfo call, SecureStorageCallback callback, Exception e, String message) {
      Log.e("FlutterSecureStorage", message, e);
      // With resetOnError, everything is wiped and callback receives success with null instead of
      // an error.
      if (options.resetOnError) {
         deleteAll(call, callback);
      } else {
         callback.onError(new Exception(message, e));
      }
   }

   public boolean isDeviceSecure() {
      KeyguardManager keyguard = context.getSystemService(KeyguardManager.class);
      // A missing KeyguardManager counts as not secure.
      return keyguard != null && keyguard.isDeviceSecure();
   }

   public void deleteAll() {
      // No callback, so this only clears.
      deleteAll(new CallInfo(context, options.getPreferencesName()), null);
   }

   public void deleteAll(CallInfo call, SecureStorageCallback callback) {
      // Values are cleared first, then the stored keys. The cache is then dropped and the
      // algorithm rebound to options, so a temporary old-algorithm binding does not survive a
      // reset.
      call.preferences().edit().clear().apply();
      StorageCipher.forget(context, options);
      storageCipher = null;
      algorithm = bind(options);
      if (callback != null) {
         callback.onSuccess(null);
      }
   }

   public static void encryptAll(Map<?, ?> values, SharedPreferences preferences, StorageCipher cipher) throws GeneralSecurityException {
      SharedPreferences.Editor editor = preferences.edit();
      for (Map.Entry<?, ?> entry : values.entrySet()) {
         // Each value must be a String. It is encrypted as UTF-8 and stored Base64-encoded under
         // its own key. A throw before apply writes none of the batch.
         byte[] encrypted = cipher.encrypt(((String) entry.getValue()).getBytes(CHARSET));
         editor.putString((String) entry.getKey(), Base64.encodeToString(encrypted, Base64.DEFAULT));
      }
      editor.apply();
   }

   /**
    * Returns whether the failure was absorbed. With resetOnError the key is removed and true is
    * returned; otherwise nothing changes and false is returned.
    */
   public static boolean recoverFromError(SecureStorage storage, String op, String key, Exception e) {
      if (storage.options.resetOnError) {
         Log.w("FlutterSecureStorage", op + " of " + key + " failed; resetOnError drops the value", e);
         storage.preferences.edit().remove(key).apply();
      }
      return storage.options.resetOnError;
   }
}
