package unnamed;

// A property that a delegate serves.
public interface ji0<R> {
    String getName();
}
