// Stands in for the Flutter engine's JNI bridge: records the semantics actions it is handed and logs messages.
package io.flutter.embedding.engine;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.SemanticsAction;

public class FlutterJNI {
    /** Each dispatched action as {node id, action, arguments}. */
    public final List<Object[]> dispatchedActions = new ArrayList<>();

    public void dispatchSemanticsAction(int nodeId, SemanticsAction action) {
        dispatchSemanticsAction(nodeId, action, null);
    }

    public void dispatchSemanticsAction(int nodeId, SemanticsAction action, Serializable args) {
        dispatchedActions.add(new Object[]{nodeId, action, args});
    }

    /** The engine's log call. */
    public static void a(String message) {
        Log.i("flutter", message);
    }
}
