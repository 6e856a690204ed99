package unnamed;

/** A task whose work is chosen by kind; target is what it works on. */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3: {
                // Kind 3: cancellation of the task scheduled by a MultiRoleHolder (target; its
                // tertiary is the ScheduledTaskState): unposted unless it already ran.
                ScheduledTaskState state = (ScheduledTaskState) ((MultiRoleHolder) target).tertiary;
                if (state.completerRef.getAndSet(null) != null) {
                    state.handler.removeCallbacks(state);
                }
                return;
            }
            case 6:
                // Kind 6: tells the ReleaseCallback (target) that its loader was released.
                ((ReleaseCallback) target).onLoaderReleased();
                return;
            case 27:
                // Kind 27: runs the SessionCallback (target).
                ((SessionCallback) target).onSessionReady();
                return;
            default:
                throw new IllegalStateException("Unknown task kind " + kind);
        }
    }
}
