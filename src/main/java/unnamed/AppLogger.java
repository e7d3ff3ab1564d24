/*
 * Thin wrappers over android.util.Log: the static methods log at debug and error level, and the
 * shared instance logs at info level and at error level with a throwable.
 */
package unnamed;

import android.util.Log;

// The app's logger: static calls and a shared instance.
public final class AppLogger {
    public static final AppLogger instance = new AppLogger();

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void logError(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
