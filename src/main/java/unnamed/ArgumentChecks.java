/*
 * Rejects a negative int with a message naming the argument and its value.
 */
package unnamed;

public final class ArgumentChecks {
    public static void checkNonnegative(String name, int value) {
        Preconditions.checkArgument(name + " cannot be negative but was: " + value, value >= 0);
    }
}
