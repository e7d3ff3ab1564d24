/*
 * Holds the state of a unit of work kept in the dispatcher's TaskQueue: the time it is due,
 * lifecycle flags, a priority with a RetryPolicy, and a byte packing a level with a reset counter.
 * enqueueWithDelay and setStatus reach the queue through the static dispatcher, so that field must
 * be set before either is called. beforeRun, onExpired, updateState and onFinish move the flags
 * through a run whose work subclasses supply through execute and cleanup. reset and
 * resetAndEnqueue clear run state and bump the reset counter, the latter also putting the task
 * back after a delay.
 */
package com.igexin.taskqueue;

import android.os.PowerManager;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base.core.task.TaskDispatcher;
import com.igexin.base.core.task.api.Callback;
import com.igexin.base.core.task.api.Delayed;
import com.igexin.base.core.task.api.Resettable;
import com.igexin.base.core.task.api.RetryPolicy;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public abstract class Task extends TaskBase implements Resettable, Delayed {

    public volatile int sequence;
    /**
     * Shared by every task; enqueueWithDelay and setStatus dereference it without a null check.
     */
    public static TaskDispatcher dispatcher;

    public int flags;
    // high nibble: level set by setLevel, low nibble: reset count (max 15)
    private byte counters;

    public long timestamp;
    /**
     * Absolute due time in epoch milliseconds; zero gives a large negative delay, so the task
     * counts as due at once.
     */
    public volatile long wakeTime;
    public int attempts;
    public int status;
    public Exception error;
    public Object result;

    public volatile boolean ready;
    public volatile boolean running;
    public volatile boolean started;
    public volatile boolean suspended;
    public volatile boolean periodic;
    public volatile boolean waiting;
    public volatile boolean pending;
    public volatile boolean expired;
    public volatile boolean finished;
    public volatile boolean completed;
    public Callback owner;
    public int type;
    public int priority;
    public RetryPolicy callback;
    public Thread worker;
    public volatile boolean stopped;
    public PowerManager.WakeLock wakeLock;

    public final ReentrantLock lock;
    public final Condition condition;

    public Task(int type) {
        this(type, (byte) 0);
    }

    private Task(int type, byte unused) {
        this.type = type;
        this.owner = null;
        this.lock = new ReentrantLock();
        this.condition = lock.newCondition();
    }

    /**
     * The reset count, always in the range 0 to 15.
     */
    private int getCounter() {
        return counters & 0xF;
    }

    private static void noop() {
    }

    private boolean isExhausted() {
        // True when the level in the high nibble exceeds the reset count, e.g. level 3 after two
        // resets gives 3 > 2.
        return (counters >> 4) > (counters & 0xF);
    }

    private Thread getWorker() {
        return worker;
    }

    private void markDone() {
        this.finished = true;
    }

    private Object getResult() {
        return result;
    }

    private Callback getOwner() {
        return owner;
    }

    private void resetAndEnqueue(int delay, TimeUnit unit) {
        this.started = false;
        this.error = null;
        this.wakeTime = 0L;
        int next;
        // The count saturates at 15 so the increment never carries into the level bits; e.g. 3
        // becomes 4 and 15 stays 15.
        if (getCounter() < 15) {
            next = 1;
        } else {
            next = 0;
        }

        this.counters = (byte) (this.counters + next);

        this.ready = false;
        this.running = false;
        this.expired = false;
        // Clears run state the same way reset does, then puts the task back in the queue after the
        // delay; a non-positive delay leaves the queue untouched.
        enqueueWithDelay((long) delay, unit);
    }

    private void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private void setWakeLock(PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }

    /**
     * A result is taken only while the task is ready; accepting clears ready, running and
     * finished, so a second call returns false until markReady is called again.
     */
    private boolean acceptResult(Object result) {
        if (!ready) {
            return false;
        }
        this.running = false;
        this.finished = false;
        this.ready = false;
        this.result = result;
        return true;
    }

    private void setStatus(int status) {
        if (status != this.status) {
            this.status = status;
            // TreeSet does not reorder an element whose fields change in place, so the task is
            // removed and re-added to recompute its position; an unchanged status skips this.
            dispatcher.taskQueue.reinsert(this);
        }
    }

    private void setResult(Object result) {
        this.result = result;
    }

    public final ReentrantLock getLock() {
        return Objects.requireNonNull(this.lock);
    }

    private PowerManager.WakeLock getWakeLock() {
        return this.wakeLock;
    }

    private void updateTimestamp() {
        this.timestamp = System.currentTimeMillis();
    }

    public final void markReady() {
        this.ready = true;
    }

    public final boolean isSuspended() {
        return suspended;
    }

    private boolean isStarted() {
        return started;
    }

    public final boolean isDone() {
        return finished;
    }

    /**
     * Masking with 0x40fffffe clears bit 0, bit 31 and bits 24 to 29, so that result is never
     * negative; a positive delay instead sets bit 27 and keeps the other bits.
     */
    private int refreshFlags() {
        long delay = getDelay(TimeUnit.MILLISECONDS);

        if (delay > 0) {
            this.flags = this.flags | 0x8000000;
            return flags;
        }
        this.flags = this.flags & 0x40fffffe;
        return flags;
    }

    private void incrementSequence() {
        // Bit 0 is cleared after the increment, so an even value is unchanged and an odd one rises
        // to the next even value, e.g. 4 stays 4 and 3 becomes 4.
        this.flags = (this.flags + 1) & 0x40fffffe;
    }

    private long remainingDelay() {
        return this.wakeTime - System.currentTimeMillis();
    }

    private boolean isRunning() {
        return running;
    }

    private boolean isCompleted() {
        return completed;
    }

    private boolean isReady() {
        return ready;
    }

    private boolean isPending() {
        return pending;
    }

    private boolean isExpired() {
        return expired;
    }

    private void reset() {
        this.started = false;
        this.error = null;
        this.wakeTime = 0L;
        int counterTemp = getCounter();
        int next;
        if (counterTemp < 15) {
            next = 1;
        } else {
            next = 0;
        }

        this.counters = (byte) (this.counters + next);

        this.ready = false;
        this.running = false;
        this.expired = false;
    }

    /**
     * Returns 0 for a non-positive amount without touching the queue; otherwise maps the queue's
     * reschedule result: 1 when re-added, -2 when re-adding failed and the task is left out of the
     * queue, -1 when the task was not queued.
     */
    public final int enqueueWithDelay(long amount, TimeUnit unit) {
        int result = 1;
        if (amount > 0) {
            int flag = dispatcher.taskQueue.reschedule(this, amount, unit);
            if (flag == -2) {
                result = -2;
            } else if (flag == -1) {
                result = -1;
                // A task that was not queued still gets its due time, e.g. amount 3 in SECONDS
                // gives now plus 3000 ms, but it is not inserted.
                this.wakeTime = System.currentTimeMillis() + unit.toMillis(amount);
            } else if (flag == 1) {
                result = 1;
            } else {
                result = 0;
            }
        } else {
            result = 0;
        }

        this.hashCode();
        unit.toSeconds(amount);

        return result;
    }

    public final long getDelay(TimeUnit unit) {
        // Positive while the due time is ahead; the conversion truncates, so a 1500 ms delay reads
        // as 1 in SECONDS.
        long delay = remainingDelay();
        return unit.convert(delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public void clearReferences() {
        this.result = null;
        this.error = null;
        this.worker = null;
    }

    public final void setLevel(int level) {
        // Replaces only the high nibble and keeps the reset count; the level is masked to four
        // bits, so 17 stores 1.
        this.counters = (byte)(this.counters & 0xF | (((level & 0xF) << 4)));
    }

    public final void setPolicy(int priority, RetryPolicy callback) {
        // A negative priority is rejected before either field changes.
        if (priority < 0) {
            throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
        }
        this.priority = priority;
        this.callback = callback;
    }

    public final void setOwner(Callback owner) {
        this.owner = owner;
    }

    public final void copyFrom(Task task) {
        this.type = task.type;
        // 240 is 0xF0, so the level is copied and the reset count starts at zero; flags, due time
        // and run state are not copied.
        this.counters = (byte) (task.counters & 240);
        this.attempts = task.attempts;
        this.status = task.status;
        this.owner = task.owner;
        this.priority = task.priority;
        this.callback = task.callback;
    }

    public abstract void execute();

    public abstract void cleanup();

    @Override
    public void beforeRun() {
        // Records the running thread, kept in worker until clearReferences drops it.
        this.worker = Thread.currentThread();
        this.running = true;
        this.hashCode();
        this.worker.getName();
    }

    @Override
    public void onExpired() {
        this.expired = true;
    }

    @Override
    public void onFinish() {
        // References are released only once the task is ready or finished; otherwise they are
        // kept.
        boolean done = ready;
        if (done || this.finished) {
            clearReferences();
        }
    }

    public final void updateState() {
        boolean periodic = this.periodic;
        // A one-shot task that is neither waiting nor pending becomes ready and stops running.
        if (!periodic && !this.waiting && !this.pending) {
            this.ready = true;
            this.running = false;
            return;
        }

        boolean wait = this.waiting;
        // A waiting task that is not ready only stops running.
        if (wait && !ready) {
            this.running = false;
            return;
        }

        // A periodic task that is neither suspended nor ready also only stops running; in every
        // other case no field changes.
        if (periodic && !this.suspended && !ready) {
            this.running = false;
            return;
        }
    }

    public final void checkOwner() {
        if (owner != null) {
            int value = Callback.Constants.VALUE;
        }
    }
}
