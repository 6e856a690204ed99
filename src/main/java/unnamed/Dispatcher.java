package unnamed;

import android.os.Handler;

/** Posts camera tasks to the camera's handler. */
public final class Dispatcher {
    public final Handler handler;

    public Dispatcher(Handler handler) {
        this.handler = handler;
    }

    /** Posts the task, ahead of all queued ones when atFront. */
    public boolean post(Runnable task, boolean atFront) {
        return atFront ? handler.postAtFrontOfQueue(task) : handler.post(task);
    }
}
