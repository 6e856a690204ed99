/*
 * Creates AudioFocusRequest builders that request AUDIOFOCUS_GAIN, and casts an untyped builder
 * back to that builder type.
 */
package unnamed;

import android.media.AudioFocusRequest;
import android.media.AudioManager;

public final class AudioFocusCompat {
   public static AudioFocusRequest.Builder newBuilder() {
      return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
   }

   public static AudioFocusRequest.Builder asBuilder(Object builder) {
      return (AudioFocusRequest.Builder) builder;
   }
}
