/*
 * Keeps the executor, outputs and state callback it is built with.
 */
package unnamed;

import java.util.List;

// Stand-in for the camera2-compat session configuration: executor, outputs and state callback.
public class p71 {
    public final Object executor;
    public final List<gw0> outputs;
    public final Object stateCallback;

    public p71(Object executor, List<gw0> outputs, Object stateCallback) {
        this.executor = executor;
        this.outputs = outputs;
        this.stateCallback = stateCallback;
    }

    public Object a() {
        return executor;
    }

    public List<gw0> c() {
        return outputs;
    }

    public Object e() {
        return stateCallback;
    }
}
