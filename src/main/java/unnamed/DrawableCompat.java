/*
 * Helpers that smooth over platform differences in Drawable handling: a state toggle applied to
 * one runtime class on API 29 and 30, optical insets read through the public API from 29 on and
 * through reflection below it, and an int-to-PorterDuff.Mode mapping. ReflectedInsets resolves its
 * method and fields once in a static block and shares them through static fields.
 * getOpticalInsetsRect checks the SDK level and then uses one of the two insets paths.
 */
package unnamed;

import android.graphics.Insets;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

import apkmanager.stringen.v1.StringDecryptor;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DrawableCompat {
    // StateSet 관련
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    public static final int[] EMPTY_STATE_SET = new int[]{};

    /**
     * Fallback result of getOpticalInsetsCompat; the same instance is returned on every fallback.
     */
    public static final Rect EMPTY_RECT = new Rect();

    public static void applyWorkaround(Drawable drawable) {
        final String className = drawable.getClass().getName();
        // Runs only on API 29 and 30, and only when the drawable's exact runtime class name
        // matches the StringDecryptor result, so subclasses with other names are skipped.
        if (Build.VERSION.SDK_INT >= 29 && Build.VERSION.SDK_INT < 31 && StringDecryptor._se_v1("").intern().equals(className))
            toggleStateChange(drawable);
    }

    public static boolean isSupported(Drawable drawable) {
        return true;
    }

    /**
     * Forces a state change without leaving one behind. An empty or null state is briefly replaced
     * by CHECKED_STATE_SET, and a non-empty one by EMPTY_STATE_SET. The original array is then
     * restored.
     */
    public static void toggleStateChange(Drawable drawable) {
        final int[] state = drawable.getState();
        int[] toggledState = state;
        if (state == null || state.length == 0)
            toggledState = CHECKED_STATE_SET;
        else
            toggledState = EMPTY_STATE_SET;
        drawable.setState(toggledState);
        drawable.setState(state);
    }

    public static class ReflectedInsets {
        public static boolean reflectionAvailable = false;

        public static Method insetsMethod = null;
        public static Field leftField = null;
        public static Field topField = null;
        public static Field rightField = null;
        public static Field bottomField = null;

        static {
            // 클래스 탐색 and 필드 구성
            try {
                Class<?> insetsClass = Class.forName(StringDecryptor._se_v1("").intern());
                insetsMethod = Drawable.class.getMethod(StringDecryptor._se_v1("").intern());

                leftField = insetsClass.getField(StringDecryptor._se_v1("").intern());
                topField = insetsClass.getField(StringDecryptor._se_v1("").intern());
                rightField = insetsClass.getField(StringDecryptor._se_v1("").intern());
                bottomField = insetsClass.getField(StringDecryptor._se_v1("").intern());
                reflectionAvailable = true;

            } catch (NoSuchMethodException | ClassNotFoundException | NoSuchFieldException e) {
                // Any failed lookup clears every field, so reflectionAvailable is true only when
                // the class, the method and all four fields resolved, and callers never see a
                // partial set.
                insetsMethod = null;
                leftField = null;
                topField = null;
                rightField = null;
                bottomField = null;
                reflectionAvailable = false;
            }
        }

        public static Rect getOpticalInsetsCompat(Drawable drawable) {
            // Used below API 29 only. On other levels, or when reflection is unavailable, the
            // result is EMPTY_RECT. A null insets object or an access or invocation failure also
            // falls through to EMPTY_RECT.
            if (Build.VERSION.SDK_INT < 29 && reflectionAvailable) {
                try {
                    Object insets = insetsMethod.invoke(drawable);
                    if (insets != null)
                        return new Rect(
                                leftField.getInt(insets),
                                topField.getInt(insets),
                                rightField.getInt(insets),
                                bottomField.getInt(insets));
                } catch (IllegalAccessException | InvocationTargetException e) {
                }
            }
            return EMPTY_RECT;
        }
    }

    /** API29부터 */
    public static class OpticalInsetsApi29 {
        public static Insets getOpticalInsets(Drawable drawable) { return drawable.getOpticalInsets(); }
    }

    public static Rect getOpticalInsetsRect(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 29) {
            Insets insets = OpticalInsetsApi29.getOpticalInsets(drawable);
            return new Rect(insets.left, insets.top, insets.right, insets.bottom);
        } else {
            return ReflectedInsets.getOpticalInsetsCompat(DrawableUtils.unwrap(drawable));
        }
    }

    /**
     * Maps a few ints to modes and returns the given mode for anything else. For example, 14 gives
     * MULTIPLY, while 7 returns mode unchanged, including null if the caller passed null.
     */
    public static PorterDuff.Mode toPorterDuffMode(int value, PorterDuff.Mode mode) {
        switch (value) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return mode;
        }
    }
}
