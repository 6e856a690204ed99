/*
 * Routes secure-storage results to one of two receivers. Kinds 0-2 pass a success to the pending
 * call held by the handler and pass errors to the handler itself. Kind 3 forwards the storage's
 * current values cipher, or an error when it is null, to the wrapped callback.
 */
package unnamed;

/** Kinds 0-2 answer the handler's PendingCall; kind 3 hands target the cipher kind 27 made. */
public final class ReplyCallback implements SecureStorageCallback {
   public final int kind;
   private MultiRoleHolder handler;
   private SecureStorage storage;
   private SecureStorageCallback target;

   public ReplyCallback(MultiRoleHolder handler, int kind) {
      this.kind = kind;
      this.handler = handler;
   }

   /**
    * This constructor leaves handler null and the other leaves storage and target null, so kind
    * decides which fields may be read.
    */
   public ReplyCallback(SecureStorage storage, SecureStorageCallback target) {
      this.kind = 3;
      this.storage = storage;
      this.target = target;
   }

   /**
    * Behaves exactly like onSuccess.
    */
   public void onResult(Object value) {
      onSuccess(value);
   }

   @Override
   public void onSuccess(Object result) {
      if (kind != 3) {
         ((PendingCall) handler.tertiary).result.success(result);
      } else if (storage.storageCipher != null) {
         target.onSuccess(storage.storageCipher);
      } else {
         // handleAuthFailure reset instead.
         target.onError(new Exception("Data has been reset"));
      }
   }

   @Override
   public void onError(Exception e) {
      (kind != 3 ? handler : target).onError(e);
   }
}
