/*
 * Throws through Kotlin's Intrinsics when the named parameter value is null.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class NullChecks {
    public static void requireParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }
}
