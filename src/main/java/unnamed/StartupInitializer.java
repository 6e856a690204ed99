/*
 * A component created from a Context that names the initializer classes it depends on.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public interface StartupInitializer {
   Object create(Context context);

   List<Class<? extends StartupInitializer>> dependencies();
}
