/*
 * Each constant pairs a JCE RSA transformation name, used to wrap the values' AES key, with its
 * own SharedOperations built from that constant.
 */
package unnamed;

/** The algorithms that wrap the values' AES key. */
public enum KeyCipherAlgorithm {
   RSA_ECB_PKCS1Padding("RSA/ECB/PKCS1Padding"),
   RSA_ECB_OAEPwithSHA_256andMGF1Padding("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");

   public final String transformation;
   public final SharedOperations factory = new SharedOperations(30, this);

   KeyCipherAlgorithm(String transformation) {
      this.transformation = transformation;
   }
}
