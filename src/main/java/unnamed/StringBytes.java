package unnamed;

import android.util.Base64;

public class StringBytes {
    /**
     * Base64 text to bytes; null when the text is not base64.
     */
    public static byte[] decode(String str) {
        try {
            return Base64.decode(str, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
