/*
 * Runs timed Task objects on one background loop thread and delivers finished tasks and other
 * TaskBase events to Consumer listeners registered by key. The single instance from getInstance
 * must get init with a Context first: init registers this object as a broadcast receiver, builds
 * two PendingIntents for AlarmManager and starts DispatchThread. The loop takes tasks from a
 * TaskQueue sorted by compare, runs them or hands suspended ones to a lazily created
 * TaskThreadPool, and after each run drains the EventQueue to the Consumers in taskMap under lock.
 * Pool workers and callers of runOrEnqueue report failed tasks through dispatchObject, then
 * interruptLoop wakes the blocked loop so it delivers them.
 */
package com.igexin.base.core.task;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.base.core.event.EventQueue;
import com.igexin.base.core.net.SocketTask;
import com.igexin.base.core.task.api.Callback;
import com.igexin.base.core.task.api.Consumer;
import com.igexin.base.core.task.api.RetryPolicy;
import com.igexin.push.protocol.event.StartEvent;
import com.igexin.push.protocol.event.StopEvent;
import com.igexin.push.packet.ExtendedMessage;
import com.igexin.push.strategy.packet.HeartbeatCmd;
import com.igexin.push.packet.StatusPacket;
import com.igexin.push.util.DeviceProperties;
import com.igexin.taskqueue.Task;
import com.igexin.taskqueue.TaskBase;
import com.igexin.taskqueue.TaskQueue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One instance serves as both the broadcast receiver for its alarm actions and the Comparator that
 * orders taskQueue; the constructor passes this to TaskQueue for that ordering.
 */
public class TaskDispatcher extends BroadcastReceiver implements Comparator {

    public static final String TAG = TaskDispatcher.class.getName();

    /**
     * flagUnset, flagClear, flagSet and flagAlt are the mode values of the switch in
     * DispatchThread.run: -1 prepares a taken task, 0 runs it on the loop thread, 1 blocks for the
     * next task, 2 leaves the switch to drain events.
     */
    public static final byte flagUnset = -1;
    public static final byte flagClear = 0;
    public static final byte flagSet = 1;
    public static final byte flagAlt = 2;
    public static final byte flagMin = -128;
    public static final byte flagSeven = 7;

    /**
     * Guards taskMap. drainTasks holds it for the whole delivery of an event, and registerListener
     * only tries it, so registration fails rather than waits while events are being delivered.
     */
    public final ReentrantLock lock;
    public boolean started;
    /**
     * Holds at most one Consumer per key, keyed by Consumer.getKey(); drainTasks uses the key of
     * an event to pick the listener.
     */
    public final HashMap<Long, Consumer> taskMap;
    public final TaskQueue<Task> taskQueue;
    public final EventQueue<TaskBase> eventQueue;
    public final DispatchThread loopThread;
    public PowerManager powerManager;
    public volatile long lastTriggerTime;
    /**
     * Gates scheduleAlarm; set true in init and switched on or off by two of the broadcast actions
     * handled in onReceive.
     */
    public volatile boolean active;
    public AlarmManager alarmManager;
    public Intent alarmIntent;
    public PendingIntent alarmPendingIntent;
    public Intent wakeIntent;
    public PendingIntent wakePendingIntent;
    public String packageAction;
    /**
     * Two seconds (2000 ms), added to the current time when a negative trigger time is passed to
     * scheduleAlarm or scheduleWakeup.
     */
    public static final long delayMillis = TimeUnit.SECONDS.toMillis(2);


    public static final String textE = "";
    public static final String textF = "";
    public static final String textG = "";
    public static final String textH = "";


    /**
     * Creates the queues and the loop thread but starts nothing; the thread only runs once init is
     * called. Task.dispatcher is set here so tasks can reach this instance.
     */
    public TaskDispatcher() {
        this.lock = new ReentrantLock();
        this.started = false;
        this.taskMap = new HashMap<Long, Consumer>(7);
        this.taskQueue = new TaskQueue<Task>(this, this);
        this.eventQueue = new EventQueue<TaskBase>();
        this.loopThread = new DispatchThread();
        Task.dispatcher = this;
    }

    /**
     * The holder class is loaded on the first call, so the single instance is created lazily, and
     * JVM class initialization keeps that creation to one instance across threads.
     */
    public static TaskDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Gives the same order as compare: earlier wakeTime first, then higher status, then lower
     * sequence, then the hashCode difference.
     */
    private static int compareTasks(Task t1, Task t2) {
        if (t1.wakeTime < t2.wakeTime) {
            return -1;
        } else if (t1.wakeTime > t2.wakeTime) {
            return 1;
        } else if (t1.status > t2.status) {
            return -1;
        } else if (t1.status < t2.status) {
            return 1;
        } else if (t1.sequence < t2.sequence) {
            return -1;
        } else if (t1.sequence > t2.sequence) {
            return 1;
        } else {
            return t1.hashCode() - t2.hashCode();
        }
    }

