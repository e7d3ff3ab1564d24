/*
 * Helpers around Task. call runs a Callable on an executor and completes the returned Task with
 * its value or its thrown exception. getResult unwraps a task's outcome. TaskWaiter counts down a
 * latch on either outcome, so a thread can block until the task finishes.
 */
package unnamed;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public class TaskRunner {
    public static void checkNotMainThread(String message) {
        // Compares the current thread's looper with the main looper; a thread without a looper
        // gets null and passes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    public static <TResult> TResult getResult(Task<TResult> task) throws ExecutionException {
        // Call only after completion: an incomplete task fails isSuccessful and is thrown as an
        // ExecutionException with a null cause.
        if (task.isSuccessful()) {
            return task.getResult();
        }
        throw new ExecutionException(task.getException());
    }

    public <TResult> Task<TResult> call(Executor executor, Callable<TResult> callable) {
        Task<TResult> task = new Task<>();
        executor.execute(() -> {
            try {
                task.complete(callable.call(), null);
            } catch (Exception e) {
                task.complete(null, e);
            }
        });
        return task;
    }

    public static final class TaskWaiter<TResult> implements Task.OnSuccessListener<TResult>, Task.OnFailureListener {
        public final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public void onSuccess(TResult result) {
            latch.countDown();
        }

        @Override
        public void onFailure(Exception e) {
            latch.countDown();
        }
    }
}
