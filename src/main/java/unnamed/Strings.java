package unnamed;

/**
 * Equality with optional case folding; two nulls are equal, and a null never equals a non-null.
 */
public final class Strings {
    public static boolean equalsIgnoreCase(String a, String b, boolean ignoreCase) {
        if (a == null) {
            return b == null;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }
}
