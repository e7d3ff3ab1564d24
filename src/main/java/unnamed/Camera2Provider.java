/*
 * Supplies camera ids and camera objects from the system camera service to the CameraX core
 * through the j interface. c lists every id the service reports. a returns an oc built from the
 * service and a lens facing. b applies that to the full id list and picks one id. d creates a
 * camera for an id and hands it to the cameraRegistry field. One background handler thread is
 * started when the class loads and is shared by every instance, the registry and each camera.
 */
package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.camera.camera2.impl.Camera;
import androidx.camera.core.BaseCamera;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraX;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class Camera2Provider implements androidx.camera.core.j {

    public final CameraManager cameraManager;

    public final tc cameraRegistry;

    public static final HandlerThread handlerThread = new HandlerThread(StringDecryptor._se_v1("").intern());

    public static final Handler handler;

    static {
        // The thread must be started before getLooper is called, otherwise there is no looper to
        // give the Handler.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public Camera2Provider(Context context) {
        this.cameraManager = (CameraManager) context.getSystemService(StringDecryptor._se_v1("").intern());
        this.cameraRegistry = new tc(1, yd.f(handler));
    }

    @Override
    public androidx.camera.core.i0 a(CameraX.LensFacing lensFacing) {
        return new oc(this.cameraManager, lensFacing);
    }

    @Override
    public String b(CameraX.LensFacing lensFacing) throws CameraInfoUnavailableException {
        // Takes the first id from the set that a(lensFacing) returns and returns null when no
        // camera matches.
        Set<String> cameraIds = a(lensFacing).a(c());
        if (!cameraIds.isEmpty()) {
            return cameraIds.iterator().next();
        }
        return null;
    }

    @Override
    public Set<String> c() throws CameraInfoUnavailableException {
        List list;
        try {
            list = Arrays.asList(this.cameraManager.getCameraIdList());
        } catch (CameraAccessException e) {
            // A CameraAccessException from the service is rethrown as
            // CameraInfoUnavailableException with the original as cause.
            throw new CameraInfoUnavailableException(StringDecryptor._se_v1("").intern(), e);
        }
        // A LinkedHashSet keeps the order the service reported and drops duplicates.
        return new LinkedHashSet(list);
    }

    @Override
    public BaseCamera d(String cameraId) {
        // Each call creates a new Camera from the shared handler and the value of
        // cameraRegistry.a(), then passes it to the registry's c before returning it.
        Camera camera = new Camera(this.cameraManager, cameraId, this.cameraRegistry.a(), handler);
        this.cameraRegistry.c(camera);
        return camera;
    }
}
