/*
 * A type with no methods; FrameConsumer passes one along with each frame.
 */
package unnamed;

public interface GlObjectsSource {
}
