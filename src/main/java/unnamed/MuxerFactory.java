/*
 * An empty interface: it declares no methods, so any class can implement it as is.
 */
package unnamed;

public interface MuxerFactory {
}
