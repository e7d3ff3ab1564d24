package unnamed;

// An unsigned int: the value keeps its bits.
public final class rj1 {
    public static int a(int value) {
        return value;
    }
}
