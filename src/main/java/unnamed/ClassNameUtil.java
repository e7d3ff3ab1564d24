/*
 * Returns the simple class name of a three-argument function object's runtime class, after a null
 * check, through ClassReference.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class ClassNameUtil {
    public static final String getName(Function3<?, ?, ?, ?> obj) {
        Intrinsics.checkNotNullParameter(obj, StringDecryptor._se_v1("").intern());
        return ClassReference.of(obj.getClass()).getSimpleName();
    }
}
