// Stand-in for early CameraX's executor helpers (not on Maven Central).
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class yd {
    // An executor that runs on the handler's thread.
    public static Executor f(Handler handler) {
        return handler::post;
    }
}
