/*
 * Posts each dispatched block to the held Handler, so the block runs later on that Handler's
 * looper thread rather than on the caller's thread.
 */
package unnamed;

import android.os.Handler;

public final class MainLooperDispatcher extends HandlerDispatcher {
    public final Handler handler;
    public final String name;

    // mask bit 2: the name was left out.
    public MainLooperDispatcher(Handler handler, String name, int mask, Object marker) {
        this.handler = handler;
        this.name = (mask & 2) != 0 ? null : name;
    }

    @Override
    public void dispatch(Runnable block) {
        handler.post(block);
    }
}
