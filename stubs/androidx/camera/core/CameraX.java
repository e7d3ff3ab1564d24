// Stand-in for early CameraX (not on Maven Central): only the lens facing values.
package androidx.camera.core;

public final class CameraX {
    public enum LensFacing {
        FRONT, BACK
    }
}
