/*
 * Tracks whether the push socket is up and drives resets, heartbeats and sending around that
 * state. tryConnect and disconnect feed updateState, which flips the connected field and calls
 * reset(true) on either change, clearing PushState.lastCheckTime before a heartbeat is sent.
 * checkNetwork does similar work when network availability changes, comparing against
 * PushState.lastNetworkState. Outgoing packets pass through sendMessage, which holds back most
 * packet types until onAuthenticated sets PushState.loggedIn, so login must run after the socket
 * connects. Session state lives in static PushState fields shared by every instance and static
 * method here.
 */
package com.igexin.push.connection;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.messenger.MessengerHandler;
import com.igexin.base.core.task.api.Callback;
import com.igexin.b.a.socket.MessageCode;
import com.igexin.b.a.socket.Packet;
import com.igexin.b.a.socket.TaskDispatcher;
import com.igexin.taskqueue.Task;
import com.igexin.taskqueue.TaskQueue;
import com.igexin.push.config.PushConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connect.ConnectManager;
import com.igexin.push.connect.XfrStore;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.HostAppBridge;
import com.igexin.push.core.PushState;
import com.igexin.push.core.ThreadManager;
import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.strategy.CmdDispatcher;
import com.igexin.push.strategy.SendCallback;
import com.igexin.push.strategy.codec.StrategyCodec;
import com.igexin.push.packet.AuthPacket;
import com.igexin.push.packet.BasePacket;
import com.igexin.push.packet.ClientInfoPacket;
import com.igexin.push.packet.NotifyPacket;
import com.igexin.push.protocol.event.StartEvent;
import com.igexin.push.protocol.event.StopEvent;
import com.igexin.push.timer.NetworkCheckTask;
import com.igexin.push.util.ConnectivityChecker;
import com.igexin.push.util.CryptoHelper;

public class ConnectionManager implements Callback {
    /**
     * Set by updateState and login; sendMessage hands packets to the socket dispatcher only while
     * this is true.
     */
    public boolean connected;
    public static String logPrefix = "";

    private int send(String str, BasePacket packet){
        // Shorthand for an untimed send with no callback.
        return sendMessage(str, packet, false);
    }

    /**
     * A PING code queues a StartEvent and a SYNC code queues a StopEvent; any other code does
     * nothing. Each branch then calls interruptLoop on the same dispatcher.
     */
    public static void switchStrategy(int switchId){
        if (switchId == MessageCode.PING ){
            com.igexin.base.core.task.TaskDispatcher.getInstance().dispatchObject(new StartEvent());
            com.igexin.base.core.task.TaskDispatcher.getInstance().interruptLoop();
        }else if(switchId == MessageCode.SYNC ){
            com.igexin.base.core.task.TaskDispatcher.getInstance().dispatchObject(new StopEvent());
            com.igexin.base.core.task.TaskDispatcher.getInstance().interruptLoop();
        }
    }

    public static void dispatch(BasePacket packet) {
        if (packet == null)
            return;
        PushDispatcher.getInstance().onPacket(packet);
    }

    /**
     * With heartbeat true, lastCheckTime is zeroed before the heartbeat, so updateState's later
     * check against 1500 cannot fire until a new delay is scheduled.
     */
    public static void reset(boolean heartbeat){
        AppLogger.log(logPrefix + StringDecryptor._se_v1("").intern() + heartbeat);

        if (heartbeat)
            PushState.lastCheckTime = 0L;

        TaskDispatcher.getInstance().sendHeartbeat();
    }

    private void updateState(boolean connected){
        long time = PushState.lastCheckTime;
        AppLogger.log(logPrefix + StringDecryptor._se_v1("").intern() + connected + StringDecryptor._se_v1("").intern() + this.connected + StringDecryptor._se_v1("").intern() + PushState.lastCheckTime);

        // Gaining and losing the connection both end in reset(true), the first by way of
        // connect().
        if(this.connected != connected){
            this.connected = connected;
            if(connected) {
                AppLogger.log(logPrefix + StringDecryptor._se_v1("").intern());
                connect();
            }else{
                AppLogger.log(logPrefix + StringDecryptor._se_v1("").intern());
                reset(true);
            }

        }else if(this.connected && !PushState.loggedIn &&  PushState.lastCheckTime > 1500) {
            AppLogger.log(logPrefix + StringDecryptor._se_v1("").intern());
            PushState.lastCheckTime = 0L;
            scheduleHeartbeat();
        }
    }

    public static void scheduleHeartbeat(){
        // The delay is stored in lastCheckTime so that updateState can compare it against 1500
        // later.
        PushState.lastCheckTime = CmdDispatcher.Holder.getInstance().strategy.nextDelay();
        NetworkCheckTask.getInstance().scheduleDelayed(PushState.lastCheckTime);
    }


    public static boolean isNotReady(){
        // True when either the configuration or the network flag is false.
        return !PushState.configured || !PushState.networkAvailable;
    }


    public static void checkNetwork(){
        ThreadManager.getInstance().schedule(ThreadManager.State.STARTING);

        boolean nConnected = ConnectivityChecker.hasActiveNetwork();
        boolean oConnected = PushState.lastNetworkState;
        AppLogger.log(logPrefix + StringDecryptor._se_v1("").intern() + nConnected + StringDecryptor._se_v1("").intern() + PushState.lastNetworkState);

        CmdDispatcher.Holder.getInstance().refresh();

        // Losing the network resets without clearing lastCheckTime.
        if(!nConnected){
            AppLogger.log(logPrefix + StringDecryptor._se_v1("").intern());
            reset(false);
        }else{
            // Only a change from no network to network triggers connect; a network that was
            // already up does not.
            if(!PushState.lastNetworkState) {
                AppLogger.log(logPrefix + StringDecryptor._se_v1("").intern());
                connect();
            }
        }

        // Runs on every call that sees a network, not only on transitions.
        if(nConnected) {
            ConnectManager.getInstance().reset();
        }

        // Stored last so the next call can detect a transition.
        PushState.lastNetworkState = nConnected;
    }