    /**
     * Does nothing when init skipped the alarm setup, because alarmPendingIntent then stays null;
     * any Throwable from AlarmManager is dropped.
     */
    private void cancelAlarm() {
        try {
            if (alarmPendingIntent != null) {
                alarmManager.cancel(alarmPendingIntent);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Stores the interval in milliseconds on the loop thread, for example (5, SECONDS) stores
     * 5000.
     */
    private void setLoopInterval(int timeout, TimeUnit unit) {
        this.loopThread.idleSince = TimeUnit.MILLISECONDS.convert(timeout, unit);
    }

    /**
     * Runs once: started is set only after the loop thread is started, so a later call does
     * nothing. The check is not synchronized.
     */
    public final void init(Context context) {

        if (!this.started) {

            // On a device for which DeviceProperties.isBrandListed() is true, no receivers, alarms
            // or PendingIntents are set up: active stays false and both PendingIntents stay null,
            // so scheduleAlarm, cancelAlarm and cancelWakeup do nothing, while the loop thread
            // still starts.
            if (!DeviceProperties.isBrandListed()) {
                powerManager = (PowerManager) context.getSystemService(StringDecryptor._se_v1("").intern());
                active = true;

                alarmManager = (AlarmManager) context.getSystemService(StringDecryptor._se_v1("").intern());
                String alarmAction = StringDecryptor._se_v1("").intern();
                // The action is suffixed with the package name, so only this app's alarm broadcast
                // built below reaches onReceive.
                context.registerReceiver(this, new IntentFilter(alarmAction + context.getPackageName()));

                context.registerReceiver(this, new IntentFilter(StringDecryptor._se_v1("").intern() + context
                        .getPackageName()));

                context.registerReceiver(this, new IntentFilter(StringDecryptor._se_v1("").intern()));
                context.registerReceiver(this, new IntentFilter(StringDecryptor._se_v1("").intern()));
                // Kept in a field because onReceive compares the received action against it and
                // wakeIntent is built from it.
                packageAction = StringDecryptor._se_v1("").intern() + context.getPackageName();
                context.registerReceiver(this, new IntentFilter(packageAction));

                alarmIntent = new Intent(alarmAction + context.getPackageName());
                // Request codes hashCode() and hashCode() + 2 keep the alarm and wake
                // PendingIntents distinct, so FLAG_UPDATE_CURRENT refreshes one without replacing
                // the other.
                alarmPendingIntent = PendingIntent.getBroadcast(context, hashCode(), alarmIntent, PendingIntent
                        .FLAG_UPDATE_CURRENT);

                hashCode();

                wakeIntent = new Intent(packageAction);
                wakePendingIntent = PendingIntent.getBroadcast(context, hashCode() + 2, wakeIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                hashCode();
            }

            // The loop starts in both branches, so tasks run even when no alarms are available.
            loopThread.start();

            try {
                Thread.yield();
            } catch (Throwable e) {
            }
            started = true;
        }
    }

    /**
     * A negative type other than Integer.MIN_VALUE marks a Task: it goes to the handler only if
     * not already started, and onFinish runs when the handler accepts it. Types from 0 to
     * Integer.MAX_VALUE - 1 are plain events passed straight to the handler. Integer.MIN_VALUE and
     * Integer.MAX_VALUE are never delivered and return false; for example type -3 unstarted is
     * accepted or not by the handler, type 5 likewise, type Integer.MAX_VALUE always gives false.
     */
    private static boolean dispatchTask(TaskBase packet, Consumer handler) {
        int level = packet.getType();
        boolean result = false;

        if (level > Integer.MIN_VALUE && level < 0) {
            Task task = (Task) packet;

            if (!task.started) {
                result = handler.accept(packet);
            }
            if (result) {
                task.onFinish();
            }
        } else if (level >= 0 && level < Integer.MAX_VALUE) {
            result = handler.accept(packet);
        }
        return result;
    }

    /**
     * Removes the task from the queue and returns true only when it was there to remove.
     */
    private boolean containsTask(Task task) {
        TaskQueue<Task> tq = taskQueue;
        return tq != null && tq.remove(task);
    }

    /**
     * @param task     任务
     * @param priority 排队优先级
     * @param delay    延迟 (ms)
     * @return 是否入队
     */
    private boolean scheduleTask(Task task, boolean priority, int type, long delay, byte unit, Object result, Callback
            observer, int timeout, RetryPolicy retryTimes) {
        // All task fields, the delay and the retry policy are set before enqueueTask offers it, so
        // the task enters the queue already configured.
        Objects.requireNonNull(task);
        task.attempts = type;
        task.setLevel(unit);
        task.result = result;
        task.owner = observer;

        task.enqueueWithDelay(delay, TimeUnit.MILLISECONDS);
        task.setPolicy(timeout, retryTimes);
        return enqueueTask(task, priority);
    }

    /**
     * Removes queued tasks of the given class through the queue's removeByClass and returns its
     * result.
     */
    private boolean containsTaskType(Class taskClass) {
        TaskQueue<Task> tq = taskQueue;
        return tq != null && tq.removeByClass(taskClass);
    }

    /**
     * Empties the underlying queue directly, dropping every pending task without any onFinish
     * call.
     */
    private boolean clearTasks() {
        TaskQueue<Task> tq = taskQueue;

        if (tq != null) {
            tq.queue.clear();
            return true;
        }
        return false;
    }

    private static void defaultNoOp() {
    }

    /**
     * @param triggerAtMillis 触发时间
     */
    @TargetApi(19)
    public final void scheduleAlarm(long triggerAtMillis) {
        // Returns at once when init did not set up alarms or a broadcast has switched the
        // dispatcher off.
        if (!active) {
            return;
        }

        AppLogger.log(StringDecryptor._se_v1("").intern() + new SimpleDateFormat(StringDecryptor._se_v1("")
                .intern(), Locale.getDefault()).format(new Date(triggerAtMillis)));

        // A negative time means soon: for example -1 with a current time of 1000000 ms becomes
        // 1002000. The log line above still shows the value as passed in.
        if (triggerAtMillis < 0) {
            triggerAtMillis = System.currentTimeMillis() + delayMillis;
        }

        try {
            if (alarmPendingIntent != null) {
                try {
                    // setExact needs API 19 or later; if it throws, the inexact set call is used
                    // for the same time.
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, alarmPendingIntent);
                } catch (Throwable e) {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, alarmPendingIntent);
                }
            }
        } catch (Throwable e) {
            AppLogger.log(StringDecryptor._se_v1("").intern() + e.toString());
        }
    }

    /**
     * Returns false in three cases: the lock is held by another thread (no waiting), a Consumer
     * with the same key is already registered (the existing one is kept), or an exception is
     * thrown and logged.
     */
    public final boolean registerListener(Consumer task) {
        ReentrantLock lk = this.lock;

        if (lk.tryLock()) {
            try {

                if (taskMap.containsKey(task.getKey())) {
                    return false;
                }
                taskMap.put(task.getKey(), task);
                return true;

            } catch (Throwable t) {
                AppLogger.log(StringDecryptor._se_v1("").intern() + t.toString());
            } finally {
                lk.unlock();
            }
        }
        return false;
    }

    /**
     * @param task     任务
     * @param priority 排队优先级
     * @return 是否入队
     */
    public final boolean enqueueTask(Task task, boolean priority) {
        // Tasks already running or ready are not queued again and give false. For the others
        // status is the second sort key in compare, higher first: a heartbeat SocketTask with
        // priority gets Integer.MAX_VALUE and so precedes every other task due at the same time,
        // other priority tasks get the next value of tq.waiters so the later of two priority tasks
        // sorts first, and non-priority tasks get 0.
        Objects.requireNonNull(task);
        boolean status = !task.running && !task.ready;

        if (status) {
            TaskQueue<Task> tq = this.taskQueue;
            boolean isHeartbeat = task instanceof SocketTask && ((SocketTask) task).packet instanceof HeartbeatCmd;

            task.status = isHeartbeat ? (priority ? Integer.MAX_VALUE : 0) : (priority ? tq.waiters
                    .incrementAndGet() : 0);
            status = tq.offer(task);
        }
        return status;
    }

    /**
     * @param task     任务
     * @param priority 排队优先级
     * @return 是否成功
     */
    public final boolean runOrEnqueue(Task task, boolean priority, boolean flag) {
        // A finished task is rejected. With priority true and flag false the task runs now on the
        // caller's thread; with both true it is queued with priority; with priority false it is
        // queued without priority whatever flag is.
        Objects.requireNonNull(task);

        if (task.finished) {
            return false;
        }
        boolean status = false;

        if (priority && !flag) {
            task.onExpired();
            status = true;

            try {
                task.beforeRun();
                task.updateState();
            } catch (Exception e) {
                status = false;
                task.started = true;
                task.error = e;
                task.markReady();
                task.checkOwner();
                dispatchObject(task);
                interruptLoop();
            } finally {
                // Tasks that never reached the started state still get onFinish.
                if (!task.started) {
                    task.onFinish();
                }
            }
        } else {
            status = enqueueTask(task, priority && flag);
        }
        return status;
    }

    /**
     * Returns false for null and for a TaskBase already marked removed, true once the event is
     * queued for drainTasks. Any other object type throws ClassCastException.
     */
    public final boolean dispatchObject(Object event) {
        if (event == null) {
            return false;
        }
        boolean result = false;
        event.hashCode();

        try {
            if (event instanceof ExtendedMessage) {
                event.hashCode();
            }
        } catch (Exception e) {
        }
        event.hashCode();
        AppLogger.log(StringDecryptor._se_v1("").intern() + event.getClass().getName() + StringDecryptor._se_v1("")
                .intern() + event.hashCode());

        if (event instanceof TaskBase) {
            TaskBase packet = (TaskBase) event;

            if (!packet.isRemoved()) {
                // Marks the event as waiting; drainTasks sets it to true when it takes the event
                // out.
                packet.setQueued(false);

                // A StartEvent or StopEvent discards every pending event before being added, so it
                // is then the only one waiting.
                if (event instanceof StartEvent || event instanceof StopEvent) {
                    eventQueue.clear();
                    AppLogger.log(StringDecryptor._se_v1("").intern(), new Object[0]);
                }
                eventQueue.add(packet);
                result = true;
            }
        } else {
            throw new ClassCastException(StringDecryptor._se_v1("").intern());
        }
        return result;
    }

    /**
     * 设置唤醒时间
     */
    @TargetApi(19)
    public final void scheduleWakeup(long delayMillis) {

        // Skipped on listed brands, where init left alarmManager unset.
        if (DeviceProperties.isBrandListed()) {
            return;
        }

        AppLogger.log(StringDecryptor._se_v1("").intern() + new SimpleDateFormat(StringDecryptor._se_v1("")
                .intern(), Locale.getDefault()).format(new Date(delayMillis)));

        // The parameter is an absolute wall-clock time for RTC_WAKEUP; it shadows the static
        // constant, which is why that constant is named through the class on the next line. Unlike
        // scheduleAlarm, this does not check active.
        if (delayMillis < 0) {
            delayMillis = System.currentTimeMillis() + TaskDispatcher.delayMillis;
        }
        try {
            try {
                // Falls back to the inexact set call if setExact throws; any other failure is
                // dropped silently.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, delayMillis, wakePendingIntent);
            } catch (Exception ex) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, delayMillis, wakePendingIntent);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * 时间比较器
     */
    @Override
    public int compare(Object x, Object y) {
        // Earlier wakeTime sorts first; on equal wakeTime the higher status comes first, for
        // example status 5 before status 0, so compare(status 0, status 5) returns 1. Then the
        // lower sequence comes first, 3 before 7, and last the hashCode difference orders tasks
        // equal on all three fields.
        Task t1 = (Task) x;
        Task t2 = (Task) y;

        if (t1.wakeTime < t2.wakeTime) {
            return -1;
        } else if (t1.wakeTime > t2.wakeTime) {
            return 1;
        } else if (t1.status > t2.status) {
            return -1;
        } else if (t1.status < t2.status) {
            return 1;
        } else if (t1.sequence < t2.sequence) {
            return -1;
        } else if (t1.sequence > t2.sequence) {
            return 1;
        } else {
            return t1.hashCode() - t2.hashCode();
        }
    }

    /**
     * Does nothing when init skipped the alarm setup, since wakePendingIntent is then null.
     */
    public final void cancelWakeup() {
        try {
            if (wakePendingIntent != null) {
                alarmManager.cancel(wakePendingIntent);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Interrupting the thread makes a blocking tq.take() in the loop throw, which sends the loop
     * to drainTasks; no new interrupt is sent while one is still pending.
     */
    public final void interruptLoop() {
        Thread t = this.loopThread;

        if (t != null && !t.isInterrupted()) {
            this.loopThread.interrupt();
        }
    }

    /**
     * 事件派发器
     */
    public final void drainTasks() {
        // Runs on whichever thread calls it, the loop thread after each task and on each
        // interrupt, and keeps taking events until the queue is empty or poll returns null.
        while (!eventQueue.isEmpty()) {
            TaskBase packet = eventQueue.poll();

            if (packet == null) {
                return;
            }
            // Marks the event as taken, undoing the false set by dispatchObject.
            packet.setQueued(true);

            boolean dispatchResult = false;
            // Held for the whole delivery, so registerListener cannot change taskMap while
            // Consumers are running.
            ReentrantLock lk = this.lock;
            lk.lock();
            try {

                if (!taskMap.isEmpty()) {
                    long eventId = packet.getKey();

                    // A non-zero key goes only to the Consumer registered under that key; key 0 is
                    // offered to Consumers in HashMap iteration order until one accepts it, so at
                    // most one Consumer receives it.
                    if (eventId != 0) {
                        Consumer handler = taskMap.get(eventId);

                        if (handler != null) {
                            dispatchResult = dispatchTask(packet, handler);
                        }
                    } else {
                        Iterator<Consumer> it = taskMap.values().iterator();

                        while (it.hasNext()) {

                            if (dispatchTask(packet, it.next())) {
                                dispatchResult = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                AppLogger.log(StringDecryptor._se_v1("").intern() + t.toString());
            } finally {
                // A Task event that no Consumer accepted, or whose delivery threw, still gets
                // onFinish; plain events are just dropped.
                if (!dispatchResult) {
                    int level = packet.getType();

                    if (level > Integer.MIN_VALUE && level < 0) {
                        ((Task) packet).onFinish();
                    }
                }
                lk.unlock();
            }
            // After a StatusPacket is delivered the event queue is reset through EventQueue.reset.
            if (packet instanceof StatusPacket) {
                eventQueue.reset();
                AppLogger.log(StringDecryptor._se_v1("").intern(), new Object[0]);
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Four kinds of action are handled: one switches alarms on and re-arms the alarm for the
        // queue's next wake time when that time is positive, one switches them off, two action
        // prefixes wake the loop, and packageAction triggers a retry on the socket dispatcher
        // singleton.
        String action = intent.getAction();

        if (StringDecryptor._se_v1("").intern().equals(action)) {
            active = true;
            AppLogger.log(StringDecryptor._se_v1("").intern(), new Object[0]);

            // Zero or negative means no task is waiting for a wake time, so no alarm is set.
            if (taskQueue.nextWakeTime.get() <= 0) {
                return;
            }
            scheduleAlarm(taskQueue.nextWakeTime.get());
        } else if (StringDecryptor._se_v1("").intern().equals(intent.getAction())) {
            active = false;
            AppLogger.log(StringDecryptor._se_v1("").intern(), new Object[0]);
        } else if (intent.getAction().startsWith(StringDecryptor._se_v1("").intern()) || intent.getAction()
                .startsWith(StringDecryptor._se_v1("").intern())) {
            final Calendar c = Calendar.getInstance();
            Date date = c.getTime();
            date.toLocaleString();
            AppLogger.log(StringDecryptor._se_v1("").intern() + active);
            // Wakes the loop so it can drain events and check its queue on this broadcast.
            interruptLoop();
        } else if (packageAction.equals(intent.getAction())) {
            Calendar c = Calendar.getInstance();
            Log.i(TAG, StringDecryptor._se_v1("").intern() + c.getTime().toLocaleString());
            AppLogger.log(StringDecryptor._se_v1("").intern(), new Object[0]);
            try {
                AppLogger.log(StringDecryptor._se_v1("").intern());
                // Any exception from the retry call is dropped, so a failure there does not escape
                // onReceive.
                com.igexin.b.a.socket.TaskDispatcher.getInstance().retryLater();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 任务循环机
     */
    public final class DispatchThread extends Thread {

        /**
         * looping is volatile so a change from another thread is seen by the loop; when it is
         * false the loop clears the task queue and the thread ends. localPool is created on the
         * first suspended task.
         */
        public volatile boolean looping;
        public long idleCount;
        public long idleSince;
        public TaskThreadPool localPool;


        public DispatchThread() {
            this.looping = true;
            setName(StringDecryptor._se_v1("").intern());
        }

        @Override
        public final void run() {
            // Priority -2 is Android's foreground level, above the default 0, so this loop is
            // favoured over ordinary background threads.
            android.os.Process.setThreadPriority(-2);
            TaskQueue<Task> tq = taskQueue;

            // continue nextTask starts over with no task and mode flagSet; continue restart keeps
            // the task variable but also resets mode to flagSet.
            nextTask:
            while (true) {
                Task task = null;

                restart:
                while (true) {
                    int mode = flagSet;

                    while (looping) {
                        switch (mode) {

                            // Reached only for a task just taken that was neither ready nor
                            // finished.
                            case flagUnset:
                                try {
                                    task.onExpired();
                                    task.hashCode();

                                    // 挂起的任务交给线程池执行
                                    if (task.isSuspended()) {
                                        if (localPool == null) {
                                            localPool = new TaskThreadPool();
                                        }
                                        TaskThreadPool pool = localPool;

                                        // A non-zero type whose worker is still alive puts the
                                        // task on that worker's own queue, so tasks of one type
                                        // run one after another on one thread.
                                        if (task.type != 0) {
                                            ReentrantLock lk = pool.lock;
                                            lk.lock();
                                            try {
                                                TaskThreadPool.PoolWorker target = pool.workers.get(task.type);

                                                if (target != null) {
                                                    target.localQueue.offer(task);
                                                    continue nextTask;
                                                }
                                            } finally {
                                                lk.unlock();
                                            }
                                        }

                                        // maxThreads is 0 from the pool constructor, so this first
                                        // step creates no thread unless it is raised. The
                                        // SynchronousQueue offer that follows succeeds only when a
                                        // worker is already blocked in takeTask, and otherwise
                                        // startOrOffer tries a new thread up to hardLimit.
                                        if (pool.activeCount < pool.maxThreads && pool.tryStartWorker(task)) {
                                            continue nextTask;
                                        }
                                        if (pool.taskQueue.offer(task)) {
                                            if (pool.activeCount == 0) {
                                                pool.startIdleWorker();
                                            }
                                            continue nextTask;
                                        }
                                        pool.startOrOffer(task);
                                        continue nextTask;
                                    }

                                    // A periodic task with wakeTime 0 is logged and dropped
                                    // without running.
                                    if (task.periodic && task.wakeTime == 0L) {
                                        AppLogger.log(StringDecryptor._se_v1("").intern() + task + StringDecryptor
                                                ._se_v1("").intern());
                                        continue restart;
                                    }
                                } catch (Exception e) {
                                    AppLogger.log(StringDecryptor._se_v1("").intern() + e.toString());
                                    continue restart;
                                }
                                // fall through
                            case flagClear:
                                try {
                                    task.beforeRun();
                                    task.updateState();
                                } catch (Exception e) {
                                    AppLogger.log(StringDecryptor._se_v1("").intern() + e.toString());
                                    task.started = true;
                                    task.error = e;
                                    task.checkOwner();
                                    task.markReady();
                                    eventQueue.add(task);
                                } finally {
                                    // Delivering events after every task run means a task's result
                                    // is handed to listeners before the next task starts.
                                    drainTasks();

                                    if (!task.started) {
                                        task.onFinish();
                                    }
                                    // A task that ends neither ready nor running goes back into
                                    // the queue with status 0, so it is ordered by wakeTime with
                                    // no priority boost.
                                    if (!task.ready && !task.running) {
                                        task.status = 0;
                                        tq.offer(task);
                                    }
                                }
                                task = null;
                                mode = flagSet;
                                // fall through
                            case flagSet:
                                try {
                                    // Blocks until a task is due. An interrupt from interruptLoop
                                    // throws here, the exception is dropped and task stays null,
                                    // so the switch is left to drain events.
                                    task = tq.take();
                                    task.getClass();
                                } catch (Exception e) {
                                }

                                if (task != null) {
                                    // Tasks already ready or finished when taken are skipped and
                                    // the loop takes the next one.
                                    if (!task.ready && !task.finished) {
                                        mode = flagUnset;
                                    } else {
                                        task = null;
                                    }
                                    continue;
                                }
                                break;
                            // Leaves the switch, so events are drained before the loop restarts.
                            case flagAlt:
                                break;
                            default:
                                continue;
                        }
                        drainTasks();
                        continue restart;
                    }
                    // Pending tasks are dropped without onFinish when the loop stops.
                    tq.queue.clear();
                    return;
                }
            }
        }
    }

    /**
     * 任务线程池
     */
    public final class TaskThreadPool {

        /**
         * lock guards workers and the changes to activeCount. taskQueue is a SynchronousQueue, so
         * it hands a task to a waiting worker and holds nothing itself. workers maps a task type
         * to the worker bound to it. Idle workers wait keepAliveNanos (60 s) before leaving;
         * maxThreads starts at 0 and hardLimit at Integer.MAX_VALUE.
         */
        public final ReentrantLock lock;
        public final BlockingQueue<Task> taskQueue;
        public final HashMap<Integer, PoolWorker> workers;
        public volatile int activeCount;
        public volatile long keepAliveNanos;
        public volatile int maxThreads;
        public volatile int hardLimit;
        public ThreadFactory threadFactory;

        public TaskThreadPool() {
            this.lock = new ReentrantLock();
            this.taskQueue = new SynchronousQueue<Task>();
            this.workers = new HashMap<Integer, PoolWorker>();
            this.keepAliveNanos = TimeUnit.SECONDS.toNanos(60);
            this.maxThreads = 0;
            this.threadFactory = new NamedThreadFactory();
            this.hardLimit = Integer.MAX_VALUE;
        }

        /**
         * Follows the same order as the loop's pool branch: a live worker bound to the task's type
         * first, then a new thread under maxThreads, then a waiting worker, then a new thread
         * under hardLimit.
         */
        private void enqueueBound(Task task) {
            Objects.requireNonNull(task);

            if (task.type != 0) {
                ReentrantLock lk = lock;
                lk.lock();
                try {
                    PoolWorker target = workers.get(task.type);

                    if (target != null) {
                        target.localQueue.offer(task);
                        return;
                    }
                } finally {
                    lk.unlock();
                }
            }

            if (activeCount >= maxThreads || !tryStartWorker(task)) {

                if (!taskQueue.offer(task)) {
                    startOrOffer(task);
                } else {
                    if (activeCount == 0) {
                        startIdleWorker();
                    }
                }
            }
        }

        /**
         * The same as enqueueBound without the look-up by type, so the task is never routed to a
         * bound worker.
         */
        private void submitTask(Task task) {
            if (activeCount >= maxThreads || !tryStartWorker(task)) {

                if (!taskQueue.offer(task)) {
                    startOrOffer(task);
                } else {
                    if (activeCount == 0) {
                        startIdleWorker();
                    }
                }
            }
        }

        /**
         * Callers hold lock. The worker is registered under the task's type before its thread
         * exists, so tasks of that type can be queued on it at once; activeCount grows only when
         * the factory returns a thread. A null task gives a worker with no first task.
         */
        private Thread createThread(Task task) {
            PoolWorker worker = new PoolWorker(task);

            if (task != null && task.type != 0) {
                workers.put(task.type, worker);
            }
            Thread thread = threadFactory.newThread(worker);

            if (thread != null) {
                ++activeCount;
            }
            return thread;
        }

        /**
         * Creates at most one worker with no first task, when fewer than max(maxThreads, 1) are
         * active and the pool queue is not empty; the thread is started after the lock is
         * released.
         */
        public final void startIdleWorker() {
            Thread t = null;
            ReentrantLock lk = this.lock;
            lk.lock();

            try {

                if (this.activeCount < Math.max(this.maxThreads, 1) && !this.taskQueue.isEmpty()) {
                    t = this.createThread((Task) null);
                }
            } finally {
                lk.unlock();
            }

            if (t != null) {
                t.start();
            }
        }

        /**
         * Returns true only when a thread was created below maxThreads and started; starting
         * happens outside the lock.
         */
        public final boolean tryStartWorker(Task task) {
            Thread t = null;
            ReentrantLock lk = lock;
            lk.lock();
            try {
                if (activeCount < maxThreads) {
                    t = createThread(task);
                }
            } finally {
                lk.unlock();
            }

            if (t == null) {
                return false;
            } else {
                t.start();
                return true;
            }
        }

        /**
         * Called each time a worker leaves its task loop. If it was the last active worker and the
         * pool queue still has tasks, a replacement worker is started. Returning true tells the
         * worker to run its loop again because its own queue is not empty; on false it has been
         * removed from workers under its workerId.
         */
        public final boolean onWorkerExit(PoolWorker worker) {
            ReentrantLock lk = lock;
            lk.lock();

            try {
                activeCount--;

                if (activeCount == 0 && !taskQueue.isEmpty()) {
                    Thread t = createThread(null);

                    if (t != null) {
                        t.start();
                    }
                } else if (!worker.localQueue.isEmpty()) {
                    return true;
                }
                workers.remove(worker.workerId);
            } finally {
                lk.unlock();
            }
            return false;
        }

        /**
         * While more workers are active than maxThreads, a worker waits at most keepAliveNanos,
         * otherwise it blocks until a task arrives. For example with maxThreads 0 and one active
         * worker it waits 60 s, gets null and returns null, so the worker ends. Interrupts are
         * ignored and the wait starts again.
         */
        public final Task takeTask() {
            while (true) {
                try {
                    Task task;

                    do {
                        if (this.activeCount > this.maxThreads) {
                            task = this.taskQueue.poll(this.keepAliveNanos, TimeUnit.NANOSECONDS);
                        } else {
                            task = this.taskQueue.take();
                        }

                        if (task != null) {
                            return task;
                        }
                    } while (!this.taskQueue.isEmpty());

                    return null;
                } catch (InterruptedException e) {
                }
            }
        }

        /**
         * Only tries to create and start a new thread for the task while activeCount is below
         * hardLimit, returning whether one was started; nothing is queued.
         */
        public final boolean startOrOffer(Task task) {
            Thread t = null;
            ReentrantLock lk = this.lock;
            lk.lock();

            try {
                if (this.activeCount < this.hardLimit) {
                    t = this.createThread(task);
                }
            } finally {
                lk.unlock();
            }

            if (t == null) {
                return false;
            } else {
                t.start();
                return true;
            }
        }


        /**
         * Names each thread with the same prefix string followed by a counter starting at 1.
         */
        public final class NamedThreadFactory implements ThreadFactory {
            public final AtomicInteger counter;

            public NamedThreadFactory() {
                this.counter = new AtomicInteger(0);
            }

            @Override
            public final Thread newThread(Runnable r) {
                return new Thread(r, StringDecryptor._se_v1("").intern() + this.counter.incrementAndGet());
            }
        }

        public final class PoolWorker implements Runnable {

            /**
             * workerId is the task type the worker is bound to, 0 when unbound; pendingTask is the
             * first task given at creation; localQueue holds tasks routed to this worker by type.
             */
            public volatile int workerId;
            public volatile boolean running;
            public Task currentTask;
            public Task pendingTask;
            public final BlockingQueue<Task> localQueue;

            public PoolWorker(Task firstTask) {
                this.pendingTask = firstTask;
                this.localQueue = new LinkedBlockingQueue<Task>();
            }

            /**
             * The first task binds an unbound worker to its type. The task is run again at once
             * while it is periodic, has a non-zero wakeTime and is not ready; for example a
             * periodic task with wakeTime 500 that stays not ready repeats on this thread.
             */
            private void runTask(Task task) {
                if (this.workerId == 0) {
                    this.workerId = task.type;
                }

                Task cur = task;
                boolean runNext = true;

                while (runNext) {
                    try {
                        cur.beforeRun();
                        cur.updateState();
                    } catch (Exception e) {
                        AppLogger.log(StringDecryptor._se_v1("").intern() + e.toString());
                        cur.started = true;
                        cur.error = e;
                        cur.checkOwner();
                        cur.markReady();
                        dispatchObject(cur);
                        interruptLoop();
                    } finally {
                        if (!cur.started) {
                            cur.onFinish();
                        }

                        if (cur.ready || (!cur.periodic || cur.wakeTime == 0L)) {
                            cur = null;
                            runNext = false;
                        }

                    }
                }
            }

            /**
             * Only a bound worker reads its own queue. After waiting keepAliveNanos with nothing,
             * it checks again under lock because other threads add to localQueue while holding
             * that lock; if still empty it unbinds itself by leaving workers and resetting
             * workerId to 0, so later tasks of that type start a new worker.
             */
            private Task pollTask() {
                while (this.workerId != 0) {
                    try {
                        Task task = this.localQueue.poll(TaskThreadPool.this.keepAliveNanos, TimeUnit
                                .NANOSECONDS);

                        if (task != null) {
                            return task;
                        }

                        if (this.localQueue.isEmpty()) {
                            ReentrantLock lk = TaskThreadPool.this.lock;
                            lk.lock();

                            try {
                                if (!this.localQueue.isEmpty()) {
                                    continue;
                                }

                                TaskThreadPool.this.workers.remove(this.workerId);
                                this.workerId = 0;
                            } finally {
                                lk.unlock();
                            }
                            return null;
                        }
                    } catch (InterruptedException e) {
                    }
                }
                return null;
            }

            /**
             * Drops any tasks still bound to this worker when it stops for good.
             */
            private void clearLocal() {
                this.localQueue.clear();
                this.currentTask = null;
            }

            /**
             * Each pass takes tasks in order: the first task given at creation, then the worker's
             * own queue, then the shared pool queue; a null from both queues ends the pass, and
             * onWorkerExit decides whether another pass runs.
             */
            @Override
            public final void run() {
                boolean continueLoop = true;

                while (continueLoop) {
                    try {
                        try {
                            Task initial = this.pendingTask;
                            this.pendingTask = null;
                            Task task = initial;

                            while (true) {
                                if (task == null) {
                                    task = this.pollTask();
                                    if (task == null) {
                                        task = TaskThreadPool.this.takeTask();

                                        if (task == null) {
                                            break;
                                        }
                                    }
                                }

                                this.currentTask = null;
                                // The first task run by an unbound worker binds it to that task's
                                // type.
                                if (this.workerId == 0) {
                                    this.workerId = task.type;
                                }

                                Task cur = task;
                                boolean runNext = true;

                                while (runNext) {
                                    try {
                                        cur.beforeRun();
                                        cur.updateState();
                                    } catch (Exception e) {
                                        AppLogger.log(StringDecryptor._se_v1("").intern() + e.toString());
                                        cur.started = true;
                                        cur.error = e;
                                        cur.checkOwner();
                                        cur.markReady();
                                        // Failures are reported as events and the loop is woken to
                                        // deliver them, since this runs on a pool thread.
                                        dispatchObject(cur);
                                        interruptLoop();
                                    } finally {
                                        if (!cur.started) {
                                            cur.onFinish();
                                        }

                                        // The task is run again on this thread until it is ready,
                                        // not periodic, or has wakeTime 0.
                                        if (cur.ready || (!cur.periodic || cur.wakeTime == 0L)) {
                                            cur = null;
                                            runNext = false;
                                        }

                                    }
                                }
                                this.currentTask = task;
                                task = null;
                            }
                        } catch (Exception e) {
                            AppLogger.log(StringDecryptor._se_v1("").intern() + e.toString());
                        }
                    } catch (Throwable t) {
                        if (!TaskThreadPool.this.onWorkerExit(this)) {
                            this.clearLocal();
                        }
                        throw t;
                    }

                    // A normal end of the pass also reports the exit; a true result means tasks
                    // arrived on this worker's own queue and another pass is run.
                    continueLoop = TaskThreadPool.this.onWorkerExit(this);

                    if (!continueLoop) {
                        this.clearLocal();
                    }
                }
            }
        }
    }

    /**
     * Holds the single TaskDispatcher, created when getInstance first loads this class.
     */
    private static final class InstanceHolder {
        private static final TaskDispatcher INSTANCE = new TaskDispatcher();
    }
}
