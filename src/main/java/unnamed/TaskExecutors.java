/*
 * One cached thread pool, which creates threads on demand and reuses idle ones, is shared by every
 * caller.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutors {
    private static final ExecutorService DEFAULT = Executors.newCachedThreadPool();

    public static Executor defaultExecutor() {
        return DEFAULT;
    }
}
