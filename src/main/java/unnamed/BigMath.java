/*
 * Shared numeric constants (a BigInteger parsed from hexadecimal text and the natural logarithms
 * of 10 and 2) plus integer division with a chosen rounding.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public final class BigMath {

    public static final BigInteger HEX_CONSTANT;

    public static final double LN_10;

    public static final double LN_2;

    static {
        HEX_CONSTANT = new BigInteger(StringDecryptor._se_v1("").intern(), 16);
        LN_10 = Math.log(10.0d);
        LN_2 = Math.log(2.0d);
    }

    /**
     * Divides at scale 0, so the quotient is whole and rounded by roundingMode: 7 / 2 gives 4 with
     * HALF_UP and 3 with FLOOR. A zero divisor throws ArithmeticException.
     */
    public static BigInteger divideRound(BigInteger dividend, BigInteger divisor, RoundingMode roundingMode) {
        return new BigDecimal(dividend).divide(new BigDecimal(divisor), 0, roundingMode).toBigIntegerExact();
    }
}
