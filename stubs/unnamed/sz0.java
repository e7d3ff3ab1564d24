package unnamed;

// Stand-in for the camera2-compat precondition helper.
public final class sz0 {
    public static <T> T h(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
