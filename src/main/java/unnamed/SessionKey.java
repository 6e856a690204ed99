/*
 * Empty class with no state; instances compare by identity.
 */
package unnamed;

public final class SessionKey {}
