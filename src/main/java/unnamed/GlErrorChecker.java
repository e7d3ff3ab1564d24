package unnamed;

import android.opengl.GLES20;

// GL error check after a GL call.
public final class GlErrorChecker {
    public static void checkGlError(String operation) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(operation + ": glError " + error);
        }
    }
}
