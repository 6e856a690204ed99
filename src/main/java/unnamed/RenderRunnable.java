/*
 * Delivers a render event later: it stores the output and timestamp, and when run it calls the
 * listener method that kind selects.
 */
package unnamed;

public final class RenderRunnable implements Runnable {
    public final EventDispatcher dispatcher;
    public final Object output;
    public final long timeMs;
    public final int kind;

    public RenderRunnable(EventDispatcher dispatcher, Object output, long timeMs, int kind) {
        this.dispatcher = dispatcher;
        this.output = output;
        this.timeMs = timeMs;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only kind 2 is handled. Any other kind throws when the runnable runs, not when it is
        // built.
        switch (kind) {
            case 2: // first frame rendered on output at timeMs
                dispatcher.listener.onRenderedFirstFrame(output, timeMs);
                return;
            default:
                throw new IllegalStateException("Unknown render event kind " + kind);
        }
    }
}
