package unnamed;

import kotlin.jvm.functions.Function1;

/** A completion handler. Kind 1 calls the action (target). */
public final class HandlerAdapter {
   public final int kind;
   public final Object target;

   public HandlerAdapter(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   public void invoke(Throwable cause) {
      ((Function1<Throwable, ?>) target).invoke(cause);
   }
}
