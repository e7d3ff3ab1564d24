package unnamed;

public final class NullChecks {
    public static void requireParameter(Object value, String name) {
        KotlinIntrinsics.checkNotNullParameter(value, name);
    }
}
