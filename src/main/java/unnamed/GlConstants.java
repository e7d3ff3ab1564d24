package unnamed;

import android.opengl.GLES20;

public final class GlConstants {
    public static int b() {
        return GLES20.GL_COMPILE_STATUS;
    }
}
