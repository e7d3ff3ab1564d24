// Stand-in for early CameraX's lens-facing filter over Camera2 (not on Maven Central).
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraX;
import androidx.camera.core.i0;

import java.util.LinkedHashSet;
import java.util.Set;

public class oc implements i0 {
    public final CameraManager cameraManager;
    public final CameraX.LensFacing lensFacing;

    public oc(CameraManager cameraManager, CameraX.LensFacing lensFacing) {
        this.cameraManager = cameraManager;
        this.lensFacing = lensFacing;
    }

    @Override
    public Set<String> a(Set<String> cameraIds) throws CameraInfoUnavailableException {
        int wanted = lensFacing == CameraX.LensFacing.FRONT ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        Set<String> result = new LinkedHashSet<>();
        for (String id : cameraIds) {
            try {
                Integer facing = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == wanted) {
                    result.add(id);
                }
            } catch (CameraAccessException e) {
                throw new CameraInfoUnavailableException(id, e);
            }
        }
        return result;
    }
}
