/*
 * Robolectric tests that drive SecureStorage end to end through MultiRoleHolder, checking both the
 * answers and the raw SharedPreferences files behind them. Each request goes through call(). It
 * wraps a CallResult that appends to out in a default-kind handler, starts a kind 24 holder with
 * onSuccess(null) and expects exactly one new answer. Between calls the tests corrupt entries in
 * the value file P, the key file KS or the biometric key file. They steer the biometric prompt
 * through the static DeviceBiometricPrompt.succeeds flag, which cancelPrompts clears after each
 * test.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.util.Base64;

import java.util.*;

import javax.crypto.Cipher;
import javax.crypto.spec.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

@RunWith(RobolectricTestRunner.class)
public class StorageJobsTest {
    /**
     * A is the entry that holds key "a" in file P, named P followed by "_a". W names the wrapped
     * key entry in KS or in KS:name. N, B and R are option names, and E is the prefix of the error
     * answers the tests check.
     */
    static final String P = "FlutterSecureStorage", A = P + "_a", KS = "FlutterSecureKeyStorage", W = StorageCipher.WRAPPED_KEY,
            N = "sharedPreferencesName", B = "enforceBiometrics", R = "resetOnError", E = "Exception encountered: ";
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Collects every answer of the handler's CallResult in order; call() returns the one it added.
     */
    final List<Object> out = new ArrayList<>();
    final List<String> log = new ArrayList<>();
    /**
     * Kept in a field rather than a local because SharedPreferences holds registered listeners
     * only weakly; it adds each changed key name to log in order.
     */
    final SharedPreferences.OnSharedPreferenceChangeListener spy = (p, k) -> log.add(k);

    @After
    public void cancelPrompts() {
        // The flag is static, so a test that left it true would let prompts pass in the next test.
        DeviceBiometricPrompt.succeeds = false;
    }

    /**
     * Arguments alternate key then value: map("key", "a", "value", "v") gives {key=a, value=v}. No
     * arguments give an empty map, so storage() gets default options; a repeated key keeps its
     * last value.
     */
    static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            m.put(kv[i], kv[i + 1]);
        return m;
    }

    SecureStorage storage(String... options) {
        return new SecureStorage(ctx, new StorageOptions(map(options)));
    }

    SharedPreferences prefs(String name) {
        return ctx.getSharedPreferences(name, 0);
    }

    static String b64(byte[] b) {
        return Base64.encodeToString(b, 0);
    }

    static String encrypted(byte[] key, String value) throws Exception {
        // Produces the stored form of value under a raw AES key, so moved() can plant data that
        // either matches the legacy key or was sealed with a different one.
        return b64(new StorageCipher(new SecretKeySpec(key, "AES"), KeyAlgorithm.AES_GCM_NoPadding, null, null).encrypt(value.getBytes()));
    }

    // The call handler (MultiRoleHolder's default kind), answering into out.
    MultiRoleHolder handler(SecureStorage s, String method, String... args) {
        // Errors come back as "code: message", so a null code and message read "null: null".
        return new MultiRoleHolder(new PendingCall(new CallInfo(18, method, map(args)), new CallResult() {
            public void success(Object r) { out.add(r); }
            public void error(String c, String m, Object d) { out.add(c + ": " + m); }
            public void notImplemented() { out.add("notImplemented"); }
        }), s, s.options, 0);
    }

    // Start-up chain (kind 24, then 25) into the handler; returns its one answer.
    Object call(SecureStorage s, String method, String... args) {
        int n = out.size();
        // The assertion runs as soon as onSuccess returns, so the whole chain must have answered
        // by then, and answered exactly once.
        new MultiRoleHolder(s, s.options, handler(s, method, args), 24).onSuccess(null);
        assertEquals(n + 1, out.size());
        return out.get(n);
    }

    Object read(SecureStorage s) {
        return call(s, "read", "key", "a");
    }

    Object write(SecureStorage s) {
        return call(s, "write", "key", "a", "value", "v");
    }

    @Test
    public void s1CallHandler() {
        SecureStorage s = storage();
        assertNull(write(s));
        // The default "v" would only come back if A were missing, so this proves A exists and does
        // not hold the plain text.
        assertNotEquals("v", prefs(P).getString(A, "v"));
        // A fresh instance reads it back, so the value lives in the preferences and not only in s.
        assertEquals("v", read(storage()));
        // Writing without a value gives an error whose code and message are both null.
        assertEquals("null: null", call(s, "write", "key", "b"));
        assertEquals(List.of(true, false), List.of(call(s, "containsKey", "key", "a"), call(s, "containsKey", "key", "b")));
        assertNull(call(s, "read", "key", "b"));
        assertEquals(Map.of("a", "v"), call(s, "readAll"));
        assertNull(call(s, "delete", "key", "a"));
        assertEquals(false, call(s, "containsKey", "key", "a"));
        call(s, "write", "key", "c", "value", "x");
        assertNull(call(s, "deleteAll"));
        assertEquals(Map.of(), call(storage(), "readAll"));
        // Robolectric starts with an unsecured device and no biometrics; the shadows below turn
        // both on.
        assertEquals(List.of(false, false), List.of(call(s, "isDeviceSecure"), call(s, "isBiometricAvailable")));
        shadowOf(ctx.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        ((ShadowBiometricManager) Shadow.extract(ctx.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        assertEquals(List.of(true, true), List.of(call(s, "isDeviceSecure"), call(s, "isBiometricAvailable")));
        // An unknown method name is answered with notImplemented.
        assertEquals("notImplemented", call(s, "open"));
    }

    @Test
    public void s1FailureWithAndWithoutReset() {
        write(storage());
        // Replaces the wrapped key with a string that cannot unwrap.
        prefs(KS).edit().putString(W, "AAAA").commit();
        assertTrue(read(storage()).toString().startsWith(E));
        // With resetOnError the same failure answers as a success with this text, and the value is
        // removed.
        assertEquals("Data has been reset", read(storage(R, "true")));
        assertFalse(prefs(P).contains(A));
        // A value that no longer decrypts (kind 23).
        SecureStorage s = storage();
        write(s);
        // The key stays sound, but the stored value becomes 32 'A' characters that no longer
        // decrypt.
        prefs(P).edit().putString(A, "A".repeat(32)).commit();
        assertTrue(read(s).toString().startsWith(E));
        // Here a reset answers null rather than the reset text; the entry is again gone.
        assertNull(read(storage(R, "true")));
        assertFalse(prefs(P).contains(A));
    }

    // Older versions left a key under the other preference name; true when kind 24 moved it.
    boolean moved(String name, int length, boolean ownData) throws Exception {
        byte[] key = new byte[length];
        key[0] = 1;
        StorageOptions old = new StorageOptions(null);
        prefs(name == null ? KS + ":" + P : KS).edit().putString(W, b64(new StorageCipher(
                KeyCipherAlgorithm.RSA_ECB_OAEPwithSHA_256andMGF1Padding, ctx, old).wrap(new SecretKeySpec(key, "AES")))).commit();
        prefs(name == null ? P : name).edit().putString(A, encrypted(ownData ? key : new byte[16], "secret")).commit();
        call(storage(N, name), "containsKey", "key", "a");
        return prefs(name == null ? KS : KS + ":" + name).contains(W);
    }

    @Test
    public void s2LegacyKeyMovedOnlyWhenOwn() throws Exception {
        // Default name, a 16-byte key and its own data: the key is moved, and the moved key opens
        // the value.
        assertTrue(moved(null, 16, true));
        assertEquals("secret", read(storage()));
        // A 32-byte key stays put, and so does one whose values were sealed with another key; c3
        // meets both conditions and moves.
        assertFalse(moved("c1", 32, true));
        assertFalse(moved("c2", 16, false));
        assertTrue(moved("c3", 16, true));
        assertEquals("secret", read(storage(N, "c3")));
    }

    @Test
    public void s3MigrationWithBackup() {
        write(storage());
        // The marker left by a plain write, compared after the failed migration.
        String marker = prefs(P).getString(SecureStorage.MARKER, null);
        SecureStorage bio = storage(B, "true");
        // Second authentication cancelled (PluginDispatcher kinds 13 and 12): backup and marker kept.
        assertTrue(read(bio).toString().contains("Migration failed after algorithm change"));
        assertTrue(prefs(P).contains(MigrationState.BACKUP + A));
        assertEquals(marker, prefs(P).getString(SecureStorage.MARKER, null));
        DeviceBiometricPrompt.succeeds = true;
        // Listeners on both files record the successful migration's writes in order.
        prefs(P).registerOnSharedPreferenceChangeListener(spy);
        prefs(KS).registerOnSharedPreferenceChangeListener(spy);
        assertEquals("v", read(bio));
        int a = log.lastIndexOf(A), b = log.lastIndexOf(MigrationState.BACKUP + A), m = log.lastIndexOf(SecureStorage.MARKER);
        // Re-encrypted, backup deleted, markers, then the old key.
        assertTrue(a >= 0 && a < b && b < m && m < log.lastIndexOf(W));
        // The marker now names the biometric options' algorithm, and a new instance reads without
        // migrating again.
        assertEquals(bio.options.algorithmName(), prefs(P).getString(SecureStorage.MARKER, null));
        assertEquals("v", read(storage(B, "true")));
    }

    @Test
    public void s3MigrationWithResetOnError() {
        // Two separate files, so the cancelled migration and the passing one share no data.
        write(storage(N, "r1"));
        write(storage(N, "r2"));
        // MultiRoleHolder kind 22 cancelled: PluginDispatcher kind 12 resets, then the call runs on the empty storage.
        assertNull(read(storage(N, "r1", B, "true", R, "true")));
        assertFalse(prefs("r1").contains(A));
        DeviceBiometricPrompt.succeeds = true;
        // With the prompt passing, the same options keep the value.
        assertEquals("v", read(storage(N, "r2", B, "true", R, "true")));
        // The previous wrapped key no longer opens: PluginDispatcher kind 12 resets too.
        write(storage(N, "r3"));
        prefs(KS + ":r3").edit().putString(W, "AAAA").commit();
        assertNull(read(storage(N, "r3", B, "true", R, "true")));
        // The reset empties the whole r3 file, not just the entry that failed.
        assertTrue(prefs("r3").getAll().isEmpty());
    }

    @Test
    public void s3BiometricCipher() {
        // One option set is reused, so each storage(o) is a new instance over the same files.
        String[] o = {N, "b", B, "true"};
        // The stub's cancel message comes back as an error text.
        assertEquals(E + "Authentication cancelled", write(storage(o)));
        DeviceBiometricPrompt.succeeds = true;
        assertNull(write(storage(o)));
        assertEquals("v", read(storage(o)));
        // An app key that no longer opens (kind 27's failure).
        prefs(new StorageOptions(map(o)).getBiometricPreferencesName()).edit().putString(StorageCipher.APP_KEY, "A".repeat(24)).commit();
        assertTrue(read(storage(o)).toString().contains("Biometric key decrypt failed"));
        // With resetOnError the answer is the reset text still prefixed by E, unlike the plain
        // reset answer in s1FailureWithAndWithoutReset.
        assertEquals(E + "Data has been reset", read(storage(N, "b", B, "true", R, "true")));
        assertFalse(prefs("b").contains(A));
    }

    // An app key left in the old file is moved by PluginDispatcher's else kind and MultiRoleHolder kind 26, then opens the values.
    @Test
    public void s3AppKeyRelocation() {
        DeviceBiometricPrompt.succeeds = true;
        write(storage(B, "true"));
        // Copies every entry of the biometric key file into "FlutterSecureBiometric" and then
        // empties the original; the cast assumes all entries are strings.
        SharedPreferences keys = prefs(new StorageOptions(map(B, "true")).getBiometricPreferencesName()), old = prefs("FlutterSecureBiometric");
        for (Map.Entry<String, ?> e : keys.getAll().entrySet())
            old.edit().putString(e.getKey(), (String) e.getValue()).commit();
        keys.edit().clear().commit();
        DeviceBiometricPrompt.succeeds = false;
        // A cancelled prompt leaves the app key outside its file.
        assertEquals(E + "Authentication cancelled", read(storage(B, "true")));
        assertFalse(keys.contains(StorageCipher.APP_KEY));
        DeviceBiometricPrompt.succeeds = true;
        // Once the prompt passes, the value reads back and APP_KEY is again in the biometric key
        // file.
        assertEquals("v", read(storage(B, "true")));
        assertTrue(keys.contains(StorageCipher.APP_KEY));
    }
}
