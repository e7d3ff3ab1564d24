package unnamed;

// A class reference that gives the class's simple name.
public final class o21 {
    public final Class<?> jClass;

    private o21(Class<?> jClass) {
        this.jClass = jClass;
    }

    public static o21 b(Class<?> jClass) {
        return new o21(jClass);
    }

    public String a() {
        return jClass.getSimpleName();
    }
}
