/*
 * Counts the input room the consumer has reported (capacity) and queues frames beyond it in
 * waiting, handing them to the executor in arrival order as room comes. An end-of-stream marker
 * waits behind queued frames so it never overtakes them. Every method is synchronized, so capacity
 * and the queue change together.
 */
package unnamed;

import java.util.ArrayDeque;

/** Sends frames to the consumer while it has input room; the rest wait in order. */
public final class FrameConsumer {
   private final GlObjectsSource glObjects;
   private final ShaderProgram consumer;
   private final FrameTaskExecutor executor;
   private final Runnable endOfStream;
   private final ArrayDeque<Runnable> waiting = new ArrayDeque<>();
   private int capacity;

   public FrameConsumer(GlObjectsSource glObjects, ShaderProgram consumer, FrameTaskExecutor executor) {
      this.glObjects = glObjects;
      this.consumer = consumer;
      this.executor = executor;
      endOfStream = consumer::signalEndOfCurrentInputStream;
   }

   public synchronized void onReadyToAcceptInputFrame() {
      if (waiting.isEmpty()) {
         // Room reported while nothing waits is saved; two reports and then one frame leave
         // capacity at 1.
         capacity++;
         return;
      }
      // Room goes straight to the oldest waiting frame, so capacity stays 0 while anything waits.
      executor.submit(waiting.poll(), false);
      // An end of stream takes no input room.
      if (waiting.peek() == endOfStream) {
         executor.submit(waiting.poll(), false);
      }
   }

   public synchronized void queueInputFrame(TextureInfo texture, long presentationTimeUs) {
      Runnable frame = () -> consumer.queueInputFrame(glObjects, texture, presentationTimeUs);
      if (capacity > 0) {
         capacity--;
         executor.submit(frame, false);
      } else {
         waiting.add(frame);
      }
   }

   public synchronized void signalEndOfCurrentStream() {
      // Sent at once only when nothing waits; otherwise it would run ahead of earlier frames.
      if (waiting.isEmpty()) {
         executor.submit(endOfStream, false);
      } else {
         waiting.add(endOfStream);
      }
   }

   public synchronized void onFlush() {
      // A flush drops queued frames and saved room; frames are held until the consumer reports
      // readiness again.
      capacity = 0;
      waiting.clear();
   }
}
