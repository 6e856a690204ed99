/*
 * Empty marker interface with no methods.
 */
package unnamed;

public interface Step {
}
