package unnamed;

// The kind of task a scheduler runs: 0 non-blocking, 1 probably blocking.
public interface Policy {
    int getMode();
}
