/*
 * Builds an asynchronous Handler on the main looper once, in a static initializer, and wraps it in
 * a MainLooperDispatcher. createHandler chooses how to get an async handler by API level: a
 * reflective static factory on 28 and above, the three-argument constructor below that, and a
 * plain Handler when that constructor is missing.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import apkmanager.stringen.v1.StringDecryptor;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

public final class MainThreadHandler {
    public static final HandlerDispatcher mainHandler;

    static {
        HandlerDispatcher dispatcher;
        try {
            // Any Throwable, including reflection errors, is caught so that class initialisation
            // cannot fail; in that case mainHandler is null and callers must allow for it.
            dispatcher = new MainLooperDispatcher(createHandler(android.os.Looper.getMainLooper(), true), null, 2, null);
        } catch (Throwable t) {
            dispatcher = null;
        }
        mainHandler = dispatcher;
    }

    private static volatile Choreographer choreographer;
    public static final Handler createHandler(Looper looper, boolean async) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (!async) {
            return new android.os.Handler(looper);
        } else if (android.os.Build.VERSION.SDK_INT >= 28) {
            Method createAsyncMethod = Handler.class.getDeclaredMethod(StringDecryptor._se_v1("").intern(), new Class[]{Looper.class});
            Object result = createAsyncMethod.invoke(null, looper);
            // A null from the reflective call becomes a NullPointerException instead of an invalid
            // handler.
            Objects.requireNonNull(result, StringDecryptor._se_v1("").intern());
            return (Handler) result;
        } else {
            try {
                Constructor<Handler> constructor = Handler.class.getDeclaredConstructor(
                        Looper.class, Handler.Callback.class, boolean.class);
                return constructor.newInstance(looper, null, true);
            } catch (NoSuchMethodException ignored) {
                return new Handler(looper);
            }
        }
    }
}
