/*
 * Creates loader threads by kind: kind 2 makes a fresh thread named name for each runnable, and
 * any other kind throws IllegalStateException when a thread is requested.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class LoaderThreadFactory implements ThreadFactory {
    public final String name;
    public final int kind;

    public LoaderThreadFactory(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        switch (kind) {
            case 2: // one named thread per call
                return new Thread(runnable, name);
            default:
                throw new IllegalStateException("Unknown thread factory kind " + kind);
        }
    }
}
