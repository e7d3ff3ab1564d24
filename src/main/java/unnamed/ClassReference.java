package unnamed;

// A class reference that gives the class's simple name.
public final class ClassReference {
    public final Class<?> jClass;

    private ClassReference(Class<?> jClass) {
        this.jClass = jClass;
    }

    public static ClassReference of(Class<?> jClass) {
        return new ClassReference(jClass);
    }

    public String getSimpleName() {
        return jClass.getSimpleName();
    }
}
