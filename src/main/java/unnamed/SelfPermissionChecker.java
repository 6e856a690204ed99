package unnamed;

/** checkPermission (PermissionUtils): 0 when the context's package holds the permission, -1 when it does not. */
public final class SelfPermissionChecker extends PermissionUtils {
    private SelfPermissionChecker() {
    }
}
