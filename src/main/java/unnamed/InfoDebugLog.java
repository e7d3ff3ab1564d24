package unnamed;

import android.util.Log;

public class InfoDebugLog {
    public static void e(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }
}
