package unnamed;

/** The algorithms values are encrypted with. */
public enum KeyAlgorithm {
   // JCE's name for PKCS7 with AES.
   AES_CBC_PKCS7Padding("AES/CBC/PKCS5Padding", 16),
   AES_GCM_NoPadding("AES/GCM/NoPadding", 12);

   public final String transformation;
   public final int ivLength;
   public final SharedOperations factory = new SharedOperations(30, this);

   KeyAlgorithm(String transformation, int ivLength) {
      this.transformation = transformation;
      this.ivLength = ivLength;
   }
}
