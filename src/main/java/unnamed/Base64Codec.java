/*
 * Base64 helpers over android.util.Base64: decoding uses the default flags, and encoding produces
 * one line with no line breaks.
 */
package unnamed;

import android.util.Base64;

public final class Base64Codec {
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
