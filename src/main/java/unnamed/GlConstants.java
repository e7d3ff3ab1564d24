/*
 * Returns the GLES20 constant used to query a shader's compile status.
 */
package unnamed;

import android.opengl.GLES20;

public final class GlConstants {
    public static int compileStatus() {
        return GLES20.GL_COMPILE_STATUS;
    }
}
