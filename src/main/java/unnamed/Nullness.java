/*
 * Returns its argument unchanged; nothing is checked, so null passes through.
 */
package unnamed;

public final class Nullness {
    public static <T> T assumeNonNull(T value) {
        return value;
    }
}
