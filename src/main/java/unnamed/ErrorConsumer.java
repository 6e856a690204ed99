/*
 * Single-method callback that takes an EncodeError, usable as a lambda.
 */
package unnamed;

public interface ErrorConsumer {
    void accept(EncodeError error);
}
