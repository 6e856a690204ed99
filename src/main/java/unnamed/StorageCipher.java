/*
 * A cipher with three roles, chosen by constructor and fields. It can be a key-store key cipher
 * that wraps and unwraps the AES values key, or a KeyAlgorithm cipher that prepares prompt ciphers
 * for a biometric app key. Once key is set, it is the values cipher itself. createCipher builds
 * the values cipher from an authenticated prompt cipher, from a wrapped key in the key-storage
 * preferences, or from a fresh AES key that it then saves wrapped. encrypt and decrypt frame each
 * value as a random IV followed by the cipher output.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** An RSA key cipher, a KeyAlgorithm bound to options, or (key set) a values cipher. */
public final class StorageCipher {
   /**
    * Opaque preference keys for the wrapped values key and the encrypted app key.
    */
   static final String WRAPPED_KEY = "AESVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK";
   static final String APP_KEY = "BVGhinzTuxvS8tUBjn2M8GDVmtnQcMTBoE5CzLEWgkL2bQDduRWITXxENBDrG";
   /**
    * The app key's IV is kept in the same biometric preferences file under this key.
    */
   static final String APP_KEY_IV = "iv";
   private static final SecureRandom RANDOM = new SecureRandom();
   public final StorageOptions options;
   /**
    * Taken from the KeyAlgorithm, or from the KeyCipherAlgorithm when the enum is not a
    * KeyAlgorithm.
    */
   public final String transformation;
   // Key-store alias; null for a values cipher with a wrapped key.
   public final String alias;
   /**
    * Null for a key cipher built from a KeyCipherAlgorithm. encrypt and decrypt read the IV length
    * from it.
    */
   public final KeyAlgorithm algorithm;
   /**
    * AES values key. It is set only by the second constructor and is null for key ciphers.
    */
   public final SecretKey key;

   public StorageCipher(Enum<?> algorithm, Context context, StorageOptions options) {
      this.options = options;
      this.key = null;
      // Any other enum is cast to KeyCipherAlgorithm below, so a different type throws
      // ClassCastException.
      this.algorithm = algorithm instanceof KeyAlgorithm ? (KeyAlgorithm) algorithm : null;
      String base = context.getPackageName() + "." + options.keyAlias();
      transformation = this.algorithm != null ? this.algorithm.transformation : ((KeyCipherAlgorithm) algorithm).transformation;
      // Example: package p and key alias a give "p.a" for a key cipher, and "p.a/" plus the
      // algorithm name for a KeyAlgorithm.
      alias = this.algorithm != null ? base + "/" + options.algorithmName() : base;
   }

   public StorageCipher(SecretKey key, KeyAlgorithm algorithm, StorageOptions options, String alias) {
      this.key = key;
      this.algorithm = algorithm;
      this.transformation = algorithm.transformation;
      this.options = options;
      this.alias = alias;
   }

   public byte[] wrap(Key wrapped) throws GeneralSecurityException {
      // Wraps with the key-store pair's public key and unwraps with its private key, so only this
      // alias's pair recovers the AES key.
      return init(Cipher.WRAP_MODE, new DeviceKeyStore(alias).keyPair().getPublic(), null).wrap(wrapped);
   }

   public Key unwrap(byte[] wrapped) throws GeneralSecurityException {
      // The unwrapped bytes are always treated as an AES secret key.
      return init(Cipher.UNWRAP_MODE, new DeviceKeyStore(alias).keyPair().getPrivate(), null).unwrap(wrapped, "AES", Cipher.SECRET_KEY);
   }

   public boolean isBiometric() {
      return options.usesBiometrics();
   }

   /** Older versions' biometric key. */
   public DeviceKeyStore keyStore(Context context) {
      // Alias made from the package name and the algorithm's enum name, so algorithm must be
      // non-null here.
      return new DeviceKeyStore(context.getPackageName() + ".biometric." + algorithm.name());
   }

   /** Encrypts a new app key once authenticated. */
   public Cipher encryptCipher(Context context) throws GeneralSecurityException {
      // No IV is passed, so the cipher chooses one. It is saved so decryptCipher can rebuild the
      // same parameters after the prompt.
      Cipher cipher = init(Cipher.ENCRYPT_MODE, new DeviceKeyStore(alias).secretKey(), null);
      context.getSharedPreferences(options.getBiometricPreferencesName(), Context.MODE_PRIVATE).edit()
            .putString(APP_KEY_IV, Base64.encodeToString(cipher.getIV(), Base64.DEFAULT)).apply();
      return cipher;
   }

   /** Decrypts fileName's app key once authenticated. */
   public Cipher decryptCipher(Context context, String fileName) throws GeneralSecurityException {
      // Reads the IV that encryptCipher stored in fileName, which may be an older version's file.
      String iv = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(APP_KEY_IV, "");
      return init(Cipher.DECRYPT_MODE, new DeviceKeyStore(alias).secretKey(), Base64.decode(iv, Base64.DEFAULT));
   }

