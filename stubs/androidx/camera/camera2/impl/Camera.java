// Stand-in for early CameraX's Camera2 camera (not on Maven Central): keeps the camera's id, manager and handler.
package androidx.camera.camera2.impl;

import android.hardware.camera2.CameraManager;
import android.os.Handler;

import androidx.camera.core.BaseCamera;

public class Camera implements BaseCamera {
    public final CameraManager cameraManager;
    public final String cameraId;
    public final Object stateRegistry;
    public final Handler handler;

    public Camera(CameraManager cameraManager, String cameraId, Object stateRegistry, Handler handler) {
        this.cameraManager = cameraManager;
        this.cameraId = cameraId;
        this.stateRegistry = stateRegistry;
        this.handler = handler;
    }
}
