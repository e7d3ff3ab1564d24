/*
 * Static pass-throughs to android.util.Log at error and debug level, taking only a tag and a
 * message.
 */
package unnamed;

import android.util.Log;

public final class ErrorDebugLog {
    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
