/*
 * Single-method hook whose maybeThrowError may throw IOException to its caller.
 */
package unnamed;

import java.io.IOException;

public interface ErrorThrower {
    void maybeThrowError() throws IOException;
}
