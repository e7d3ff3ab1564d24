package unnamed;

// A property that a delegate serves.
public interface DelegatedProperty<R> {
    String getName();
}
