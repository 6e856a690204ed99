package unnamed;

/** The result of one asynchronous secure-storage step. */
public interface SecureStorageCallback {
    void onSuccess(Object result);

    void onError(Exception e);
}
