package unnamed;

import android.opengl.GLES20;

public final class ea0 {
    public static int b() {
        return GLES20.GL_COMPILE_STATUS;
    }
}
