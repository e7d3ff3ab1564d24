package unnamed;

public final class NullChecks {
    public static void requireParameter(Object value, String name) {
        xf0.e(value, name);
    }
}
