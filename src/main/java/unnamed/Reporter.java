package unnamed;

// The time source of the scheduler.
public interface Reporter {
    long nanoTime();
}
