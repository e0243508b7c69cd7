/*
 * Null-safe equality: the same reference, or first.equals(second) when first is non-null.
 */
package app.measurement;

public abstract class ObjectUtils {
    public static boolean objectsEqual(Object first, Object second) {
        return first == second || (first != null && first.equals(second));
    }
}
