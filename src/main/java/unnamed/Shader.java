/*
 * Wraps an OpenGL ES 2.0 shader object. The source constructor null-checks the source, then the
 * companion creates, loads and compiles a shader of the given type and returns its handle, which
 * the other constructor stores along with the type. A failed compile deletes the shader and throws
 * with the type, the info log and the source. GL calls here, delete() included, need a current GL
 * context on the calling thread.
 */
package unnamed;

import android.opengl.GLES20;

import apkmanager.stringen.v1.StringDecryptor;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Shader {


    public final int handle;
    public final int type;
    public static final Companion Companion = new Companion(null);

    public Shader(int type, int handle) {
        this.type = type;
        this.handle = handle;
    }

    public Shader(int type, String source) {
        this(type, Companion.compileFrom(Companion, type, requireSource(source)));
    }

    // Null check on the source, run before the shader is compiled.
    private static String requireSource(String source) {
        Intrinsics.checkNotNullParameter(source, StringDecryptor._se_v1("").intern());
        return source;
    }

    public final int getHandle() {
        return this.handle;
    }

    public final void delete() {
        GLES20.glDeleteShader(UnsignedInt.of(this.handle));
    }

    public static final class Companion {
        public Companion() {
        }

        public static final int compileFrom(Companion companion, int type, String source) {
            return companion.compileShader(type, source);
        }

        public final int compileShader(int type, String source) {
            int handle = UnsignedInt.of(GLES20.glCreateShader(UnsignedInt.of(type)));
            Integer boxedType = type;
            String message = Intrinsics.stringPlus(StringDecryptor._se_v1("").intern(), boxedType);
            GlErrorChecker.checkGlError(message);
            GLES20.glShaderSource(handle, source);
            GLES20.glCompileShader(handle);
            // glGetShaderiv writes the compile status into this one-element array, and 0 there
            // means compilation failed.
            int[] status = new int[1];
            GLES20.glGetShaderiv(handle, GlConstants.compileStatus(), status, 0);
            if (status[0] == 0) {
                // The info log is read before glDeleteShader, which frees the shader together with
                // its log.
                String info = StringDecryptor._se_v1("").intern() + type + StringDecryptor._se_v1("").intern() + GLES20.glGetShaderInfoLog(handle) + StringDecryptor._se_v1("").intern() + source;
                GLES20.glDeleteShader(handle);
                throw new RuntimeException(info);
            }
            return handle;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
