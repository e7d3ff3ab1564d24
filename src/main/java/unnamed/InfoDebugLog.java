/*
 * Static pass-throughs to android.util.Log at info and debug level.
 */
package unnamed;

import android.util.Log;

public class InfoDebugLog {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
