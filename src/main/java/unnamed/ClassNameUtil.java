package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

public final class ClassNameUtil {
    public static final String getName(ThreeArgumentFunction<?, ?, ?, ?> obj) {
        KotlinIntrinsics.checkNotNullParameter(obj, StringDecryptor._se_v1("").intern());
        return ClassReference.of(obj.getClass()).getSimpleName();
    }
}
