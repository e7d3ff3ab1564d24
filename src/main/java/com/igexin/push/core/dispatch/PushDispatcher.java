/*
 * Dispatches push-service work for the host app and the push connection. The singleton is
 * registered as a BaseAction and ConnectionListener: onPacket hands each incoming packet to a
 * handler chosen by its packet type, and onEvent turns packets, StopEvent and StartEvent into
 * connection-state changes. Static entry points take intents and command bundles from the host app
 * and map a bundle's action string to a command number. Each command either sends a message
 * through the PushCore connection manager, stores a report in SqliteItemStore so resendPending can
 * send it again, or updates PushConfig and saves it through SdkConfigSaveTask. State is shared
 * through PushState static fields such as the client token, the online flag, send counters and
 * timestamps, which several methods read and write.
 */
package com.igexin.push.core.dispatch;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.base.core.event.EventQueue;
import com.igexin.framework.common.log.AppLogger;
import com.igexin.messenger.MessengerHandler;
import com.igexin.base.core.task.TaskDispatcher;
import com.igexin.base.core.task.net.socket.SocketMonitor;
import com.igexin.base.codec.Codec;
import com.igexin.push.config.PushConfig;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.config.SdkConfigSaveTask;
import com.igexin.push.connection.ConnectionListener;
import com.igexin.push.connection.ConnectionManager;
import com.igexin.push.core.MessageCodes;
import com.igexin.push.core.PushCommands;
import com.igexin.push.core.PushContext;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.HostAppBridge;
import com.igexin.push.core.PushState;
import com.igexin.push.core.PushTaskManager;
import com.igexin.push.core.ThreadManager;
import com.igexin.push.core.action.ConnectStateAction;
import com.igexin.push.core.action.HeartbeatAction;
import com.igexin.push.core.action.ReconnectAction;
import com.igexin.push.core.dispatch.action.ScheduleAction;
import com.igexin.push.core.action.SessionAction;
import com.igexin.push.core.action.StartupTask;
import com.igexin.push.core.dispatch.handler.DelegateAction;
import com.igexin.push.core.action3.ClientInfo;
import com.igexin.push.core.action3.StoredItem;
import com.igexin.push.core.keyvalue.LockedFileStore;
import com.igexin.push.core.storage.SettingsStore;
import com.igexin.push.core.storage.SqliteItemStore;
import com.igexin.b.a.socket.ReadLoop;
import com.igexin.taskqueue.TaskBase;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.connect.XfrStore;
import com.igexin.push.connect.ConnectManager;
import com.igexin.push.strategy.codec.StrategyCodec;
import com.igexin.push.protocol.event.StartEvent;
import com.igexin.push.protocol.event.StopEvent;
import com.igexin.push.packet.AuthCmd;
import com.igexin.push.packet.ConnectStateCmd;
import com.igexin.push.protocol.packet.ErrorPacket;
import com.igexin.push.packet.BasePacket;
import com.igexin.push.packet.PushMessage;
import com.igexin.push.packet.ExtendedMessage;
import com.igexin.push.strategy.packet.HeartbeatCmd;
import com.igexin.push.packet.SessionCmd;
import com.igexin.push.packet.StatusPacket;
import com.igexin.push.schedule.BaseTask;
import com.igexin.push.schedule.BiUploadScheduler;
import com.igexin.push.schedule.CacheCleaner;
import com.igexin.push.schedule.periodic.PeriodicTask;
import com.igexin.push.task.WakeScheduler;
import com.igexin.push.timer.HeartbeatTask;
import com.igexin.push.timer.NetworkCheckTask;
import com.igexin.push.util.ConnectivityChecker;
import com.igexin.push.util.ContextChecker;
import com.igexin.push.util.CryptoHelper;
import com.igexin.push.util.DeviceProperties;
import com.igexin.push.util.FileStore;
import com.igexin.push.util.PushServiceHelper;
import com.igexin.sdk.main.FeedbackImpl;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance exists, built by getInstance. Its packet handlers are kept in a static table
 * that onPacket reads, and the static helpers work only through PushState, PushConfig and the
 * singletons they call.
 */
public class PushDispatcher extends BaseAction implements ConnectionListener {

    private static final String EMPTY = "";
    /**
     * Maps a packet type to the action that handles it. The private constructor fills it, and
     * onPacket looks entries up by BasePacket.packetType.
     */
    private static SparseArray<BaseAction> handlers;
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built instance
     * to another thread.
     */
    private static volatile PushDispatcher instance;

    /**
     * Registers seven handlers under fixed packet-type keys. A packet whose type has no entry
     * still counts in onPacket, but no handler runs for it.
     */
    private PushDispatcher() {
        (handlers = new SparseArray<>()).put(0, new HeartbeatAction());
        handlers.put(5, new StartupTask());
        handlers.put(37, new ScheduleAction());
        handlers.put(9, new SessionAction());
        handlers.put(20, new ReconnectAction());
        handlers.put(26, new DelegateAction());
        handlers.put(97, new ConnectStateAction());
    }

    public static Class getServiceClass(Context context) {
        // Delegates to the PushContext holder with the given context, not PushState.context.
        return PushContext.Holder.getInstance().getServiceClass(context);
    }

    public static String joinKey(String first, String second) {
        // Puts the separator string between the two parts, so a null part shows up as the text
        // "null" in the key.
        return first + StringDecryptor._se_v1("").intern() + second;
    }

    /**
     * Handles an ordinary start. It clears the external-start flag, records the launch source,
     * re-announces the online state, and keeps the custom-service-class file in step with the
     * class in use. A null intent is ignored and nothing changes.
     */
    public static void handleStartIntent(Intent intent) {
        Object[] args = new Object[0];
        AppLogger.log(StringDecryptor._se_v1("").intern(), args);
        if (intent == null) {
            return;
        }
        PushCore.Holder.getInstance();
        PushCore.setExternalStart(false);
        String key = StringDecryptor._se_v1("").intern();
        // A missing extra leaves the launch source as an empty string rather than null, so later
        // readers need no null check.
        PushState.launchSource = intent.hasExtra(key) ? intent.getStringExtra(key) : "";
        // The flag is reset first and set again only after notifyOnline actually runs, so it shows
        // whether the host was told in this start.
        PushState.onlineNotified = false;
        if (PushState.online) {
            HostAppBridge.getInstance().notifyOnline();
            PushState.onlineNotified = true;
        }
        // The service-class file is touched only when the context is valid and a file path is
        // configured. Otherwise the method ends here.
        if (ContextChecker.isValid(PushState.context) && PushState.customServiceFile != null) {
            String name = PushContext.Holder.getInstance().getServiceClass(PushState.context).getName();
            // a custom service class is remembered in a file, the default one removes that file
            if (!MessageCodes.DEFAULT_SERVICE_CLASS.equals(name)) {
                // The class name is encoded before it is written. If Codec.encode returns null,
                // nothing is written, but the method still returns without reaching the delete
                // below.
                byte[] encrypted = Codec.encode(name.getBytes());
                if (encrypted != null) {
                    FileStore.writeBytes(encrypted, PushState.customServiceFile, false);
                }
                return;
            }
            // File.delete returns true only when a file was actually removed, so the log line is
            // written only in that case.
            if (new File(PushState.customServiceFile).delete()) {
                String path = PushState.customServiceFile;
                AppLogger.log(new StringBuilder(StringDecryptor._se_v1("").intern())
                        .append(PushState.customServiceFile)
                        .append(StringDecryptor._se_v1("").intern()).toString());
            }
        }
    }