   /** The values cipher: the app key authenticated opens or makes, else the wrapped key. */
   public StorageCipher createCipher(Context context, Cipher authenticated) throws GeneralSecurityException {
      // authenticated is the prompt-unlocked cipher: decrypt mode when an app key exists, encrypt
      // mode otherwise.
      if (authenticated != null) {
         SharedPreferences keys = context.getSharedPreferences(options.getBiometricPreferencesName(), Context.MODE_PRIVATE);
         String stored = keys.getString(APP_KEY, null);
         if (stored != null) {
            // Existing app key: decrypted and used directly as the AES key, keeping this cipher's
            // alias.
            return new StorageCipher(new SecretKeySpec(authenticated.doFinal(Base64.decode(stored, Base64.DEFAULT)), "AES"), algorithm, options, alias);
         }
         SecretKey appKey = newKey();
         // New app key: its raw bytes are encrypted with the authenticated cipher and stored
         // Base64-encoded before it is returned.
         keys.edit().putString(APP_KEY, Base64.encodeToString(authenticated.doFinal(appKey.getEncoded()), Base64.DEFAULT)).apply();
         return new StorageCipher(appKey, algorithm, options, alias);
      }
      // Non-biometric path: the values key is stored wrapped by the key cipher from
      // options.keyCipher.
      String wrapped = context.getSharedPreferences(options.keyStorageName(), Context.MODE_PRIVATE).getString(WRAPPED_KEY, null);
      if (wrapped != null) {
         Key unwrapped = options.keyCipher.factory.create(context, options).unwrap(Base64.decode(wrapped, Base64.DEFAULT));
         // A null alias marks a wrapped-key values cipher, so deleteKey removes only the wrapped
         // entry.
         return new StorageCipher((SecretKey) unwrapped, algorithm, options, null);
      }
      // First use: a new key is made and saved wrapped, so later calls take the branch above.
      StorageCipher values = new StorageCipher(newKey(), algorithm, options, null);
      values.saveKey(context);
      return values;
   }

   private static SecretKey newKey() throws GeneralSecurityException {
      KeyGenerator generator = KeyGenerator.getInstance("AES");
      // 128-bit AES key.
      generator.init(128);
      return generator.generateKey();
   }

   private Cipher init(int mode, Key with, byte[] iv) throws GeneralSecurityException {
      Cipher cipher = Cipher.getInstance(transformation);
      if (iv == null) {
         cipher.init(mode, with);
      } else {
         // GCM needs a 128-bit tag length with the IV. Other modes get a plain IV spec.
         cipher.init(mode, with, transformation.contains("GCM") ? new GCMParameterSpec(128, iv) : new IvParameterSpec(iv));
      }
      return cipher;
   }

   public byte[] encrypt(byte[] input) throws GeneralSecurityException {
      // Each value gets a fresh random IV whose length comes from the algorithm.
      byte[] iv = new byte[algorithm.ivLength];
      RANDOM.nextBytes(iv);
      byte[] body = init(Cipher.ENCRYPT_MODE, key, iv).doFinal(input);
      // Layout is IV then ciphertext. Example: a 16-byte IV and a 32-byte body give 48 bytes, with
      // the body at offset 16.
      byte[] out = Arrays.copyOf(iv, iv.length + body.length);
      System.arraycopy(body, 0, out, iv.length, body.length);
      return out;
   }

   public byte[] decrypt(byte[] input) throws GeneralSecurityException {
      int ivLength = algorithm.ivLength;
      // Reverses encrypt's layout: the first ivLength bytes are the IV, and the rest from offset
      // ivLength is decrypted.
      return init(Cipher.DECRYPT_MODE, key, Arrays.copyOf(input, ivLength)).doFinal(input, ivLength, input.length - ivLength);
   }

   public void saveKey(Context context) throws GeneralSecurityException {
      // The key is wrapped by the cipher built from options.keyCipher and stored Base64-encoded
      // under WRAPPED_KEY.
      byte[] wrapped = options.keyCipher.factory.create(context, options).wrap(key);
      context.getSharedPreferences(options.keyStorageName(), Context.MODE_PRIVATE).edit().putString(WRAPPED_KEY, Base64.encodeToString(wrapped, Base64.DEFAULT)).apply();
   }

   public void deleteKey(Context context) {
      // With an alias, the key-store entry and the whole biometric preferences file are removed.
      // Without one, only the wrapped key entry is removed.
      if (alias != null) {
         new DeviceKeyStore(alias).deleteEntry();
         context.getSharedPreferences(options.getBiometricPreferencesName(), Context.MODE_PRIVATE).edit().clear().apply();
      } else {
         context.getSharedPreferences(options.keyStorageName(), Context.MODE_PRIVATE).edit().remove(WRAPPED_KEY).apply();
      }
   }

   public static void forget(Context context, StorageOptions options) {
      // Clears both stored key locations without touching the key store.
      context.getSharedPreferences(options.keyStorageName(), Context.MODE_PRIVATE).edit().remove(WRAPPED_KEY).apply();
      context.getSharedPreferences(options.getBiometricPreferencesName(), Context.MODE_PRIVATE).edit().clear().apply();
   }
}
