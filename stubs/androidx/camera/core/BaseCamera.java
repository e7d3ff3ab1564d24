// Stand-in for early CameraX (not on Maven Central): a camera that the factory builds.
package androidx.camera.core;

public interface BaseCamera {
}
