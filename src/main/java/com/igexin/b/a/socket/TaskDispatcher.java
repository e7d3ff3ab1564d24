/*
 * Coordinates one socket connection, its connect, read and write loops, and a list of sent packets
 * that wait for a timeout. startConnect enqueues a connect task whose callbacks post messages to
 * the main handler. connect(Socket) then builds the read and write loops on the socket streams and
 * asks the connection manager to log in. Sent packets with a positive priority and a callback are
 * kept in tasks, sorted by send time plus priority seconds. processTasks, under LOCK, fires or
 * dispatches them and schedules the next wakeup. Loop errors go through scheduleLoop, which posts
 * one handler message until resetRunning clears the pending flag.
 */
package com.igexin.b.a.socket;

import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.base64.ChainNode;
import com.igexin.base.lib.net.transport.socket.callback.ConnectCallback;
import com.igexin.base.lib.net.transport.socket.callback.PacketListener;
import com.igexin.base.lib.net.transport.socket.callback.SocketCallback;
import com.igexin.base.core.task.api.Callback;
import com.igexin.base.core.task.api.RetryPolicy;
import com.igexin.taskqueue.Task;
import com.igexin.taskqueue.TaskBase;
import com.igexin.push.connection.ConnectionManager;
import com.igexin.push.core.PushCore;
import com.igexin.push.strategy.CmdDispatcher;
import com.igexin.push.util.DeviceProperties;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class TaskDispatcher {
    private static final String EMPTY_TEXT = "";
    /**
     * Guards tasks and delayMillis in enqueueTask, processTasks and clearTasks, which run on the
     * writer's callback thread and the scheduling thread.
     */
    public static final Object LOCK = new Object();
    public Socket socket;
    public ReadLoop readLoop;
    public PacketWriter writeLoop;
    public SocketConnectTask connectLoop;
    /**
     * Set by finishIfIdle after a reset and cleared by resumeTasks, so finishIfIdle resets at most
     * once between resumes.
     */
    public boolean reconnecting;
    /**
     * Milliseconds until the next tracked packet is due: set from the head task's priority on
     * enqueue, and lowered by processTasks to the smallest remaining delay it sees.
     */
    public long delayMillis;
    private ChainNode config;
    /**
     * Lets scheduleLoop post only one error message until resetRunning clears it.
     */
    private final AtomicBoolean messagePending = new AtomicBoolean(false);
    public Lock lock;
    /**
     * Created together with lock; submitTask signals it after each offer so any thread waiting on
     * it sees the new pending task.
     */
    public Condition condition = (lock = new ReentrantLock()).newCondition();
    public final List<Task> tasks = new ArrayList<Task>();
    /**
     * Tasks queued by submitTask; clearTasks marks each one ready and empties the queue.
     */
    public ConcurrentLinkedQueue<Task> pendingTasks = new ConcurrentLinkedQueue<Task>();
    /**
     * Nulls sort last; others sort by timestamp plus priority seconds, e.g. timestamp 1000 with
     * priority 5 gives 6000, and timestamp 3000 with priority 2 gives 5000, so the second sorts
     * first.
     */
    public final Comparator<Task> taskComparator = new Comparator() {
        @Override
        public final int compare(Object a, Object b) {
            Task t1 = (Task) a;
            Task t2 = (Task) b;
            if (t1 == null) {
                return 1;
            }
            if (t2 == null) {
                return -1;
            }

            return compareTasks(t1, t2);
        }

        private int compareTasks(Task a, Task b) {
            return Long.compare(a.timestamp + TimeUnit.SECONDS.toMillis(a.priority), b.timestamp + TimeUnit.SECONDS.toMillis(b.priority));
        }
    };

    /**
     * All loop callbacks post here, always with a MessageCode value minus one as the what field.
     */
    private final Handler handler = PushCore.Holder.getInstance().mainHandler;

    private TaskDispatcher() {
    }

    public static Handler getHandler(TaskDispatcher dispatcher) {
        return dispatcher.handler;
    }

    public static TaskDispatcher getInstance() {
        return SingletonHolder.get();
    }

    public static void triggerSchedule(TaskDispatcher dispatcher) {
        dispatcher.scheduleLoop();
    }

    /**
     * Only tasks with a positive priority and a callback are tracked; all others are marked ready
     * at once and never enter the list.
     */
    private void enqueueTask(Task task) {
        if (task.priority > 0 && task.callback != null) {
            long now = (task.timestamp = System.currentTimeMillis());
            synchronized (LOCK) {
                tasks.add(task);
                Collections.sort(tasks, taskComparator);
                // Dereferences owner, so a null owner throws NullPointerException after the task
                // was already added.
                task.owner.getClass();
                // The delay comes from the head of the sorted list, not necessarily the task just
                // added; e.g. a head with priority 10 gives 10000 ms.
                delayMillis = TimeUnit.SECONDS.toMillis(tasks.get(0).priority);
                if (delayMillis > 0) {
                    // A wakeup is scheduled only when this is the only tracked task; later
                    // additions rely on the wakeup already pending or on processTasks
                    // rescheduling.
                    if (tasks.size() == 1) {
                        long baseDelay = com.igexin.base.core.task.TaskDispatcher.delayMillis;
                        String owner = task.owner.getClass().getName();
                        AppLogger.log(new StringBuilder(StringDecryptor.decrypt(EMPTY_TEXT).intern())
                                .append(task.toString())
                                .append(StringDecryptor.decrypt(EMPTY_TEXT).intern())
                                .append(owner).append(EMPTY_TEXT)
                                .append(delayMillis + baseDelay).toString());
                        com.igexin.base.core.task.TaskDispatcher.getInstance().scheduleWakeup(now + delayMillis + baseDelay);
                    }
                }

                tasks.size();
                return;
            }
        }
        task.markReady();
    }

    /**
     * Builds the read loop on the socket's input stream, with the current config, in the same way
     * as connect(Socket).
     */
    private void startReader(Socket socket) throws IOException {
        readLoop = new ReadLoop(new StreamReader(socket.getInputStream()), config);
        readLoop.callback = new SocketCallback() {
            @Override
            public final void onFinished() {
                getHandler(TaskDispatcher.this).sendEmptyMessage(MessageCode.LOOP_FINISHED - 1);
            }

            @Override
            public final void onError(Exception e) {
                AppLogger.log(new StringBuilder(StringDecryptor.decrypt(EMPTY_TEXT).intern())
                        .append(e.toString()).toString());
                // An error whose message equals the decrypted constant goes to the command
                // dispatcher's read-failure handler; any other error goes to scheduleLoop.
                if (e.getMessage() != null && e.getMessage().equals(StringDecryptor.decrypt(EMPTY_TEXT).intern())) {
                    CmdDispatcher.Holder.getInstance().handleReadFailure();
                } else {
                    triggerSchedule(TaskDispatcher.this);
                }
            }

            @Override
            public final void onStarted() {
            }
        };
        com.igexin.base.core.task.TaskDispatcher.getInstance().enqueueTask(readLoop, true);
    }

    private void startWriter(Socket socket) throws IOException {
        writeLoop = new PacketWriter(new SocketWriter(socket.getOutputStream()), config);
        writeLoop.listener = new PacketListener() {
            @Override
            public final void onFinished() {
                getHandler(TaskDispatcher.this).sendEmptyMessage(MessageCode.LOOP_FINISHED - 1);
            }

            @Override
            public final void onTaskSent(Task task) {
                // For listed brands, sent packets are neither tracked nor marked ready here.
                if (DeviceProperties.isBrandListed()) {
                    return;
                }
                enqueueTask(task);
            }

            @Override
            public final void onError(Exception e) {
                AppLogger.log(new StringBuilder(StringDecryptor.decrypt(EMPTY_TEXT).intern())
                        .append(e.toString()).toString());
                triggerSchedule(TaskDispatcher.this);
            }

            private void enqueueTask(Task task) {
                TaskDispatcher dispatcher = TaskDispatcher.this;
                if (task.priority > 0 && task.callback != null) {
                    long now = (task.timestamp = System.currentTimeMillis());
                    synchronized (LOCK) {
                        dispatcher.tasks.add(task);
                        Collections.sort(dispatcher.tasks, dispatcher.taskComparator);
                        task.owner.getClass();
                        dispatcher.delayMillis = TimeUnit.SECONDS.toMillis(dispatcher.tasks.get(0).priority);
                        if (dispatcher.delayMillis > 0) {
                            if (dispatcher.tasks.size() == 1) {
                                long baseDelay = com.igexin.base.core.task.TaskDispatcher.delayMillis;
                                String owner = task.owner.getClass().getName();
                                AppLogger.log(new StringBuilder(StringDecryptor.decrypt(EMPTY_TEXT).intern())
                                        .append(task.toString())
                                        .append(StringDecryptor.decrypt(EMPTY_TEXT).intern())
                                        .append(owner).append(EMPTY_TEXT)
                                        .append(dispatcher.delayMillis + baseDelay).toString());
                                com.igexin.base.core.task.TaskDispatcher.getInstance().scheduleWakeup(now + dispatcher.delayMillis + baseDelay);
                            }
                        }
                        dispatcher.tasks.size();
                        return;
                    }
                }
                task.markReady();
            }
        };
        com.igexin.base.core.task.TaskDispatcher.getInstance().enqueueTask(writeLoop, true);
    }

    private static void initHandler() {
        PushCore.Holder.getInstance();
        ConnectionManager.switchStrategy(MessageCode.ERROR);
    }

    /**
     * getAndSet makes errors from the connect, read and write loops collapse into a single ERROR
     * message until resetRunning clears the flag.
     */
    private void scheduleLoop() {
        if (!messagePending.getAndSet(true)) {
            handler.sendEmptyMessage(MessageCode.ERROR - 1);
        }
    }

    /**
     * Pending work is cleared first. If no loop exists, or all loops have finished (which also
     * drops them), the running state is reset. Otherwise the loops are stopped, and each one's
     * onFinished later posts LOOP_FINISHED.
     */
    private void resetOrStop() {
        clearTasks();

        // && binds tighter than ||, so allTasksFinished is only called when at least one loop
        // reference is non-null.
        if (connectLoop == null && writeLoop == null && readLoop == null || allTasksFinished()) {
            resetRunning();
        } else {
            closeConnections();
        }
    }

    /**
     * Returns early while a socket is open or a connect task exists, so at most one connect
     * attempt runs at a time.
     */
    public final void startConnect() {
        Socket currentSocket = socket;
        boolean isConnected = currentSocket != null && !currentSocket.isClosed();
        if (isConnected || connectLoop != null) {
            AppLogger.log(new StringBuilder(StringDecryptor.decrypt(EMPTY_TEXT).intern())
                    .append(isConnected)
                    .append(StringDecryptor.decrypt(EMPTY_TEXT).intern())
                    .append(connectLoop).toString());
            return;
        }
        AppLogger.log(StringDecryptor.decrypt(EMPTY_TEXT).intern(), new Object[0]);
        connectLoop = new SocketConnectTask(new ConnectCallback() {
            @Override
            public final void onFinished() {
                getHandler(TaskDispatcher.this).sendEmptyMessage(MessageCode.LOOP_FINISHED - 1);
            }

            @Override
            public final void onError(Exception e) {
                AppLogger.log(new StringBuilder(StringDecryptor.decrypt(EMPTY_TEXT).intern())
                        .append(e.toString()).toString());
                triggerSchedule(TaskDispatcher.this);
            }

            @Override
            public final void onConnected(Socket s) {
                // The connected socket travels in Message.obj; the handler is expected to pass it
                // to connect(Socket).
                Message message = Message.obtain();
                message.obj = s;
                message.what = MessageCode.CONNECTED - 1;
                getHandler(TaskDispatcher.this).sendMessage(message);
            }

            @Override
            public final void onAborted() {
                getHandler(TaskDispatcher.this).sendEmptyMessage(MessageCode.CONNECT_ABORTED - 1);
            }
        });
        com.igexin.base.core.task.TaskDispatcher.getInstance().enqueueTask(connectLoop, true);
    }

    /**
     * Called only from allTasksFinished, once every loop has finished. It detaches the streams
     * from the loops and drops every reference, so startConnect can build a new connection.
     */
    private void clearConnections() {
        PacketWriter writerTask = writeLoop;
        if (writerTask != null) {
            writerTask.writer = null;
            writeLoop = null;
        }
        ReadLoop readerTask = this.readLoop;
        if (readerTask != null) {
            readerTask.reader = null;
            this.readLoop = null;
        }
        connectLoop = null;
        socket = null;
    }

    /**
     * Resets only when all loops are done and no reset has happened since the last resumeTasks.
     */
    private void finishIfIdle() {
        if (allTasksFinished() && !reconnecting) {
            resetRunning();
            reconnecting = true;
        }
    }

    private boolean isSocketOpen() {
        Socket currentSocket = socket;
        return currentSocket != null && !currentSocket.isClosed();
    }

    /**
     * Offers the task and wakes waiters while holding lock. Any exception is swallowed, including
     * an unlock failure when lock() itself failed, so callers never see an error.
     */
    public final void submitTask(Task task) {
        try {
            lock.lock();
            pendingTasks.offer(task);
            condition.signalAll();
            return;
        } catch (Exception ignored) {
            return;
        } finally {
            try {
                lock.unlock();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Queues a packet of its owner (the sender) for the write loop; with a timeout (seconds) and a policy the write
     * loop tracks its answer.
     */
    public final Packet send(TaskBase packet, int timeout, RetryPolicy policy, Callback owner) {
        Packet task = new Packet(packet);
        task.setPolicy(timeout, policy);
        task.setOwner(owner);
        submitTask(task);
        return task;
    }

    /**
     * Pushes the new config into live loops, so parsing and serialization switch over without
     * rebuilding the connection.
     */
    public final void setConfig(ChainNode chainNode) {
        config = chainNode;
        ReadLoop readerTask = readLoop;
        if (readerTask != null) {
            readerTask.config = chainNode;
        }
        PacketWriter writerTask = writeLoop;
        if (writerTask != null) {
            writerTask.serializer = chainNode;
        }
    }

    /**
     * Walks tasks in sorted order. The first due task is marked ready, notified, removed, and then
     * retryLater posts a new pass. If none is due, the head task is dispatched and removed anyway,
     * and a wakeup is scheduled for the remaining ones.
     */
    public final void processTasks(String source) {
        if (DeviceProperties.isBrandListed()) return;
        long now = System.currentTimeMillis();

        synchronized (LOCK) {
            AppLogger.log(new StringBuilder(StringDecryptor.decrypt(EMPTY_TEXT).intern())
                    .append(source).append(StringDecryptor.decrypt(EMPTY_TEXT).intern()).toString());

            // Fire the first due task; otherwise track the shortest remaining delay.
            boolean hasReadyTasks = false;
            Iterator<Task> iterator = tasks.iterator();
            while (iterator.hasNext()) {
                Task task = iterator.next();
                // Every tracked task has a non-null callback, because enqueueTask only adds tasks
                // that have one.
                if (task.callback.isDue(now, task)) {
                    task.markReady();
                    task.callback.onDue();
                    iterator.remove();
                    hasReadyTasks = true;
                    break;
                }
                long candidate = task.callback.getDelay(now, task);
                // Keeps the smaller of the previous value and this task's delay; e.g. a current
                // 10000 and a candidate 4000 give 4000. A negative value is always replaced.
                if (delayMillis < 0 || delayMillis > candidate) {
                    delayMillis = candidate;
                }
            }

            // Any earlier wakeup is cancelled before either branch, so only the one scheduled
            // below, if any, stays pending.
            com.igexin.base.core.task.TaskDispatcher.getInstance().cancelWakeup();

            if (hasReadyTasks) {
                AppLogger.log(StringDecryptor.decrypt(EMPTY_TEXT).intern());
                retryLater();
                return;
            }

            if (tasks.size() > 0) {
                Task next = tasks.get(0);
                next.markReady();
                com.igexin.base.core.task.TaskDispatcher.getInstance().dispatchObject(next);
                tasks.remove(next);
                String className = next.owner.getClass().getSimpleName();
                AppLogger.log(new StringBuilder(StringDecryptor.decrypt(EMPTY_TEXT).intern())
                        .append(next.toString())
                        .append(StringDecryptor.decrypt(EMPTY_TEXT).intern())
                        .append(className)
                        .toString());
            }

            int remaining = tasks.size();
            AppLogger.log(StringDecryptor.decrypt(EMPTY_TEXT).intern().concat(String.valueOf(remaining)));

            // Wakes at now plus the tracked delay plus the base dispatcher's own delay offset.
            if (remaining > 0 && delayMillis > 0) {
                AppLogger.log(new StringBuilder(StringDecryptor.decrypt(EMPTY_TEXT).intern())
                        .append(delayMillis).toString());
                com.igexin.base.core.task.TaskDispatcher.getInstance().scheduleWakeup(now + delayMillis + com.igexin.base.core.task.TaskDispatcher.delayMillis);
            }
            return;
        }
    }

    /**
     * Stops if the connect task was cancelled in the meantime; a null connectLoop or a stream
     * failure throws into the catch, which routes to scheduleLoop.
     */
    public final void connect(Socket socket) {
        try {
            if (connectLoop.isCanceled()) {
                return;
            }

            // The socket is stored before the streams are opened, so closeConnections can still
            // close it if opening a stream fails.
            this.socket = socket;

            readLoop = new ReadLoop(new StreamReader(socket.getInputStream()), config);
            readLoop.callback = new SocketCallback() {
                @Override
                public final void onFinished() {
                    getHandler(TaskDispatcher.this).sendEmptyMessage(MessageCode.LOOP_FINISHED - 1);
                }

                @Override
                public final void onError(Exception e) {
                    AppLogger.log(new StringBuilder(StringDecryptor.decrypt(EMPTY_TEXT).intern())
                            .append(e.toString()).toString());
                    if (e.getMessage() != null && e.getMessage().equals(StringDecryptor.decrypt(EMPTY_TEXT).intern())) {
                        CmdDispatcher.Holder.getInstance().handleReadFailure();
                    } else {
                        triggerSchedule(TaskDispatcher.this);
                    }
                }

                @Override
                public final void onStarted() {
                }
            };
            com.igexin.base.core.task.TaskDispatcher.getInstance().enqueueTask(readLoop, true);

            writeLoop = new PacketWriter(new SocketWriter(socket.getOutputStream()), config);
            writeLoop.listener = new PacketListener() {
                @Override
                public final void onFinished() {
                    getHandler(TaskDispatcher.this).sendEmptyMessage(MessageCode.LOOP_FINISHED - 1);
                }

                @Override
                public final void onTaskSent(Task task) {
                    if (DeviceProperties.isBrandListed()) {
                        return;
                    }
                    enqueueTask(task);
                }

                @Override
                public final void onError(Exception e) {
                    AppLogger.log(new StringBuilder(StringDecryptor.decrypt(EMPTY_TEXT).intern())
                            .append(e.toString()).toString());
                    triggerSchedule(TaskDispatcher.this);
                }

                private void enqueueTask(Task task) {
                    TaskDispatcher dispatcher = TaskDispatcher.this;
                    if (task.priority > 0 && task.callback != null) {
                        long now = (task.timestamp = System.currentTimeMillis());
                        synchronized (LOCK) {
                            dispatcher.tasks.add(task);
                            Collections.sort(dispatcher.tasks, dispatcher.taskComparator);
                            task.owner.getClass();
                            dispatcher.delayMillis = TimeUnit.SECONDS.toMillis(dispatcher.tasks.get(0).priority);
                            if (dispatcher.delayMillis > 0) {
                                if (dispatcher.tasks.size() == 1) {
                                    long baseDelay = com.igexin.base.core.task.TaskDispatcher.delayMillis;
                                    String owner = task.owner.getClass().getName();
                                    AppLogger.log(new StringBuilder(StringDecryptor.decrypt(EMPTY_TEXT).intern())
                                            .append(task.toString())
                                            .append(StringDecryptor.decrypt(EMPTY_TEXT).intern())
                                            .append(owner).append(EMPTY_TEXT)
                                            .append(dispatcher.delayMillis + baseDelay).toString());
                                    com.igexin.base.core.task.TaskDispatcher.getInstance().scheduleWakeup(now + dispatcher.delayMillis + baseDelay);
                                }
                            }
                            dispatcher.tasks.size();
                            return;
                        }
                    }
                    task.markReady();
                }
            };
            com.igexin.base.core.task.TaskDispatcher.getInstance().enqueueTask(writeLoop, true);
            // Login starts only after both loops are enqueued, so login packets have a writer and
            // replies have a reader.
            ConnectionManager manager = PushCore.Holder.getInstance().connectionManager;
            if (manager != null) {
                manager.login();
            }
        } catch (Exception ex) {
            AppLogger.log(new StringBuilder(StringDecryptor.decrypt(EMPTY_TEXT).intern())
                    .append(ex.toString()).toString());
            scheduleLoop();
        }
    }

    /**
     * Clearing the flag lets the next loop error post a fresh ERROR message.
     */
    public final void resetRunning() {
        messagePending.set(false);
        PushCore.Holder.getInstance();
        ConnectionManager.switchStrategy(MessageCode.RESET);
    }

    public final synchronized void sendHeartbeat() {
        handler.sendEmptyMessage(MessageCode.HEARTBEAT - 1);
    }

    public final synchronized void resumeTasks() {
        handler.sendEmptyMessage(MessageCode.RESUME - 1);
        // Lets finishIfIdle perform its reset again after the next teardown.
        reconnecting = false;
    }

    public final synchronized void retryLater() {
        AppLogger.log(StringDecryptor.decrypt(EMPTY_TEXT).intern());
        scheduleLoop();
    }

    public final synchronized void onSocketError() {
        AppLogger.log(StringDecryptor.decrypt(EMPTY_TEXT).intern());
        scheduleLoop();
    }

    /**
     * Stops every loop before closing the socket. ReadLoop.stop marks the loop cancelled, so the
     * exception caused by closing the socket reports as normal completion. Close failures are
     * ignored.
     */
    public final void closeConnections() {
        AppLogger.log(StringDecryptor.decrypt(EMPTY_TEXT).intern(), new Object[0]);
        SocketConnectTask connectLoopCopy = connectLoop;
        if (connectLoopCopy != null) {
            connectLoopCopy.stop();
        }

        PacketWriter writeLoopCopy = writeLoop;
        if (writeLoopCopy != null) {
            writeLoopCopy.stop();
        }

        ReadLoop readLoopCopy = readLoop;
        if (readLoopCopy != null) {
            readLoopCopy.stop();
        }

        Socket currentSocket = socket;
        if (currentSocket != null) {
            try {
                if (!currentSocket.isClosed()) {
                    socket.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A null loop counts as finished. When every loop is done, this check also drops all
     * connection references as a side effect.
     */
    public final boolean allTasksFinished() {
        if (connectLoop != null && !connectLoop.finished) {
            return false;
        }
        if (readLoop != null && !readLoop.finished) {
            return false;
        }
        if (writeLoop != null && !writeLoop.finished) {
            return false;
        }
        clearConnections();
        return true;
    }

    /**
     * The tracked list is only emptied for non-listed brands, after cancelling the pending wakeup;
     * the submitted queue is emptied in every case. Each task is marked ready before it is
     * dropped.
     */
    public final void clearTasks() {
        if (!DeviceProperties.isBrandListed()) {
            com.igexin.base.core.task.TaskDispatcher.getInstance().cancelWakeup();
            AppLogger.log(StringDecryptor.decrypt(EMPTY_TEXT).intern());
            synchronized (LOCK) {
                if (!tasks.isEmpty()) {
                    Iterator<Task> iterator = tasks.iterator();
                    while (iterator.hasNext()) {
                        Task task = iterator.next();
                        task.markReady();
                    }
                    tasks.clear();
                }
            }
        }
        if (!pendingTasks.isEmpty()) {
            Iterator<Task> iterator = pendingTasks.iterator();
            while (iterator.hasNext()) {
                Task task = iterator.next();
                task.markReady();
            }
            pendingTasks.clear();
        }
    }

    /**
     * The instance is created when this holder class is first initialised, which the JVM does once
     * and thread-safely on the first get().
     */
    public static final class SingletonHolder {
        private static final TaskDispatcher INSTANCE = new TaskDispatcher();

        private SingletonHolder() {
        }

        public static TaskDispatcher get() {
            return INSTANCE;
        }
    }
}
