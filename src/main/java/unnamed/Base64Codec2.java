package unnamed;

import android.util.Base64;

public final class Base64Codec2 {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
