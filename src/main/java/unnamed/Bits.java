/*
 * Returns the larger of two ints by delegating to Math.max.
 */
package unnamed;

public final class Bits {
    public static int max(int a, int b) {
        return Math.max(a, b);
    }
}
