package unnamed;

/** Secure-storage names: a call's value key, and (instance) a preference file. */
public final class KeyNames {
   private final String fileName;

   public KeyNames(String fileName) {
      this.fileName = fileName;
   }

   public String fileName() {
      return fileName;
   }

   public static String getKey(SecureStorage storage, CallInfo call) {
      return storage.options.keyPrefix + "_" + java.util.Objects.requireNonNull(call.argument("key"), "key");
   }
}
