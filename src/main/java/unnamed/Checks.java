/*
 * Argument guards that return their input unchanged so they can be used inline, or throw:
 * NullPointerException for null, IllegalArgumentException for out-of-range or disallowed values.
 */
package unnamed;

public final class Checks {
    public static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static int requireInRange(int value, int lower, int upper, String name) {
        // Both bounds are inclusive: with range [1, 10], the value 10 passes and 11 is reported as
        // too high.
        if (value < lower || value > upper) {
            throw new IllegalArgumentException(name + " is out of range of [" + lower + ", " + upper + "] (too " + (value < lower ? "low" : "high") + ")");
        }
        return value;
    }

    public static int requireFlags(int value, int allowed) {
        // A value passes only when every bit it has set is also set in allowed; value 0x5 with
        // allowed 0x4 masks to 0x4, which differs from 0x5, so it throws.
        if ((value & allowed) != value) {
            throw new IllegalArgumentException("Requested flags 0x" + Integer.toHexString(value) + ", but only 0x" + Integer.toHexString(allowed) + " are allowed");
        }
        return value;
    }

    public static void checkArgument(boolean ok, String template, int value) {
        if (!ok) {
            throw new IllegalArgumentException(template + value);
        }
    }
}
