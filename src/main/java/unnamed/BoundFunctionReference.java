package unnamed;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * A reference to a plugin method bound to the plugin, handed out as a callback. Kinds 4 (session
 * events) and 5 (render events) both name TokotoRecorderPlugin.emit(Map). Function1 is raw because
 * FunctionReference implements the raw Function.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class BoundFunctionReference extends FunctionReferenceImpl implements Function1 {
    public final int kind;

    public BoundFunctionReference(int arity, Object receiver, Class<?> owner, String name, String signature, int flags, int unused, int kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override
    public Object invoke(Object event) {
        switch (kind) {
            case 4:
            case 5:
                ((TokotoRecorderPlugin) getBoundReceiver()).emit((Map<String, Object>) event);
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("Unknown reference kind " + kind);
        }
    }
}
