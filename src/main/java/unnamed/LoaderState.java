package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ExecutorService;

/** The engine loader's state in the default injector (MultiRoleHolder kind 21). */
public final class LoaderState {
    public boolean initialized;
    public boolean initStarted;
    public FlutterJNI flutterJni;
    public ExecutorService executorService;
}
