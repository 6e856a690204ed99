package unnamed;

/** Where a channel's handler runs. */
public interface TaskQueue {
    void dispatch(Runnable task);
}
