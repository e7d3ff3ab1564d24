/*
 * Registering a listener and completing the task both take the task's lock. A listener added
 * before completion is queued. One added after completion runs at once on the adding thread.
 * Completion runs the queued listeners on the completing thread, outside the lock. Success and
 * failure listeners are both stored as Runnables that check the outcome only when they run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

// The result of an asynchronous job: completes once with a result or an exception and tells its listeners.
public class Task<TResult> {
    public interface OnSuccessListener<T> {
        void onSuccess(T result);
    }

    public interface OnFailureListener {
        void onFailure(Exception e);
    }

    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<Runnable> listeners = new ArrayList<>();

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        // Success means the task completed with no exception; a null result still counts as
        // success.
        return complete && exception == null;
    }

    public synchronized TResult getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        return addListener(() -> {
            if (isSuccessful()) {
                listener.onSuccess(getResult());
            }
        });
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return addListener(() -> {
            if (!isSuccessful()) {
                listener.onFailure(getException());
            }
        });
    }

    private Task<TResult> addListener(Runnable listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        // Runs outside the synchronized block, so listener code never runs while this task's lock
        // is held.
        listener.run();
        return this;
    }

    void complete(TResult result, Exception exception) {
        List<Runnable> toRun;
        synchronized (this) {
            this.result = result;
            this.exception = exception;
            this.complete = true;
            // The queue is copied and cleared under the lock, then run outside it, so a listener
            // that calls back into the task sees it already complete.
            toRun = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable listener : toRun) {
            listener.run();
        }
    }
}
