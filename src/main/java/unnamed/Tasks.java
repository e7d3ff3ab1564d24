package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class Tasks {
    public static TaskRunner taskRunner = new TaskRunner();

    /**
     * Wait the result of the given task.
     *
     * @param task the task to wait
     * @return the result object
     * @throws ExecutionException if any exception is thrown during the task
     * @throws InterruptedException if any thread has interrupted the current thread
     */
    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException, InterruptedException {
        TaskRunner.checkNotMainThread(StringDecryptor._se_v1("").intern());

        if (task.isComplete()) {
            return TaskRunner.getResult(task);
        }

        final TaskRunner.TaskWaiter<TResult> waiter = new TaskRunner.TaskWaiter<>();
        task.addOnSuccessListener(waiter)
                .addOnFailureListener(waiter);
        waiter.latch.await();
        return TaskRunner.getResult(task);
    }

    /**
     * Submit a job to execute on the default executor.
     *
     * @param callable the job
     * @return task that completes with the result of the job
     */
    public static <TResult> Task<TResult> submit(Callable<TResult> callable) {

        return taskRunner.call(TaskExecutors.defaultExecutor(), callable);
    }
}
