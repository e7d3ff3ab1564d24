/*
 * Int math helpers: a multiply that clamps to the int range instead of wrapping, and a base-2
 * logarithm under any RoundingMode.
 */
package unnamed;

import java.math.RoundingMode;

public final class IntArithmetic {
    public static int saturatedMultiply(int a, int b) {
        // Widening to long makes the product exact, because any two ints multiply within long
        // range; 65536 * 65536 = 2^32 clamps to Integer.MAX_VALUE.
        long product = (long) a * b;
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, product));
    }

    // Base-2 logarithm of a positive int, rounded as asked.
    public static int log2(int x, RoundingMode mode) {
        if (x <= 0) {
            throw new IllegalArgumentException("x (" + x + ") must be > 0");
        }
        // Gives the index of the highest set bit: x = 10 has 28 leading zeros, so floor is 3.
        int floor = 31 - Integer.numberOfLeadingZeros(x);
        boolean exact = (x & (x - 1)) == 0;
        switch (mode) {
            case UNNECESSARY:
                if (!exact) {
                    throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
                }
                return floor;
            case DOWN:
            case FLOOR:
                return floor;
            case UP:
            case CEILING:
                // For x = 10, which is not a power of two, the ceiling result is 4.
                return exact ? floor : floor + 1;
            default:
                // HALF_*: compare with the midpoint sqrt(2) * 2^floor
                int cmp = Integer.compareUnsigned(x, 0xB504F333 >>> (31 - floor));
                return cmp <= 0 ? floor : floor + 1;
        }
    }
}
