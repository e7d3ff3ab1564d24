/*
 * Orders tasks in a TreeSet under one ReentrantLock and hands them out in comparator order once
 * they are due. offer inserts and wakes waiters when the head changes; take blocks on the notEmpty
 * condition until the head's delay has run out or it is ready or finished. reschedule and reinsert
 * remove and re-add a task so its position follows its current fields. Nested calls such as offer
 * inside reschedule take the same lock again, which works because the lock is reentrant. While
 * take waits on a delayed head it records the due time in nextWakeTime and, when the dispatcher is
 * active, asks it to schedule an alarm.
 */
package com.igexin.taskqueue;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base.core.task.TaskDispatcher;
import com.igexin.framework.common.log.AppLogger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class TaskQueue<E extends Task> {

    private static final String EMPTY = "";

    private static final boolean assertionsOff;

    static {
        // Always true, so the AssertionError checks on polled tasks never fire.
        assertionsOff = true;
    }

    public final TreeSet<E> queue;

    public final transient ReentrantLock lock = new ReentrantLock();

    public final transient Condition notEmpty = lock.newCondition();

    public final AtomicInteger waiters = new AtomicInteger(0);

    public TaskDispatcher manager;

    private long startTime;

    public final AtomicLong nextWakeTime = new AtomicLong(-1L);

    public int sequence;

    public TaskQueue(Comparator<? super E> comparator, TaskDispatcher manager) {
        this.queue = new TreeSet(comparator);
        this.manager = manager;
    }

    /**
     * TreeSet.first throws on an empty set; that case becomes null.
     */
    private E first() {
        try {
            return queue.first();
        } catch (NoSuchElementException e) {
            return null;
        }
    }

    private E pollFirst() {
        E task = first();
        if (task == null) {
            return null;
        }

        if (queue.remove(task)) {
            return task;
        } else {
            return null;
        }
    }

    /**
     * Non-blocking counterpart of take: returns null when the queue is empty or when the head's
     * flags stay negative, which happens only if bit 31 was already set and the delay is still
     * positive.
     */
    private E pollReady() {
        ReentrantLock lockFinal = this.lock;
        lockFinal.lock();
        E task;
        try {
            task = first();
            if (task == null) {
                return null;
            }

            long delay = task.getDelay(TimeUnit.MILLISECONDS);
            if (delay > 0L) {
                task.flags = task.flags | 0x8000000;
            } else {
                task.flags = task.flags & 0x40fffffe;
            }

            if (task.flags < 0L) {
                return null;
            }

            task = pollFirst();
            if (!assertionsOff && task == null) {
                throw new AssertionError();
            }

            // Signals so another waiter can examine the new head.
            if (!isQueueEmpty()) {
                notEmpty.signalAll();
            }
        } finally {
            lockFinal.unlock();
        }

        return task;
    }

    @SuppressWarnings("ConstantConditions")
    public final E take() throws InterruptedException {
        ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            for (;;) {
                E task = first();
                if (task == null) {
                    // Empty queue: the waiter count is set to 1 and the sequence counter restarts
                    // at 0 before sleeping until offer signals.
                    waiters.set(1);
                    sequence = 0;
                    notEmpty.await();
                } else {
                    TimeUnit unit = TimeUnit.NANOSECONDS;
                    long delay = task.getDelay(unit);
                    // The head is handed out once due, or earlier if it is already ready or
                    // finished.
                    if (delay <= 0L || task.ready || task.finished) {
                        break;
                    }

                    task.hashCode();
                    TimeUnit.SECONDS.convert(delay, unit);

                    nextWakeTime.set(task.wakeTime);

                    AppLogger.log(StringDecryptor._se_v1("").intern() + manager.active
                            + StringDecryptor._se_v1("").intern()
                            + task.getClass().getName() + StringDecryptor._se_v1("").intern()
                            + task.hashCode());

                    if (manager.active) {
                        // An alarm at the head's due time is requested only while the dispatcher
                        // reports active.
                        manager.scheduleAlarm(task.wakeTime);
                    }

                    // Wakes after the delay or earlier when offer signals, then the loop re-reads
                    // the head; e.g. a head due in 2 s waits up to 2,000,000,000 ns.
                    notEmpty.awaitNanos(delay);
                }
            }

            E task = pollFirst();
            if (!assertionsOff && task == null) {
                throw new AssertionError();
            }

            if (!isQueueEmpty()) {
                notEmpty.signalAll();
            }

            if (startTime > 0L) {
                System.currentTimeMillis();
            }
            // -1 marks that no wait is in progress.
            nextWakeTime.set(-1L);

            return task;
        } finally {
            lock.unlock();
        }
    }

    public final boolean offer(E task) {
        if (task == null) {
            return false;
        }

        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            E oldHead = first();
            // The sequence is assigned before insertion; TreeSet drops an element that compares
            // equal to one already present, and then the number is rolled back.
            task.sequence = ++sequence;
            if (!queue.add(task)) {
                --task.sequence;
                return false;
            }

            task.flags = (task.flags + 1) & 0x40fffffe;

            // Waiters are woken only when the queue was empty or the new task sorts before the old
            // head, since only then might take's wait need to end sooner.
            if (oldHead == null || queue.comparator().compare(task, oldHead) < 0) {
                notEmpty.signalAll();
            }
            return true;
        } catch (Exception e) {
            AppLogger.log(StringDecryptor._se_v1("").intern());
        } finally {
            lock.unlock();
        }
        return false;
    }

    public final boolean remove(E task) {
        if (task == null) {
            return false;
        }

        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            if (queue.contains(task) && queue.remove(task)) {
                task.hashCode();
                return true;
            }

            return false;
        } finally {
            lock.unlock();
        }
    }

    public final int reschedule(E task, long amount, TimeUnit unit) {
        ReentrantLock lock = this.lock;
        lock.lock();
        int result = -1;
        try {
            // Returns -1 without changing the due time when the task is not queued.
            if (!queue.contains(task)) {
                return result;
            }

            queue.remove(task);

            // The task is taken out before its due time changes and re-added afterwards, so its
            // position reflects the new value wherever the comparator uses it; e.g. 500 ms gives
            // now plus 500. Offer's result then yields 1, or -2 with the task left out of the
            // queue.
            task.wakeTime =
                    System.currentTimeMillis() + TimeUnit.MILLISECONDS.convert(amount, unit);

            task.hashCode();

            task.getDelay(TimeUnit.SECONDS);

            result = offer(task) ? 1 : -2;

            return result;
        } finally {
            lock.unlock();
        }
    }

    @SuppressWarnings("ConstantConditions")
    public final boolean removeByClass(Class clazz) {
        if (clazz == null) {
            return false;
        }

        ReentrantLock holder = this.lock;
        holder.lock();
        try {
            List<E> removeTasks = new ArrayList<E>();

            // Matches the exact runtime class, so subclasses of clazz stay queued; true is
            // returned even when nothing matched.
            for (E task : queue) {
                if (task.getClass() == clazz) {
                    removeTasks.add(task);
                }
            }

            removeTasks.size();

            queue.removeAll(removeTasks);
        } finally {
            holder.unlock();
        }
        return true;
    }

    public final boolean reinsert(E task) {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // False when the task is not queued; otherwise it is removed and offered again so its
            // position follows its current fields.
            return queue.contains(task) && queue.remove(task) && offer(task);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Takes the lock itself, so it works whether or not the caller already holds it.
     */
    private boolean isQueueEmpty() {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return queue.isEmpty();
        } finally {
            lock.unlock();
        }
    }

    private void clearQueue() {
        queue.clear();
    }
}
