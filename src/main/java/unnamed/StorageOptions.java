/*
 * Reads a plugin call's options map into public fields, using a default for each absent key, and
 * derives from them the names of the preferences, key alias, key storage and biometric
 * preferences. withName and withAlgorithm build copies by re-reading the same source map and then
 * overriding the name or the algorithms. withAlgorithm parses the "keyCipher/storage[/flag]"
 * string that algorithmName builds, so the two formats must stay in step.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

/** A secure-storage call's "options" map, and names derived from it. */
public final class StorageOptions {
   public static final String DEFAULT_NAME = "FlutterSecureStorage";
   public final Map<?, ?> source;
   public String preferencesName;
   public String keyPrefix;
   public boolean resetOnError;
   public boolean enforceBiometrics;
   public boolean biometricOnly;
   public KeyCipherAlgorithm keyCipher;
   public KeyAlgorithm storageAlgorithm;

   public StorageOptions(Map<?, ?> map) {
      // A null map becomes an empty one, so every lookup below returns its default.
      source = map == null ? Collections.emptyMap() : map;
      preferencesName = text("sharedPreferencesName", null);
      keyPrefix = text("preferencesKeyPrefix", DEFAULT_NAME);
      // parseBoolean gives false for null and for any text other than "true" in any case, so a
      // missing flag is false.
      resetOnError = Boolean.parseBoolean(text("resetOnError", null));
      enforceBiometrics = Boolean.parseBoolean(text("enforceBiometrics", null));
      biometricOnly = Boolean.parseBoolean(text("biometricOnly", null));
      // valueOf throws IllegalArgumentException for a name that is not a constant of the enum.
      keyCipher = KeyCipherAlgorithm.valueOf(text("keyCipherAlgorithm", "RSA_ECB_OAEPwithSHA_256andMGF1Padding"));
      // Biometrics come with GCM only.
      storageAlgorithm = KeyAlgorithm.valueOf(enforceBiometrics ? "AES_GCM_NoPadding" : text("storageCipherAlgorithm", "AES_GCM_NoPadding"));
   }

   private String text(String name, String otherwise) {
      Object value = source.get(name);
      // toString lets non-string values work, so a Boolean true becomes "true".
      return value == null ? otherwise : value.toString();
   }

   public String getPreferencesName() {
      return preferencesName == null || preferencesName.isEmpty() ? DEFAULT_NAME : preferencesName;
   }

   public boolean hasCustomName() {
      return !getPreferencesName().equals(DEFAULT_NAME);
   }

   public StorageOptions withName(String name) {
      // The copy's fields are derived again from source, so other field changes made on this
      // object are not carried over.
      StorageOptions copy = new StorageOptions(source);
      copy.preferencesName = name;
      return copy;
   }

   public StorageOptions withDefaultName() {
      return withName(null);
   }

   /** With a marker's (algorithmName's) algorithms. */
   public StorageOptions withAlgorithm(String marker) {
      // Fewer than two parts throws at parts[1]; "X/Y/biometricOnly" gives biometrics on and
      // biometricOnly true.
      String[] parts = marker.split("/");
      StorageOptions copy = withName(preferencesName);
      copy.keyCipher = KeyCipherAlgorithm.valueOf(parts[0]);
      copy.storageAlgorithm = KeyAlgorithm.valueOf(parts[1]);
      // Any third part, such as "biometric", turns biometrics on.
      copy.enforceBiometrics = parts.length > 2;
      copy.biometricOnly = parts.length > 2 && parts[2].equals("biometricOnly");
      return copy;
   }

   public String algorithmName() {
      String name = keyCipher.name() + "/" + storageAlgorithm.name();
      return enforceBiometrics ? name + (biometricOnly ? "/biometricOnly" : "/biometric") : name;
   }

   public boolean usesBiometrics() {
      return enforceBiometrics;
   }

   public String keyAlias() {
      return "FlutterSecureStorageKey:" + getPreferencesName();
   }

   public String keyStorageName() {
      // The default name gives the bare "FlutterSecureKeyStorage", with no suffix.
      return hasCustomName() ? "FlutterSecureKeyStorage:" + getPreferencesName() : "FlutterSecureKeyStorage";
   }

   public String getBiometricPreferencesName() {
      // With the default name and biometrics off, this gives
      // "FlutterSecureBiometric:FlutterSecureStorage:" followed by the two algorithm names joined
      // by a dot.
      return "FlutterSecureBiometric:" + getPreferencesName() + ":" + algorithmName().replace('/', '.');
   }

   // The app key's file in older versions.
   public boolean isLegacy() {
      return !hasCustomName();
   }

   public KeyNames legacyLocation() {
      return new KeyNames("FlutterSecureBiometric");
   }

   public KeyNames locationFor(String alias) {
      return new KeyNames("FlutterSecureBiometric:" + alias);
   }
}
