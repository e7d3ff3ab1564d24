/*
 * Tests TaskDispatcher, a singleton with its own loop thread. runOrEnqueue either queues a Task
 * for that thread or runs it on the caller, and dispatchObject hands a TaskBase to consumers
 * registered by key. Job records the thread that ran beforeRun and opens a latch, then optionally
 * throws, so each test can see where and whether a task ran; Event is a bare packet. Both tests
 * call init on the shared instance, and the first removes its consumer from taskMap so it does not
 * linger.
 */
package com.igexin.base.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.igexin.base.core.task.api.Consumer;
import com.igexin.taskqueue.Task;
import com.igexin.taskqueue.TaskBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskDispatcherEngineTest {

    static class Job extends Task {
        /**
         * Opened in beforeRun, so awaiting it tells the test that the task has started, whichever
         * thread runs it.
         */
        final CountDownLatch ran = new CountDownLatch(1);
        /**
         * Written by the running thread and read by the test thread, hence volatile.
         */
        volatile Thread thread;
        final RuntimeException failure;

        Job(RuntimeException failure) {
            super(0);
            this.failure = failure;
        }

        @Override
        public int getType() {
            return -5;
        }

        @Override
        public void beforeRun() {
            super.beforeRun();
            thread = Thread.currentThread();
            ran.countDown();
            if (failure != null) {
                // Thrown only after the latch opens, so a test can wait for the start first and
                // then, separately, for the failure handling.
                throw failure;
            }
        }

        @Override
        public void execute() {
        }

        @Override
        public void cleanup() {
        }
    }

    static class Event extends TaskBase {
        @Override
        public int getType() {
            return 5;
        }
    }

    @Test
    public void queuedTasksRunOnTheDispatchThreadAndPacketsReachConsumers() throws Exception {
        TaskDispatcher dispatcher = TaskDispatcher.getInstance();
        dispatcher.init(RuntimeEnvironment.getApplication());

        Job queued = new Job(null);
        // With false, true the task is queued: it later runs on loopThread, not on this thread.
        assertTrue(dispatcher.runOrEnqueue(queued, false, true));
        assertTrue(queued.ran.await(5, TimeUnit.SECONDS));
        assertSame(dispatcher.loopThread, queued.thread);

        Job inline = new Job(null);
        // With true, false the task runs in place, on the calling thread, before the call returns.
        assertTrue(dispatcher.runOrEnqueue(inline, true, false));
        assertSame(Thread.currentThread(), inline.thread);
        // Either state is accepted after the in-place run.
        assertTrue(inline.isDone() || inline.ready);
        inline.finished = true;
        // Once marked finished, the same task is refused and the call returns false.
        assertFalse(dispatcher.runOrEnqueue(inline, false, true));

        final LinkedBlockingQueue<TaskBase> received = new LinkedBlockingQueue<TaskBase>();
        assertTrue(dispatcher.registerListener(new Consumer() {
            @Override
            public long getKey() {
                // Consumers are stored in taskMap under this key, which is why the test removes 77
                // at the end.
                return 77L;
            }

            @Override
            public boolean accept(TaskBase packet) {
                return received.add(packet);
            }
        }));
        Event event = new Event();
        assertTrue(dispatcher.dispatchObject(event));
        // interruptLoop is called after dispatching; the consumer then receives the same object
        // within the 5 s poll.
        dispatcher.interruptLoop();
        assertSame(event, received.poll(5, TimeUnit.SECONDS));
        dispatcher.taskMap.remove(77L);
    }

    /**
     * Checks the condition every 10 ms for up to 5 s and returns false on timeout instead of
     * throwing, so the caller's assertTrue reports the failure.
     */
    private static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
        return true;
    }

    @Test
    public void failingTasksEndReadyAndTheirFailureGoesThroughTheEventQueue() throws Exception {
        TaskDispatcher dispatcher = TaskDispatcher.getInstance();
        dispatcher.init(RuntimeEnvironment.getApplication());
        RuntimeException boom = new RuntimeException("boom");

        // on the dispatch thread: marked ready, the failed task is queued as an event; no consumer takes a
        // started task, so it is finished there and its references (the error) are cleared
        final Job failing = new Job(boom);
        dispatcher.runOrEnqueue(failing, false, true);
        assertTrue(failing.ran.await(5, TimeUnit.SECONDS));
        // Waits because the failure is handled on the loop thread after beforeRun throws: the task
        // ends ready and started, with error cleared.
        assertTrue(waitFor(() -> failing.ready && failing.started && failing.error == null));

        // run in place: the call reports failure and hands the task to the event queue the same way
        final Job inlineFailing = new Job(boom);
        // Run in place, a throwing task makes the call return false.
        assertFalse(dispatcher.runOrEnqueue(inlineFailing, true, false));
        assertTrue(inlineFailing.ready && inlineFailing.started);
        assertTrue(waitFor(() -> inlineFailing.error == null));

        // A null object is refused with false.
        assertFalse(dispatcher.dispatchObject(null));
        try {
            // An object that is not a TaskBase fails the cast inside and throws; returning from
            // the catch is what passes the test.
            dispatcher.dispatchObject("not a packet");
        } catch (ClassCastException expected) {
            return;
        }
        throw new AssertionError("expected ClassCastException");
    }
}
