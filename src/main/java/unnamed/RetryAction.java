package unnamed;

/** What a failed load does next: type 0 retry, 2 don't retry, 3 don't retry and keep the error as fatal. */
public final class RetryAction {
    public final int type;
    /** MediaUtil.TIME_UNSET for the default back-off. */
    public final long retryDelayMs;
    public final boolean resetErrorCount;

    public RetryAction(int type, long retryDelayMs, boolean resetErrorCount) {
        this.type = type;
        this.retryDelayMs = retryDelayMs;
        this.resetErrorCount = resetErrorCount;
    }
}
