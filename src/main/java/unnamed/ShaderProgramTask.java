/*
 * Runnable wrapper that flushes a ShaderProgram when run, so the flush can be queued as a task.
 */
package unnamed;

/** Kind 0: flushes the program. */
public final class ShaderProgramTask implements Runnable {
   public final ShaderProgram program;
   public final int kind;

   public ShaderProgramTask(ShaderProgram program, int kind) {
      this.program = program;
      this.kind = kind;
   }

   @Override
   public void run() {
      program.flush();
   }
}
