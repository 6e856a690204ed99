/*
 * Compiles the first two shader assets (vertex, then fragment) into a linked program, and records
 * vertex positions and uniform values that reach GL only in bindAttributesAndUniforms. The setters
 * just fill positionBuffer and the uniforms map, so they can be called in any order before
 * binding. Binding needs positionBuffer set and a current GL context on the calling thread.
 */
package unnamed;

import static android.opengl.GLES20.*;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

/** A program from vertex and fragment shader assets; values are bound before each draw. */
public final class GlProgramWrapper {
   public final int programId;
   public FloatBuffer positionBuffer;
   // By name: a float[16] matrix, a Float, or {texId, unit} for a sampler.
   public final Map<String, Object> uniforms = new LinkedHashMap<>();

   public GlProgramWrapper(Context context, String... shaderAssets) throws IOException, FrameProcessingException {
      programId = glCreateProgram();
      // Only shaderAssets[0] and [1] are read; fewer than two names throws
      // ArrayIndexOutOfBoundsException, and extra names are ignored.
      for (int i = 0; i < 2; i++) {
         int shader = glCreateShader(i == 0 ? GL_VERTEX_SHADER : GL_FRAGMENT_SHADER);
         try (InputStream in = context.getAssets().open(shaderAssets[i])) {
            glShaderSource(shader, new String(in.readAllBytes(), "UTF-8"));
         }
         glCompileShader(shader);
         glAttachShader(programId, shader);
         // Deleting after attaching only marks the shader, and GL frees it along with the program.
         glDeleteShader(shader);
      }
      glLinkProgram(programId);
      // Stays GL_TRUE when no driver answers.
      int[] linked = {GL_TRUE};
      glGetProgramiv(programId, GL_LINK_STATUS, linked, 0);
      if (linked[0] != GL_TRUE) {
         throw new FrameProcessingException("Unable to link shader program: " + glGetProgramInfoLog(programId));
      }
      SharedUtils.checkGlError();
   }

   public void setPositionBuffer(float[] vertices) {
      // The buffer is direct and in native byte order, as GLES client arrays require; flip sets
      // position 0 so GL reads from the start.
      positionBuffer = ByteBuffer.allocateDirect(vertices.length * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
      positionBuffer.put(vertices).flip();
   }

   public void setMatrixUniform(String name, float[] matrix) {
      // Cloned so later edits to the caller's array do not change the bound value.
      uniforms.put(name, matrix.clone());
   }

   public void setSamplerUniform(int texId, int unit, String name) {
      uniforms.put(name, new int[] {texId, unit});
   }

   public void setFloatUniform(float value, String name) {
      uniforms.put(name, value);
   }

   public void bindAttributesAndUniforms() throws FrameProcessingException {
      int position = glGetAttribLocation(programId, "aFramePosition");
      glEnableVertexAttribArray(position);
      // Four floats per vertex, tightly packed (stride 0).
      glVertexAttribPointer(position, 4, GL_FLOAT, false, 0, positionBuffer);
      for (Map.Entry<String, Object> uniform : uniforms.entrySet()) {
         int location = glGetUniformLocation(programId, uniform.getKey());
         Object value = uniform.getValue();
         if (value instanceof float[]) {
            glUniformMatrix4fv(location, 1, false, (float[]) value, 0);
         } else if (value instanceof Float) {
            glUniform1f(location, (Float) value);
         } else {
            int[] sampler = (int[]) value;
            // A sampler binds its texture to unit sampler[1] and gives that unit number to the
            // shader; {7, 1} binds texture 7 to GL_TEXTURE1 and sets the uniform to 1.
            glActiveTexture(GL_TEXTURE0 + sampler[1]);
            glBindTexture(GL_TEXTURE_2D, sampler[0]);
            glUniform1i(location, sampler[1]);
         }
      }
      SharedUtils.checkGlError();
   }
}
