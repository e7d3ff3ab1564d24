package unnamed;

import android.util.Log;

public class AppLogger {
    public static final AppLogger instance = new AppLogger();

    public void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void logError(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
