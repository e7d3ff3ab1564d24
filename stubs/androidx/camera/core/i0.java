// Stand-in for early CameraX (not on Maven Central): picks the camera ids that match a filter.
package androidx.camera.core;

import java.util.Set;

public interface i0 {
    Set<String> a(Set<String> cameraIds) throws CameraInfoUnavailableException;
}
