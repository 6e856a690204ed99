/*
 * A session entry with a mutable count of the references held to it.
 */
package unnamed;

public final class PooledSession {
   public final SessionEntry entry;
   public int refCount;

   public PooledSession(SessionEntry entry, int refCount) {
      this.entry = entry;
      this.refCount = refCount;
   }
}
