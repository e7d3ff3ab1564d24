package unnamed;

import android.view.Surface;

// Stand-in for the camera2-compat output configuration: an optional physical camera id and its surface.
public class gw0 {
    public final String physicalCameraId;
    public final Surface surface;

    public gw0(String physicalCameraId, Surface surface) {
        this.physicalCameraId = physicalCameraId;
        this.surface = surface;
    }

    public String a() {
        return physicalCameraId;
    }

    public Surface b() {
        return surface;
    }
}
