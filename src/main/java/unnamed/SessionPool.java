/*
 * Maps SessionEntry instances to PooledSession values in one mutable HashMap.
 */
package unnamed;

import java.util.HashMap;

public final class SessionPool {
   public final HashMap<SessionEntry, PooledSession> entries = new HashMap<>();
}
