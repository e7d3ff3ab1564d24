/*
 * Immutable wrapper around an EGLDisplay whose equals and hashCode follow the wrapped display, so
 * two holders of the same display compare equal.
 */
package unnamed;

import android.opengl.EGLDisplay;

import apkmanager.stringen.v1.StringDecryptor;

public final class EglDisplayHolder {

    public final EGLDisplay display;

    public EglDisplayHolder(EGLDisplay display) {
        this.display = display;
    }

    public final EGLDisplay getDisplay() {
        return this.display;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof EglDisplayHolder)) {
            return false;
        } else {
            EglDisplayHolder that = (EglDisplayHolder) other;
            if (!EqualityUtils.areEqual(this.display, that.display)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public int hashCode() {
        // A null display hashes to 0 rather than throwing.
        return this.display != null ? this.display.hashCode() : 0;
    }

    public String toString() {
        // Appends the display's own toString after a StringDecryptor prefix; a null display prints
        // as null.
        return StringDecryptor._se_v1("").intern() + this.display + "";
    }
}
