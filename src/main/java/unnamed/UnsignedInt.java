package unnamed;

// An unsigned int: the value keeps its bits.
public final class UnsignedInt {
    public static int of(int value) {
        return value;
    }
}