    /**
     * Runs one host-app command from a bundle. The bundle must not be null, because getString is
     * called on it directly. PushCommands.init runs before anything else.
     */
    public static void handleCommand(Bundle bundle) {
        PushCommands.init();
        String actionKey = StringDecryptor._se_v1("").intern();
        String action = bundle.getString(actionKey);
        String actionText = String.valueOf(action);
        AppLogger.log(StringDecryptor._se_v1("").intern().concat(actionText));
        // A null or empty action does nothing at all.
        if (!TextUtils.isEmpty(action)) {
            action.hashCode();
            int command = -1;
            // The switch matches on the action's hash and then confirms with equals, because two
            // different strings can share a hash. An action that matches no case keeps command -1
            // and falls to the default branch, which does nothing.
            switch (action.hashCode()) {
                case -957964269:
                    if (!action.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    command = 0;
                    break;
                case -908867308:
                    if (!action.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    command = 1;
                    break;
                case -905799720:
                    if (!action.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    command = 2;
                    break;
                case -889524838:
                    if (!action.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    command = 3;
                    break;
                case -850755092:
                    if (!action.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    command = 4;
                    break;
                case -344351336:
                    if (!action.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    command = 5;
                    break;
                case 495464132:
                    if (!action.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    command = 6;
                    break;
                case 539767084:
                    if (!action.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    command = 7;
                    break;
                case 691453791:
                    if (!action.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    command = 8;
                    break;
                case 999002527:
                    if (!action.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    command = 9;
                    break;
                case 1841202202:
                    if (!action.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    command = 10;
                    break;
                default:
                    break;
            }
            // These keys and result codes are looked up once here so that every case below reuses
            // the same strings. For example, stateKey is both the LockedFileStore key in case 4
            // and the URL query parameter in case 5.
            String clientIdKey = StringDecryptor._se_v1("").intern();
            String timeKey = StringDecryptor._se_v1("").intern();
            String limitCode = StringDecryptor._se_v1("").intern();
            String limitSuffix = StringDecryptor._se_v1("").intern();
            String errorPrefix = StringDecryptor._se_v1("").intern();
            String datePattern = StringDecryptor._se_v1("").intern();
            String offlineCode = StringDecryptor._se_v1("").intern();
            String stateKey = StringDecryptor._se_v1("").intern();
            String dataKey = StringDecryptor._se_v1("").intern();
            String offlineSuffix = StringDecryptor._se_v1("").intern();
            String taskIdKey = StringDecryptor._se_v1("").intern();
            String requestIdKey = StringDecryptor._se_v1("").intern();
            switch (command) {
                // Sends host data upstream. It needs a client token and passes two limits: more
                // than one second since the last send, and fewer than 100 sends on the current
                // day.
                case 0:
                    {
                        String data = bundle.getString(dataKey);
                        String requestId = bundle.getString(requestIdKey);
                        Object[] args = new Object[0];
                        AppLogger.log(StringDecryptor._se_v1("").intern(), args);
                        boolean empty = TextUtils.isEmpty(PushState.clientToken);
                        String failPrefix = StringDecryptor._se_v1("").intern();
                        // Without a client token the data cannot go out. A failure line is written
                        // to MessengerHandler and the host receives the offline result code for
                        // its request id.
                        if (empty) {
                            MessengerHandler.getInstance().write(new StringBuilder(failPrefix).append(data).append(offlineSuffix).toString());
                            HostAppBridge.getInstance().notifyTransmitResult(requestId, offlineCode);
                            return;
                        }
                        // at most one send per second and 100 per day
                        long currentTimeMillis = System.currentTimeMillis();
                        // The gap must exceed 1000 ms. For example, with lastSendTime at 10,000
                        // and now at 10,800, the 800 ms gap fails the check. The data is then only
                        // logged at the bottom of this case, and the host gets no result.
                        if (currentTimeMillis - PushState.lastSendTime > 1000L) {
                            // The day string comes from the configured pattern in the default
                            // locale. When it differs from the stored date, the stored date is
                            // updated and the counter is saved as 0.
                            String today = new SimpleDateFormat(datePattern, Locale.getDefault())
                                    .format(new Date(currentTimeMillis));
                            if (!today.equals(PushState.sendDate)) {
                                SettingsStore.getInstance().saveSendDate(today);
                                SettingsStore.getInstance().saveSendCount(0);
                            }
                            int sendCount = PushState.sendCount;
                            AppLogger.log(new StringBuilder(StringDecryptor._se_v1("").intern())
                                    .append(PushState.sendCount).toString());
                            // A count of 99 still sends and saves 100. A count of 100 is refused
                            // with the limit code.
                            if (PushState.sendCount < 100) {
                                Object[] sendArgs = new Object[0];
                                AppLogger.log(StringDecryptor._se_v1("").intern(), sendArgs);
                                // The send time and the incremented count are saved before the
                                // message goes out, so a send that fails still uses up the
                                // one-second slot and one of the daily 100.
                                PushState.lastSendTime = currentTimeMillis;
                                SettingsStore.getInstance().saveSendCount(PushState.sendCount + 1);
                                // This case passes false and true as the two flags. Case 3 passes
                                // true and the bundle's boolean.
                                PushCommands.sendMessage(data, requestId, false, true);
                                return;
                            }
                            // Past the daily limit, the host is told through both MessengerHandler
                            // and a transmit result carrying the limit code.
                            Object[] limitArgs = new Object[0];
                            AppLogger.log(StringDecryptor._se_v1("").intern(), limitArgs);
                            MessengerHandler.getInstance().write(new StringBuilder(failPrefix).append(data).append(limitSuffix).toString());
                            HostAppBridge.getInstance().notifyTransmitResult(requestId, limitCode);
                            return;
                        }
                        Object[] tooFastArgs = new Object[0];
                        AppLogger.log(StringDecryptor._se_v1("").intern(), tooFastArgs);
                        break;
                    }
                case 1:
                    {
                        // Bundle.getInt returns 0 when the key is missing, so a bundle without a
                        // count passes 0 to the badge update.
                        PushServiceHelper.updateBadgeCount(bundle.getInt(StringDecryptor._se_v1("").intern()), true);
                        break;
                    }
                case 2:
                    // When message reports are disabled, this case breaks out and does nothing.
                    if (PushConfig.messageReportAllowed) {
                        String payloadKey = StringDecryptor._se_v1("").intern();
                        String payload = bundle.getString(payloadKey);
                        String requestId = bundle.getString(requestIdKey);
                        // With no client token, the host is told through MessengerHandler and a
                        // feedback result for the request id, and nothing is stored.
                        if (TextUtils.isEmpty(PushState.clientToken)) {
                            MessengerHandler.getInstance()
                                    .write(new StringBuilder(StringDecryptor._se_v1("").intern())
                                    .append(payload).append(offlineSuffix).toString());
                            HostAppBridge.getInstance().notifyFeedbackResult(requestId, StringDecryptor._se_v1("").intern());
                            return;
                        }
                        try {
                            long currentTimeMillis = System.currentTimeMillis();
                            JSONObject jSONObject = new JSONObject();
                            // Any exception from put is swallowed, and the object built so far is
                            // still stored and sent. For example, if URLEncoder.encode throws,
                            // both the payload and the request id are missing from the JSON.
                            try {
                                jSONObject.put(actionKey, StringDecryptor._se_v1("").intern());
                                jSONObject.put(timeKey, String.valueOf(currentTimeMillis));
                                jSONObject.put(clientIdKey, PushState.clientToken);
                                jSONObject.put(StringDecryptor._se_v1("").intern(), PushState.appId);
                                jSONObject.put(payloadKey,
                                        URLEncoder.encode(payload,
                                        StringDecryptor._se_v1("").intern()));
                                jSONObject.put(requestIdKey, requestId);
                            } catch (Exception e) {
                            }
                            String content = jSONObject.toString();
                            // While offline, the item is stored with a last-send time of 0. Then
                            // lastSendTime + 20000 is already in the past, so resendPending treats
                            // it as due on its next pass.
                            long sendTime = PushState.online ? currentTimeMillis : 0L;
                            // The report is saved with type byte 2 before it is sent, so it stays
                            // available to resendPending and to removeOutdatedRecords.
                            SqliteItemStore.getInstance().save(new StoredItem(currentTimeMillis, content, (byte) 2, sendTime));
                            ExtendedMessage pushMessageExt = new ExtendedMessage();
                            pushMessageExt.flags = 128;
                            pushMessageExt.topic = StringDecryptor._se_v1("").intern();
                            pushMessageExt.payload = content;
                            // The first argument to sendMessage is a fixed string followed by the
                            // client token, the same pattern every send in this class uses.
                            PushCore.Holder.getInstance().connectionManager
                                    .sendMessage(new StringBuilder(StringDecryptor._se_v1("").intern()).append(PushState.clientToken)
                                    .toString(), pushMessageExt, false);
                            AppLogger.log(StringDecryptor._se_v1("").intern());
                        } catch (Exception e) {
                        }
                        return;
                    }
                    break;
                case 3:
                    {
                        // Works like case 0, but reports back through notifyMessageResult. It also
                        // reads a boolean from the bundle and forwards it as the last sendMessage
                        // flag.
                        String data = bundle.getString(dataKey);
                        String requestId = bundle.getString(requestIdKey);
                        boolean z = bundle.getBoolean(StringDecryptor._se_v1("").intern());
                        Object[] args = new Object[0];
                        AppLogger.log(StringDecryptor._se_v1("").intern(), args);
                        boolean empty = TextUtils.isEmpty(PushState.clientToken);
                        String failPrefix = StringDecryptor._se_v1("").intern();
                        if (empty) {
                            MessengerHandler.getInstance().write(new StringBuilder(failPrefix).append(data).append(offlineSuffix).toString());
                            HostAppBridge.getInstance().notifyMessageResult(requestId, offlineCode);
                            return;
                        }
                        if (!z || !TextUtils.isEmpty(PushState.clientToken)) {
                            long currentTimeMillis = System.currentTimeMillis();
                            // The same limits as case 0: more than 1000 ms since the last send,
                            // and the daily counter below 100. A send that comes too fast is only
                            // logged, and the host gets no result.
                            if (currentTimeMillis - PushState.lastSendTime > 1000L) {
                                String today = new SimpleDateFormat(datePattern, Locale.getDefault())
                                        .format(new Date(currentTimeMillis));
                                if (!today.equals(PushState.sendDate)) {
                                    SettingsStore.getInstance().saveSendDate(today);
                                    SettingsStore.getInstance().saveSendCount(0);
                                }
                                if (PushState.sendCount < 100) {
                                    Object[] sendArgs = new Object[0];
                                    AppLogger.log(StringDecryptor._se_v1("").intern(), sendArgs);
                                    PushState.lastSendTime = currentTimeMillis;
                                    SettingsStore.getInstance().saveSendCount(PushState.sendCount + 1);
                                    // The first flag is true here and the second is the bundle's
                                    // boolean, unlike case 0.
                                    PushCommands.sendMessage(data, requestId, true, z);
                                    return;
                                }
                                Object[] limitArgs = new Object[0];
                                AppLogger.log(StringDecryptor._se_v1("").intern(), limitArgs);
                                MessengerHandler.getInstance().write(new StringBuilder(failPrefix).append(data).append(limitSuffix).toString());
                                HostAppBridge.getInstance().notifyMessageResult(requestId, limitCode);
                                return;
                            }
                            Object[] tooFastArgs = new Object[0];
                            AppLogger.log(StringDecryptor._se_v1("").intern(), tooFastArgs);
                        }
                        return;
                    }
                case 4:
                    {
                        // Turns push off. When a context exists, the disabled state is saved, the
                        // enabled and online-notified flags are cleared, and the connection is
                        // dropped.
                        PushCore connector = PushCore.Holder.getInstance();
                        if (PushState.context != null) {
                            LockedFileStore.getInstance().put(stateKey, Boolean.FALSE);
                            PushState.pushEnabled = false;
                            PushState.onlineNotified = false;
                            connector.connectionManager.disconnect();
                        }
                        // This call runs whether or not PushState.context was null, so it can
                        // receive a null context.
                        AssistPushManager.getInstance().turnOffPush(PushState.context);
                        return;
                    }
                case 5:
                    {
                        // Reports a link action. The URL must have a non-empty host and a
                        // non-empty value for the stateKey query parameter before any feedback is
                        // sent.
                        String url = bundle.getString(StringDecryptor._se_v1("").intern());
                        boolean linkFeedbackAllowed = PushConfig.linkFeedbackAllowed;
                        if (!TextUtils.isEmpty(url)) {
                            try {
                                Uri parse = Uri.parse(url);
                                String host = parse.getHost();
                                String messageId = parse.getQueryParameter(stateKey);
                                if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(messageId)) {
                                    // Feedback is sent only when links are enabled in PushConfig
                                    // and the host passes ConnectivityChecker.isTrustedHost. A
                                    // failure of either check is logged and the method returns.
                                    if (!PushConfig.linkFeedbackAllowed) {
                                        AppLogger.log(StringDecryptor._se_v1("").intern());
                                        return;
                                    }
                                    if (!ConnectivityChecker.isTrustedHost(host)) {
                                        AppLogger.log(StringDecryptor._se_v1("").intern());
                                        return;
                                    }
                                    AppLogger.log(StringDecryptor._se_v1("").intern());
                                    // The bean carries a task id from a fixed string, the message
                                    // id taken from the URL and the app id. It is reported with a
                                    // fixed action string.
                                    PushTaskBean pushTaskBean = new PushTaskBean();
                                    pushTaskBean.setTaskId(StringDecryptor._se_v1("").intern());
                                    pushTaskBean.setMessageId(messageId);
                                    pushTaskBean.setAppid(PushState.appId);
                                    FeedbackImpl.getInstance()
                                            .feedbackMessageAction(pushTaskBean,
                                            StringDecryptor._se_v1("").intern());
                                    return;
                                }
                                // A URL without a host or without the parameter is logged along
                                // with the URL itself.
                                AppLogger.log(new StringBuilder(StringDecryptor._se_v1("").intern())
                                        .append(url)
                                        .append(StringDecryptor._se_v1("").intern()).toString());
                                return;
                            } catch (Exception e) {
                                AppLogger.log(new StringBuilder(errorPrefix).append(e.toString()).toString());
                                return;
                            }
                        }
                        return;
                    }
                case 6:
                    // Runs only when silent time is enabled in PushConfig. Missing values default
                    // to 0, and getPackageName is called on PushState.context, so the context must
                    // not be null here.
                    if (PushConfig.silentTimeAllowed) {
                        int beginHour = bundle.getInt(StringDecryptor._se_v1("").intern(), 0);
                        int duration = bundle.getInt(StringDecryptor._se_v1("").intern(), 0);
                        PushState.context.getPackageName();
                        // The same begin hour and duration are applied locally through
                        // PushCommands and also passed on to AssistPushManager.
                        PushCommands.setSilentTime(beginHour, duration);
                        AssistPushManager.getInstance().setSilentTime(PushState.context, beginHour, duration);
                        return;
                    }
                    break;
                case 7:
                    // The new interval takes effect in memory at once and is saved through a
                    // SdkConfigSaveTask handed to TaskDispatcher. A missing value sets it to 0.
                    if (PushConfig.reportIntervalAllowed) {
                        int interval = bundle.getInt(StringDecryptor._se_v1("").intern(), 0);
                        PushState.context.getPackageName();
                        PushConfig.reportInterval = interval;
                        SdkConfig sdkConfig = SdkConfig.getInstance();
                        TaskDispatcher.getInstance().runOrEnqueue(new SdkConfigSaveTask(sdkConfig, SdkConfig.ROW_REPORT_INTERVAL, String.valueOf(interval)), false, true);
                        return;
                    }
                    break;
                case 8:
                    {
                        boolean customMessageAllowed = PushConfig.customMessageAllowed;
                        Object[] args = new Object[0];
                        AppLogger.log(StringDecryptor._se_v1("").intern(), args);
                        // Sends a custom binary payload. It requires the feature flag and a
                        // non-null client token, so an empty token still goes ahead. When the flag
                        // is off, the case breaks out and does nothing.
                        if (PushConfig.customMessageAllowed) {
                            String taskId = bundle.getString(taskIdKey);
                            String payloadKey = StringDecryptor._se_v1("").intern();
                            byte[] byteArray = bundle.getByteArray(payloadKey);
                            AppLogger.log(new StringBuilder(StringDecryptor._se_v1("").intern())
                                    .append(taskId)
                                    .append(StringDecryptor._se_v1("").intern()).toString());
                            if (PushState.clientToken != null) {
                                JSONObject jSONObject = new JSONObject();
                                long currentTimeMillis = System.currentTimeMillis();
                                try {
                                    jSONObject.put(actionKey, StringDecryptor._se_v1("").intern());
                                    jSONObject.put(timeKey, String.valueOf(currentTimeMillis));
                                    jSONObject.put(clientIdKey, PushState.clientToken);
                                    jSONObject.put(StringDecryptor._se_v1("").intern(), PushState.appId);
                                    jSONObject.put(taskIdKey, taskId);
                                    // The bytes are Base64-encoded with flag 0, DEFAULT, which
                                    // wraps long output with line breaks. A null byte array throws
                                    // here and is caught below, so nothing is stored or sent.
                                    jSONObject.put(payloadKey, Base64.encodeToString(byteArray, 0));
                                    String content = jSONObject.toString();
                                    // Stored with type byte 6 and the current time as last-send
                                    // time, so resendPending waits 20 seconds before sending it
                                    // again.
                                    SqliteItemStore.getInstance()
                                            .save(new StoredItem(currentTimeMillis, content, (byte) 6, currentTimeMillis));
                                    PushMessage pushMessage = new PushMessage();
                                    pushMessage.flags = 128;
                                    // Casting to int keeps only the low 32 bits of the millisecond
                                    // clock, so the id can be negative and repeats roughly every
                                    // 49.7 days.
                                    pushMessage.messageId = (int) currentTimeMillis;
                                    String str = pushMessage.topic = PushState.clientToken;
                                    pushMessage.payload = content;
                                    // The raw bytes travel as extra beside the JSON. resendPending
                                    // rebuilds extra from the Base64 field of the stored JSON.
                                    pushMessage.extra = byteArray;
                                    pushMessage.tag = str;
                                    PushCore.Holder.getInstance().connectionManager
                                            .sendMessage(new StringBuilder(StringDecryptor._se_v1("").intern())
                                            .append(PushState.clientToken).toString(), pushMessage, false);
                                    // Only task ids that start with the configured prefix have
                                    // their full JSON logged.
                                    if (taskId != null
                                            && taskId.startsWith(StringDecryptor._se_v1("").intern())) {
                                        AppLogger.log(StringDecryptor._se_v1("").intern().concat(String.valueOf(content)));
                                    }
                                    return;
                                } catch (Throwable th) {
                                    AppLogger.log(new StringBuilder(errorPrefix).append(th.toString()).toString());
                                    return;
                                }
                            }
                            return;
                        }
                        break;
                    }
                case 9:
                    // Changes the heartbeat interval and saves it the same way as case 7. When
                    // online, it also sends a query, at most once per 5000 ms, as measured against
                    // PushState.lastQueryTime.
                    if (PushConfig.heartbeatIntervalAllowed) {
                        int interval = bundle.getInt(StringDecryptor._se_v1("").intern(), 0);
                        PushState.context.getPackageName();
                        PushConfig.heartbeatInterval = interval;
                        SdkConfig sdkConfig = SdkConfig.getInstance();
                        TaskDispatcher.getInstance().runOrEnqueue(new SdkConfigSaveTask(sdkConfig, SdkConfig.ROW_HEARTBEAT_INTERVAL, String.valueOf(interval)), false, true);
                        if (PushState.online) {
                            System.currentTimeMillis();
                            Object[] args = new Object[0];
                            AppLogger.log(StringDecryptor._se_v1("").intern(), args);
                            // The query time is updated before sendQuery, so a second command
                            // within five seconds changes the interval but sends no extra query.
                            if (System.currentTimeMillis() - PushState.lastQueryTime > 5000L) {
                                PushState.lastQueryTime = System.currentTimeMillis();
                                getInstance();
                                sendQuery();
                            }
                        }
                        return;
                    }
                    break;
                case 10:
                    {
                        boolean arrivalFeedbackAllowed = PushConfig.arrivalFeedbackAllowed;
                        int reportCount = PushState.arrivalReportCount;
                        // The check is count <= 200, so up to 201 reports go out: a count of 200
                        // still passes and becomes 201, which then fails every later call.
                        if (PushConfig.arrivalFeedbackAllowed && PushState.arrivalReportCount <= 200) {
                            String taskId = bundle.getString(taskIdKey);
                            String messageId = bundle.getString(StringDecryptor._se_v1("").intern());
                            String actionId = bundle.getString(StringDecryptor._se_v1("").intern());
                            String separator = StringDecryptor._se_v1("").intern();
                            // Null parts become the text "null", so a missing message id still
                            // gives a stable key for the duplicate check below.
                            String reportKey = taskId + separator + messageId + separator + actionId;
                            // each task, message and action is reported once
                            if (PushState.reportedArrivals.get(reportKey) == null) {
                                long currentTimeMillis = System.currentTimeMillis();
                                PushTaskBean pushTaskBean = new PushTaskBean();
                                pushTaskBean.setTaskId(taskId);
                                pushTaskBean.setMessageId(messageId);
                                pushTaskBean.setAppid(PushState.appId);
                                FeedbackImpl.getInstance().feedbackMessageAction(pushTaskBean, actionId);
                                PushState.arrivalReportCount++;
                                // The report time is recorded under the key, so the same task,
                                // message and action triple is not reported again while the entry
                                // stays in the map.
                                PushState.reportedArrivals.put(reportKey, currentTimeMillis);
                            }
                            return;
                        }
                        break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Sends a two-field JSON status with the given string. A JSONException is swallowed and
     * whatever was built is sent. The message is not stored, so resendPending never sends it
     * again.
     */
    public static void sendStatus(String str) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            jSONObject.put(StringDecryptor._se_v1("").intern(), str);
        } catch (JSONException e) {
        }
        String content = jSONObject.toString();
        ExtendedMessage pushMessageExt = new ExtendedMessage();
        pushMessageExt.flags = 128;
        // The id is the low 32 bits of the current time, as in the other sends.
        pushMessageExt.messageId = (int) System.currentTimeMillis();
        pushMessageExt.topic = StringDecryptor._se_v1("").intern();
        pushMessageExt.payload = content;
        pushMessageExt.tag = PushState.clientToken;
        PushCore.Holder.getInstance().connectionManager
                .sendMessage(new StringBuilder(StringDecryptor._se_v1("").intern()).append(PushState.clientToken).toString(), pushMessageExt, false);
    }

    @TargetApi(12)
    private static void dispatchToReceiver(String str, String str2, String str3, String str4) {
        HostAppBridge.getInstance().notifyCallback(str, str2, str3, str4);
    }

    public static boolean processTask(String taskId, String messageId, String actionId) {
        // Delegates the task, message and action ids to PushTaskManager and returns its answer
        // unchanged.
        return PushTaskManager.getInstance().processTask(taskId, messageId, actionId);
    }

    private static boolean parseTask(JSONObject jSONObject, PushTaskBean pushTaskBean) {
        return PushTaskManager.getInstance().parseTask(jSONObject, pushTaskBean);
    }

    /**
     * Handles a wake intent. Only an extra that is present and true marks the service as
     * externally started, records the launch source (empty when missing) and re-announces the
     * online state.
     */
    public static void handleWakeIntent(Intent intent) {
        if (intent != null) {
            String key = StringDecryptor._se_v1("").intern();
            if (intent.hasExtra(key)) {
                boolean booleanExtra = intent.getBooleanExtra(key, false);
                String flagText = String.valueOf(booleanExtra);
                AppLogger.log(StringDecryptor._se_v1("").intern().concat(flagText));
                if (!booleanExtra) {
                    return;
                }
                PushCore.Holder.getInstance();
                PushCore.setExternalStart(true);
                String sourceKey = StringDecryptor._se_v1("").intern();
                PushState.launchSource = intent.hasExtra(sourceKey) ? intent.getStringExtra(sourceKey) : "";
                // Unlike handleStartIntent, this leaves PushState.onlineNotified as it is.
                if (PushState.online) {
                    HostAppBridge.getInstance().notifyOnline();
                }
            }
        }
    }

    /**
     * Schedules a network check unless a short reconnect interval is already in force. An interval
     * from 1 to 10,000 ms, or any negative one, only logs. An interval of 0 or above 10,000 ms
     * schedules the check.
     */
    public static void scheduleReconnect(String str) {
        String reason = String.valueOf(str);
        AppLogger.log(StringDecryptor._se_v1("").intern().concat(reason));
        long interval = PushState.reconnectInterval;
        if (interval <= 10000L && interval != 0L) {
            AppLogger.log(new StringBuilder(StringDecryptor._se_v1("").intern())
                    .append(PushState.reconnectInterval).toString());
            return;
        }
        // random delay between 1000 and 1100 ms
        int delay = (int) (Math.random() * 100.0 + 1000.0);
        long currentInterval = PushState.reconnectInterval;
        AppLogger.log(new StringBuilder(StringDecryptor._se_v1("").intern())
                .append(PushState.reconnectInterval)
                .append(StringDecryptor._se_v1("").intern())
                .append(delay).toString());
        // onPacket resets reconnectInterval to 0 for status, error and session packets, which lets
        // the next call reach this line.
        NetworkCheckTask.getInstance().scheduleDelayed((long) delay);
    }

    /**
     * Compares the intent's action with five strings in turn, and the first match wins. A null
     * intent or action does nothing, and any Throwable is logged rather than thrown.
     */
    public static void handleSystemAction(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            try {
                String action = intent.getAction();
                if (StringDecryptor._se_v1("").intern().equals(action)) {
                    refreshConnection();
                    return;
                }
                if (StringDecryptor._se_v1("").intern().equals(action)) {
                    PushTaskManager.getInstance().handleIntent(intent);
                    return;
                }
                if (StringDecryptor._se_v1("").intern().equals(action)) {
                    // Runs the wake scheduler only when a wake interval is configured. With 0, the
                    // action is ignored.
                    if (PushConfig.wakeInterval != 0) {
                        WakeScheduler.getInstance().trigger();
                        return;
                    }
                } else if (StringDecryptor._se_v1("").intern().equals(action)) {
                    // Records state 1, runs any pending tasks, and on API 26 and above also asks
                    // scheduleReconnect for a network check.
                    PushState.screenState = 1;
                    PushTaskManager.getInstance();
                    if (PushTaskManager.hasPendingTasks()) {
                        PushTaskManager.getInstance().runPendingTasks();
                    }
                    if (Build.VERSION.SDK_INT >= 26) {
                        scheduleReconnect(StringDecryptor._se_v1("").intern());
                        return;
                    }
                } else if (StringDecryptor._se_v1("").intern().equals(action)) {
                    // Records state 0. Nothing else runs for this action.
                    PushState.screenState = 0;
                }
                return;
            } catch (Throwable th) {
                AppLogger.log(new StringBuilder(StringDecryptor._se_v1("").intern())
                        .append(th.toString()).toString());
                return;
            }
        }
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two threads from both building one.
     */
    public static PushDispatcher getInstance() {
        if (instance == null) {
            synchronized (PushDispatcher.class) {
                if (instance == null) {
                    instance = new PushDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Checks the network through ConnectionManager and then runs any pending tasks that
     * PushTaskManager holds.
     */
    public static void refreshConnection() {
        PushCore.Holder.getInstance();
        ConnectionManager.checkNetwork();
        PushTaskManager.getInstance();
        if (PushTaskManager.hasPendingTasks()) {
            Object[] args = new Object[0];
            AppLogger.log(StringDecryptor._se_v1("").intern(), args);
            PushTaskManager.getInstance().runPendingTasks();
        }
    }

    /**
     * Sends a HeartbeatCmd with the third sendMessage flag set to true, unlike the other sends,
     * and returns whatever sendMessage returns.
     */
    public static int sendQuery() {
        Object[] args = new Object[0];
        AppLogger.log(StringDecryptor._se_v1("").intern(), args);
        return PushCore.Holder.getInstance().connectionManager
                .sendMessage(new StringBuilder(StringDecryptor._se_v1("").intern()).append(PushState.clientToken).toString(),
                new HeartbeatCmd(), true);
    }

    /**
     * Sends again at most one stored item per call, the first that is still under the retry limit
     * and was last sent at least 20 seconds ago. Its retry count and send time are saved before
     * the send.
     */
    public static void resendPending() {
        String key = StringDecryptor._se_v1("").intern();
        try {
            for (StoredItem storedItem : SqliteItemStore.getInstance().items) {
                // Items at maxRetryCount - 1 or above are skipped. For example, with a maximum of
                // 3, items with retryCount 2 are passed over while 0 and 1 stay eligible.
                // removeOutdatedRecords deletes the skipped ones with the same test.
                if (storedItem.retryCount >= PushConfig.maxRetryCount - 1) {
                    AppLogger.log(new StringBuilder(StringDecryptor._se_v1("").intern())
                            .append(storedItem.retryCount).append(StringDecryptor._se_v1("").intern())
                            .append(storedItem.id).toString());
                    continue;
                }
                // resend the first item not sent within the last 20 seconds
                if (storedItem.lastSendTime + 20000L <= System.currentTimeMillis()) {
                    long currentTimeMillis = System.currentTimeMillis();
                    String content = storedItem.content;
                    // Stored content that does not parse as JSON throws, and the outer catch ends
                    // the whole pass, so items after it are not tried on this call.
                    JSONObject jSONObject = new JSONObject(content);
                    PushMessage pushMessage = new PushMessage();
                    pushMessage.flags = 128;
                    pushMessage.messageId = (int) currentTimeMillis;
                    pushMessage.topic = StringDecryptor._se_v1("").intern();
                    // Items saved by the custom-message command carry their bytes in Base64. They
                    // are decoded back into extra here, while the payload stays the stored content
                    // string.
                    if (jSONObject.has(key)) {
                        pushMessage.extra = Base64.decode(jSONObject.optString(key).getBytes(), 0);
                        jSONObject.remove(key);
                    }
                    pushMessage.payload = storedItem.content;
                    pushMessage.tag = PushState.clientToken;
                    AppLogger.log(new StringBuilder(StringDecryptor._se_v1("").intern())
                            .append(storedItem.content).toString());
                    SqliteItemStore store = SqliteItemStore.getInstance();
                    long itemId = storedItem.id;
                    long sendTime = System.currentTimeMillis();
                    // The item is read again by id before it is updated. If it is gone, the
                    // message is still sent but no retry is counted.
                    StoredItem updated = store.find(itemId);
                    if (updated != null) {
                        updated.lastSendTime = sendTime;
                        updated.retryCount++;
                        store.update(itemId, SqliteItemStore.buildValues(updated));
                    }
                    PushCore.Holder.getInstance().connectionManager
                            .sendMessage(new StringBuilder(StringDecryptor._se_v1("").intern()).append(PushState.clientToken).toString(),
                            pushMessage, false);
                    return;
                }
            }
            return;
        } catch (Throwable th) {
            AppLogger.log(new StringBuilder(StringDecryptor._se_v1("").intern())
                    .append(th.toString()).toString());
            return;
        }
    }

    /**
     * Sends a JSON report that holds the current time. A JSONException is swallowed, and the
     * message is neither stored nor sent again.
     */
    public static void sendTimestampReport() {
        long currentTimeMillis = System.currentTimeMillis();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            jSONObject.put(StringDecryptor._se_v1("").intern(), String.valueOf(currentTimeMillis));
        } catch (JSONException e) {
        }
        String content = jSONObject.toString();
        PushMessage pushMessage = new PushMessage();
        pushMessage.flags = 128;
        pushMessage.messageId = (int) currentTimeMillis;
        pushMessage.topic = StringDecryptor._se_v1("").intern();
        pushMessage.payload = content;
        pushMessage.tag = PushState.clientToken;
        PushCore.Holder.getInstance().connectionManager
                .sendMessage(new StringBuilder(StringDecryptor._se_v1("").intern()).append(PushState.clientToken).toString(), pushMessage, false);
        Object[] args = new Object[0];
        AppLogger.log(StringDecryptor._se_v1("").intern(), args);
    }

    // deletes log files older than six days
    public static void cleanupOldLogs() {
        // Only files directly in this directory are examined. A missing directory, or a list call
        // that returns null, ends the method.
        String directory = StringDecryptor._se_v1("").intern();
        File file = new File(directory);
        if (!file.exists()) {
            return;
        }
        String[] list = file.list();
        if (list == null) {
            return;
        }
        Locale locale = Locale.getDefault();
        String pattern = StringDecryptor._se_v1("").intern();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, locale);
        String format = simpleDateFormat.format(new Date());
        String prefix = PushState.filePrefix;
        // PushState.filePrefix is used when set. Otherwise a fixed prefix is used.
        if (prefix == null) {
            prefix = StringDecryptor._se_v1("").intern();
        }
        int count = list.length;
        for (int index = 0; index < count; index++) {
            int length = list[index].length();
            // The name must be the prefix followed by exactly 15 more characters and must end with
            // the suffix. For example, with a 3-character prefix, only 18-character names qualify.
            if (list[index].startsWith(prefix) && list[index].endsWith(StringDecryptor._se_v1("").intern())
                    && length > prefix.length() + 14 && prefix.equals(list[index].substring(0, length - 15))) {
                String fileName = list[index];
                // The date is taken after the one character that follows the prefix, with the last
                // four characters dropped. With a 3-character prefix and an 18-character name,
                // this is substring(4, 14), ten characters.
                int dateStart = prefix.length() + 1;
                length -= 4;
                String datePart = fileName.substring(dateStart, length);
                try {
                    Date date = simpleDateFormat.parse(datePart);
                    // Today is formatted and parsed with the same pattern, so both dates have the
                    // same precision. Integer division by 86,400,000 ms gives whole days, and only
                    // differences of 7 or more delete the file. A date that cannot be parsed is
                    // skipped and the file kept.
                    if (Math.abs((simpleDateFormat.parse(format).getTime() - date.getTime()) / 86400000L) > 6L) {
                        String path = directory + list[index];
                        File file2 = new File(path);
                        if (file2.exists()) {
                            file2.delete();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    // drops the stored reports that resendPending no longer sends
    public static void removeOutdatedRecords() {
        // Uses the same maxRetryCount - 1 threshold that resendPending uses to skip items.
        SqliteItemStore store = SqliteItemStore.getInstance();
        for (StoredItem storedItem : store.items) {
            if (storedItem.retryCount >= PushConfig.maxRetryCount - 1) {
                store.remove(storedItem.id);
            }
        }
    }

    public static void runDeviceCheck() {
        // Delegates to ConnectivityChecker.runCheck.
        ConnectivityChecker.runCheck();
    }

    /**
     * When the logger is enabled, nothing changes. Otherwise, once logExpireTime is in the past,
     * the log-enabled setting is saved as false.
     */
    public static void checkLogExpiry() {
        if (AppLogger.enabled) {
            return;
        }
        if (PushState.logExpireTime < System.currentTimeMillis()) {
            SettingsStore.getInstance().saveLogEnabled(false);
            boolean logEnabled = PushState.logEnabled;
        }
    }

    /** the hourly clean-up and the BI upload, run by {@link #startTimers()} once their period has passed */
    public static final PeriodicTask[] periodicTasks = {new CacheCleaner(), new BiUploadScheduler()};

    /**
     * Schedules the heartbeat and network-check tasks once each. Each flag keeps the value
     * runOrEnqueue returned, so a refused schedule is tried again on the next call. The daemon is
     * started if it is not running yet.
     */
    public static void startTimers() {
        if (!PushState.heartbeatScheduled) {
            PushState.heartbeatScheduled = TaskDispatcher.getInstance().runOrEnqueue(HeartbeatTask.getInstance(), false, true);
        }
        if (!PushState.networkCheckScheduled) {
            PushState.networkCheckScheduled = TaskDispatcher.getInstance().runOrEnqueue(NetworkCheckTask.getInstance(), true, true);
        }
        if (!PushState.daemonStarted) {
            PushCore.Holder.getInstance().startDaemon();
        }
        // A periodic task that reports itself expired gets the current time as its new timestamp
        // and is then cleared.
        for (PeriodicTask task : periodicTasks) {
            if (task.isExpired()) {
                task.setTimestamp(System.currentTimeMillis());
                task.clear();
            }
        }
    }

    private static boolean shouldSkip() {
        return false;
    }

    @Override
    public final void init() {
    }

    /**
     * Returns false for a null packet and true for every other packet, whether or not a handler is
     * registered for its type.
     */
    @Override
    public final boolean onPacket(BasePacket packet) {
        if (packet != null) {
            BaseAction baseAction = handlers.get(packet.packetType);
            // Connection-state, status, error, session, heartbeat and auth packets are logged by
            // class name and recorded in SocketMonitor.
            if (packet instanceof ConnectStateCmd || packet instanceof StatusPacket || packet instanceof ErrorPacket
                    || packet instanceof SessionCmd || packet instanceof HeartbeatCmd || packet instanceof AuthCmd) {
                AppLogger.log(new StringBuilder(StringDecryptor._se_v1("").intern())
                        .append(packet.getClass().getName())
                        .append(StringDecryptor._se_v1("").intern()).toString());
                SocketMonitor.getInstance().record(packet.getClass().getName());
            }
            // A status, error or session packet sets reconnectInterval to 0 and resets the connect
            // info, so the next scheduleReconnect schedules a network check.
            if (packet instanceof StatusPacket || packet instanceof ErrorPacket
                    || packet instanceof SessionCmd) {
                PushState.reconnectInterval = 0L;
                ConnectManager.getInstance().getConnectInfo().reset();
            }
            if (baseAction != null) {
                baseAction.onPacket(packet);
            }
            // Every non-null packet moves the next heartbeat forward, including packets with no
            // handler.
            HeartbeatTask.getInstance().scheduleNext();
            return true;
        }
        return false;
    }

    @Override
    public final boolean onEvent(Object obj) {
        ConnectionManager connectionManager = PushCore.Holder.getInstance().connectionManager;
        if (obj instanceof BasePacket && connectionManager != null) {
            ConnectionManager.dispatch((BasePacket) obj);
        } else if (obj instanceof StopEvent) {
            Object[] args = new Object[0];
            AppLogger.log(StringDecryptor._se_v1("").intern(), args);
            // On stop, the connect info is reset before it is fetched and flushed, and the thread
            // state is set to STOPPED between those two steps.
            ConnectManager.getInstance().getConnectInfo().reset();
            XfrStore strategy = ConnectManager.getInstance().getConnectInfo();
            ThreadManager.getInstance().setState(ThreadManager.State.STOPPED);
            strategy.flush();
            if (connectionManager != null && connectionManager.connected) {
                AppLogger.log(ConnectionManager.logPrefix
                        + StringDecryptor._se_v1("").intern());
            } else {
                AppLogger.log(ConnectionManager.logPrefix
                        + StringDecryptor._se_v1("").intern());
            }
            // Queued ReadLoop tasks are removed so that no read runs on the stopped connection.
            // The manager is marked disconnected last.
            EventQueue<TaskBase> eventQueue = TaskDispatcher.getInstance().eventQueue;
            if (eventQueue != null) {
                eventQueue.removeType(ReadLoop.class);
            }
            if (connectionManager != null) connectionManager.connected = false;
        } else if (obj instanceof StartEvent) {
            Object[] args = new Object[0];
            AppLogger.log(StringDecryptor._se_v1("").intern(), args);
            // On start, an online session first goes offline and the host is told. The strategy is
            // then reset to -1.
            if (PushState.online) {
                PushState.online = false;
                Object[] offlineArgs = new Object[0];
                AppLogger.log(StringDecryptor._se_v1("").intern(), offlineArgs);
                HostAppBridge.getInstance().notifyOffline();
            }
            StrategyCodec.strategy = -1;
            // The blocked state wins: the host is only told through MessengerHandler. A heartbeat
            // is scheduled only when CryptoHelper is initialized and reconnecting is allowed, and
            // every other outcome only logs.
            if (PushState.blocked) {
                AppLogger.log(ConnectionManager.logPrefix
                        + StringDecryptor._se_v1("").intern());
                MessengerHandler.getInstance()
                        .write(StringDecryptor._se_v1("").intern());
            } else if (CryptoHelper.isInitialized()) {
                if (PushState.reconnectAllowed) {
                    ConnectionManager.scheduleHeartbeat();
                } else {
                    AppLogger.log(ConnectionManager.logPrefix
                            + StringDecryptor._se_v1("").intern());
                }
            } else {
                AppLogger.log(ConnectionManager.logPrefix
                        + StringDecryptor._se_v1("").intern());
            }
        }
        return false;
    }

    @Override
    public final void release() {
    }

    /**
     * Queues a device-information report. The count is saved before the task runs, so a task that
     * later fails still counts. Any Throwable here or in the task is swallowed.
     */
    public final void sendDeviceInfo() {
        try {
            // the report counter starts over once a day
            if (System.currentTimeMillis() - PushState.reportTime - 86400000L > 0L) {
                SettingsStore.getInstance().saveReportCount(0);
                SettingsStore.getInstance().setReportTime(System.currentTimeMillis());
            }
            // The check is <= 5, so six reports can be queued per window, for counts 0 through 5.
            if (PushState.reportCount <= 5) {
                SettingsStore.getInstance().saveReportCount(PushState.reportCount + 1);
                TaskDispatcher.getInstance().runOrEnqueue(new BaseTask() {

                    private boolean firstRun = true;

                    @Override
                    public final void execute() {
                        DeviceProperties.getDeviceId();
                        try {
                            // Every ClientInfo string that is null is written as an empty string,
                            // so each key is always present in the JSON.
                            ClientInfo info = new ClientInfo();
                            long timestamp = info.timestamp;
                            JSONObject jSONObject = new JSONObject();
                            String key = StringDecryptor._se_v1("").intern();
                            String deviceId = info.deviceId;
                            jSONObject.put(key, deviceId == null ? "" : deviceId);
                            String key2 = StringDecryptor._se_v1("").intern();
                            String macAddress = info.macAddress;
                            jSONObject.put(key2, macAddress == null ? "" : macAddress);
                            String key3 = StringDecryptor._se_v1("").intern();
                            String model = info.model;
                            jSONObject.put(key3, model == null ? "" : model);
                            String key4 = StringDecryptor._se_v1("").intern();
                            String systemVersion = info.systemVersion;
                            jSONObject.put(key4, systemVersion == null ? "" : systemVersion);
                            String key5 = StringDecryptor._se_v1("").intern();
                            String sdkVersion = info.sdkVersion;
                            jSONObject.put(key5, sdkVersion == null ? "" : sdkVersion);
                            String key6 = StringDecryptor._se_v1("").intern();
                            String appVersion = info.appVersion;
                            jSONObject.put(key6, appVersion == null ? "" : appVersion);
                            jSONObject.put(StringDecryptor._se_v1("").intern(),
                                    StringDecryptor._se_v1("").intern());
                            String key7 = StringDecryptor._se_v1("").intern();
                            String brand = info.brand;
                            jSONObject.put(key7, brand == null ? "" : brand);
                            String key8 = StringDecryptor._se_v1("").intern();
                            StringBuilder stringBuilder = new StringBuilder(StringDecryptor._se_v1("").intern());
                            String osVersion = info.osVersion;
                            jSONObject.put(key8, stringBuilder.append(osVersion == null ? "" : osVersion).toString());
                            String key9 = StringDecryptor._se_v1("").intern();
                            String networkType = info.networkType;
                            jSONObject.put(key9, networkType == null ? "" : networkType);
                            String key10 = StringDecryptor._se_v1("").intern();
                            String language = info.language;
                            jSONObject.put(key10, language == null ? "" : language);
                            String key11 = StringDecryptor._se_v1("").intern();
                            String imsi = info.imsi;
                            jSONObject.put(key11, imsi == null ? "" : imsi);
                            String key12 = StringDecryptor._se_v1("").intern();
                            String channel = info.channel;
                            jSONObject.put(key12, channel == null ? "" : channel);
                            jSONObject.put(StringDecryptor._se_v1("").intern(), DeviceProperties.getHardwareInfo());
                            jSONObject.put(StringDecryptor._se_v1("").intern(), DeviceProperties.getSystemInfo());
                            jSONObject.put(StringDecryptor._se_v1("").intern(),
                                    TextUtils.isEmpty(info.advertisingId) ? "" : info.advertisingId);
                            String key13 = StringDecryptor._se_v1("").intern();
                            String channelId = PushState.channelId;
                            jSONObject.put(key13, channelId == null ? "" : channelId);
                            String name = PushContext.Holder.getInstance().getServiceClass(PushState.context).getName();
                            // The service class name is added only when it differs from the
                            // default class, matching what handleStartIntent keeps in its file.
                            if (!MessageCodes.DEFAULT_SERVICE_CLASS.equals(name)) {
                                jSONObject.put(StringDecryptor._se_v1("").intern(), name);
                            }
                            PushContext.Holder.getInstance();
                            String serviceName = PushContext.getIntentServiceName(PushState.context);
                            jSONObject.put(StringDecryptor._se_v1("").intern(), serviceName);
                            // The flag is 1 when notifications are not disabled and 0 when they
                            // are.
                            jSONObject.put(StringDecryptor._se_v1("").intern(), !ConnectivityChecker.isNotificationsDisabled(PushState.context) ? 1 : 0);
                            // The device id is digested with Codec.digest, and every match of the
                            // regex is removed from the result.
                            jSONObject.put(StringDecryptor._se_v1("").intern(),
                                    Codec.digest(PushState.deviceId, "")
                                    .replaceAll(StringDecryptor._se_v1("").intern(), ""));
                            // The device object is nested inside an outer object that adds a type
                            // string and the ClientInfo timestamp.
                            JSONObject jSONObject2 = new JSONObject();
                            jSONObject2.put(StringDecryptor._se_v1("").intern(),
                                    StringDecryptor._se_v1("").intern());
                            jSONObject2.put(StringDecryptor._se_v1("").intern(), String.valueOf(info.timestamp));
                            jSONObject2.put(StringDecryptor._se_v1("").intern(), jSONObject);
                            String content = jSONObject2.toString();
                            AppLogger.log(StringDecryptor._se_v1("").intern().concat(String.valueOf(content)));
                            SqliteItemStore store = SqliteItemStore.getInstance();
                            if (store != null) {
                                // Stored with type byte 5 and its own timestamp as last-send time,
                                // so resendPending waits 20 seconds before sending it again. If a
                                // later step throws, the stored copy is still resent.
                                store.save(new StoredItem(timestamp, content, (byte) 5, timestamp));
                            }
                            PushMessage pushMessage = new PushMessage();
                            pushMessage.flags = 128;
                            pushMessage.messageId = (int) timestamp;
                            pushMessage.topic = StringDecryptor._se_v1("").intern();
                            pushMessage.payload = content;
                            pushMessage.tag = PushState.clientToken;
                            PushCore.Holder.getInstance().connectionManager
                                    .sendMessage(new StringBuilder(StringDecryptor._se_v1("").intern()).append(PushState.clientToken)
                                    .toString(), pushMessage, false);
                            // The device hash is saved only when it differs from the stored one,
                            // and only after the report has been handed to sendMessage.
                            if (!Codec.isEqual(PushState.savedDeviceHash, PushState.deviceHash)) {
                                SettingsStore.getInstance().saveDeviceHash(PushState.deviceHash);
                            }
                        } catch (Throwable th) {
                        }
                    }
                }, false, true);
            }
        } catch (Throwable th) {
        }
    }

}
