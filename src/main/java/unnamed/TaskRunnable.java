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
            default:
                throw new IllegalStateException("Unknown task kind " + kind);
        }
    }
}