    private boolean isConnected(){
        return connected;
    }

    private static void connect(){
        AppLogger.log(logPrefix + StringDecryptor._se_v1("").intern());
        reset(true);
    }

    /**
     * Clears and flushes the connect info, moves the thread manager to STOPPING, drops queued
     * packet tasks, then resets without clearing lastCheckTime.
     */
    private static void stop(){
        ConnectManager.getInstance().getConnectInfo().reset();
        XfrStore info = ConnectManager.getInstance().getConnectInfo();

        ThreadManager.getInstance().schedule(ThreadManager.State.STOPPING);

        info.flush();

        if (isNotReady()) {
            AppLogger.log(logPrefix + StringDecryptor._se_v1("").intern());

        }else{
            AppLogger.log(logPrefix + StringDecryptor._se_v1("").intern());
        }

        // 清空task queue
        TaskQueue<Task> queue = com.igexin.base.core.task.TaskDispatcher.getInstance().taskQueue;
        if (queue != null) {
            // Removes queued tasks of the Packet class, so packets queued before stopping are not
            // sent later.
            queue.removeByClass(Packet.class);
        }

        reset(false);
    }

    private static void startConnection() {
        // Marks the strategy as unset before choosing a start path. Messenger mode writes to the
        // messenger. Otherwise heartbeats are scheduled only when crypto is initialized and
        // autoConnect is on.
        StrategyCodec.strategy = -1;
        if (PushState.messengerEnabled) {
            AppLogger.log(logPrefix + StringDecryptor._se_v1("").intern());
            MessengerHandler.getInstance().write(StringDecryptor._se_v1("").intern());
        } else if (CryptoHelper.isInitialized()) {
            if (PushState.autoConnect) {
                scheduleHeartbeat();
            } else {
                AppLogger.log(logPrefix + StringDecryptor._se_v1("").intern());
            }
        } else {
            AppLogger.log(logPrefix + StringDecryptor._se_v1("").intern());
        }
    }

    /**
     * Sends a packet to the connect address while connected.
     *
     * @return -1 for a null argument, -3 if not logged in and the packet is not
     *         allowed before login, -2 if sending failed, otherwise 0
     */
    public final int sendMessage(String server, BasePacket pkg, boolean inTime) {
        if (server == null || pkg == null) {
            return -1;
        }

        // Before login, only client info, notify and auth packets may go out, which is what lets
        // login() send its packets.
        if ((!PushState.loggedIn && !(pkg instanceof ClientInfoPacket)
                && !(pkg instanceof NotifyPacket) && !(pkg instanceof AuthPacket))) {
            AppLogger.log(StringDecryptor._se_v1("").intern() + pkg.getClass().getName());
            return -3;
        }

        if (connected) {

            if (inTime) {
                // A timeout of zero or less falls back to 10: connectTimeout 0 gives 10, while 30
                // stays 30.
                int time = PushConfig.connectTimeout > 0 ? PushConfig.connectTimeout : 10;
                if (TaskDispatcher.getInstance()
                        .send(pkg, time,
                                new SendCallback(), this) == null) {
                    return -2;
                }
            } else {
                // A null result from the dispatcher means the packet was not accepted, reported as
                // -2.
                if (TaskDispatcher.getInstance().send(pkg, 0, null, this) == null) {
                    return -2;
                }
            }
        }

        return 0;
    }

    /**
     * The socket is connected: the client sends its login, its key first when the crypto keys are loaded. The server
     * answers with the auth result (AuthCmd) and the login status (StatusPacket).
     */
    public final void login() {
        connected = true;
        // A null token becomes an empty string so that sendMessage's null check does not reject
        // the login with -1.
        String clientId = PushState.clientToken == null ? "" : PushState.clientToken;
        // The client info packet is sent only when crypto is initialized, and always before the
        // auth packet.
        if (CryptoHelper.isInitialized()) {
            ClientInfoPacket info = new ClientInfoPacket();
            info.clientId = clientId;
            sendMessage(clientId, info, false);
        }
        // The auth packet carries the raw clientToken, which may still be null here.
        sendMessage(clientId, new AuthPacket(PushState.appId, PushState.appKey, PushState.clientToken, PushState.deviceId), false);
    }

    /** The server accepted the login: the session is signed in, and every packet may go out. */
    public final void onAuthenticated() {
        PushState.loggedIn = true;
    }

    public final void tryConnect() {
        boolean configured = PushState.configured;
        boolean networkAvailable = PushState.networkAvailable;
        // Quiet hours are judged against the current wall-clock time.
        boolean allowed = !ConnectivityChecker.isInQuietHours(System.currentTimeMillis());
        boolean permitted = !ConnectivityChecker.isBlockedByConfig();
        boolean connect = configured && networkAvailable && allowed && permitted;

        // When any of the four checks fails, nothing changes.
        if(connect)
            updateState(true);
    }

    public final void disconnect() {
        // Runs before the login flag is cleared, so updateState's not-logged-in check still sees
        // the old login state.
        updateState(false);

        if (PushState.loggedIn) {
            // Clearing loggedIn makes sendMessage block every packet except the login types again
            // until onAuthenticated runs.
            PushState.loggedIn = false;
            HostAppBridge.getInstance().stop();
        }
        AppLogger.log(logPrefix + StringDecryptor._se_v1("").intern());
        ConnectManager.getInstance().getConnectInfo().flush();
    }
}
