// Stand-in for early CameraX's camera state registry (not on Maven Central): the cameras built and their limit.
package unnamed;

import androidx.camera.camera2.impl.Camera;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class tc {
    public final int maxOpenCameras;
    public final Executor executor;
    public final List<Camera> cameras = new ArrayList<>();

    public tc(int maxOpenCameras, Executor executor) {
        this.maxOpenCameras = maxOpenCameras;
        this.executor = executor;
    }

    public Object a() {
        return this;
    }

    public synchronized void c(Camera camera) {
        cameras.add(camera);
    }
}
