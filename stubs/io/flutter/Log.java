// Stand-in for the Flutter engine's log (the host): writes through android.util.Log.
package io.flutter;

public final class Log {
    public static void e(String tag, String message, Throwable e) {
        android.util.Log.e(tag, message, e);
    }
}
