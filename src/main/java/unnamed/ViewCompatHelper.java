/*
 * Looks up View's private mAccessibilityDelegate field once, during class initialization, and
 * opens it with setAccessible. Any failure in the lookup or the access leaves the field null.
 */
package unnamed;

import android.view.View;

import java.lang.reflect.Field;

public final class ViewCompatHelper {
   // Null where the platform hides it.
   public static final Field delegateField = find();

   private static Field find() {
      try {
         Field field = View.class.getDeclaredField("mAccessibilityDelegate");
         field.setAccessible(true);
         return field;
      } catch (ReflectiveOperationException | RuntimeException e) {
         return null;
      }
   }
}
