/*
 * Tests TaskQueue ordering and membership inside a TaskDispatcher, using Job, a Task that does
 * nothing. enqueueTask adds a task with an urgency flag, and take() returns due tasks by urgency
 * and then by arrival, blocking until a delayed task's wake time. offer, remove, reinsert and
 * removeByClass change membership directly, and their return values show whether the task was in
 * the queue.
 */
package com.igexin.taskqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.igexin.base.core.task.TaskDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueEngineTest {

    /**
     * A minimal Task with constructor argument 0, type -1 and empty execute and cleanup, so that
     * only queue behaviour is observed.
     */
    static class Job extends Task {
        Job() {
            super(0);
        }

        @Override
        public int getType() {
            return -1;
        }

        @Override
        public void execute() {
        }

        @Override
        public void cleanup() {
        }
    }

    /**
     * Exists only so that removeByClass can tell these tasks apart from plain Jobs.
     */
    static class OtherJob extends Job {
    }

    @Test
    public void dueTasksComeOutByPriorityThenArrivalAndDelayedOnesWait() throws Exception {
        TaskDispatcher dispatcher = new TaskDispatcher();
        TaskQueue<Task> queue = dispatcher.taskQueue;
        Job plain = new Job();
        Job urgent = new Job();
        Job later = new Job();
        assertTrue(dispatcher.enqueueTask(plain, false));
        // Flag true marks the task urgent, so it comes out before plain even though it was added
        // later.
        assertTrue(dispatcher.enqueueTask(urgent, true));
        assertTrue(dispatcher.enqueueTask(later, false));

        Job delayed = new Job();
        dispatcher.enqueueTask(delayed, true);
        // Rescheduling a task that is already queued returns 1 and moves its wake time 300 ms
        // ahead.
        assertEquals(1, delayed.enqueueWithDelay(300, TimeUnit.MILLISECONDS));

        assertSame(urgent, queue.take());
        assertSame(plain, queue.take());
        assertSame(later, queue.take());
        long start = System.currentTimeMillis();
        // take blocks until the delayed task is due; the bound is 200 ms rather than 300, because
        // time has passed between rescheduling and this point.
        assertSame(delayed, queue.take());
        assertTrue(System.currentTimeMillis() - start >= 200);
    }

    @Test
    public void rescheduleRemoveAndRemoveByClassFollowQueueMembership() {
        TaskDispatcher dispatcher = new TaskDispatcher();
        TaskQueue<Task> queue = dispatcher.taskQueue;
        Job outside = new Job();
        // not queued: the wake time is only recorded
        assertEquals(-1, outside.enqueueWithDelay(5, TimeUnit.SECONDS));
        assertTrue(outside.getDelay(TimeUnit.MILLISECONDS) > 4000);
        // A zero delay returns 0, not -1, so the result differs from a nonzero delay on a task
        // that is not queued.
        assertEquals(0, outside.enqueueWithDelay(0, TimeUnit.SECONDS));

        Job a = new Job();
        OtherJob b = new OtherJob();
        OtherJob c = new OtherJob();
        queue.offer(a);
        queue.offer(b);
        queue.offer(c);
        // offer refuses null.
        assertFalse(queue.offer(null));
        // Both OtherJob entries go, but the plain Job a stays, leaving one task.
        assertTrue(queue.removeByClass(OtherJob.class));
        assertEquals(1, queue.queue.size());
        assertTrue(queue.remove(a));
        // Once a is gone, a second remove and a reinsert both return false.
        assertFalse(queue.remove(a));
        assertFalse(queue.reinsert(a));

        // a task marked running or ready is not enqueued
        Job running = new Job();
        running.running = true;
        assertFalse(dispatcher.enqueueTask(running, false));
    }
}
