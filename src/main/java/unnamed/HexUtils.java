/*
 * Turns bytes into hex text, two digits per byte, in either case.
 */
package unnamed;

public class HexUtils {
    public static String toHex(byte[] data, boolean upperCase) {
        String digits = upperCase ? "0123456789ABCDEF" : "0123456789abcdef";
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The 0xf mask drops the sign bits the shift copies in, so byte -1 (0xff) gives "ff".
            sb.append(digits.charAt((b >> 4) & 0xf)).append(digits.charAt(b & 0xf));
        }
        return sb.toString();
    }
}
