/*
 * Guava Function whose behavior kind selects. Kind 19 returns the input's simple class name, and
 * any other kind throws at apply time.
 */
package unnamed;

import com.google.common.base.Function;

public final class SimpleFunction implements Function<Object, Object> {
    public final int kind;

    public SimpleFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        switch (kind) {
            case 19: // an extractor's name, for messages
                return input.getClass().getSimpleName();
            default:
                throw new IllegalStateException("Unknown function kind " + kind);
        }
    }
}
