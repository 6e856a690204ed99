/*
 * Mutable record of the last focus change value and an interrupted flag that starts false.
 */
package unnamed;

public final class SessionRegistry {
   public int lastFocusChange;
   public boolean interrupted;

   public SessionRegistry(int lastFocusChange) {
      this.lastFocusChange = lastFocusChange;
   }
}
