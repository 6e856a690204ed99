/*
 * Two values, NONE and GAIN, whose ordinals follow declaration order.
 */
package unnamed;

public enum FocusType {
   NONE,
   GAIN
}
