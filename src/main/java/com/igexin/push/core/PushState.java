/*
 * Holds process-wide mutable state as static fields with no locking of its own: the core, the
 * connection and the settings code read and write them directly. setCloudId writes the cloud id
 * and the client token derived from it in one call. The task and notification maps are concurrent,
 * while reportedArrivals is a plain HashMap that LocalDataManager locks on itself.
 */
package com.igexin.push.core;

import android.content.Context;

import com.igexin.base.codec.Codec;
import com.igexin.push.extension.mod.PushTaskBean;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/** Process-wide state of the push SDK, shared by the core, the connection and the settings store. */
public final class PushState {
    /**
     * HostAppBridge.sendBundle returns without sending while this is null, and PushCommands.init
     * does nothing until it is set.
     */
    public static Context context;
    public static Context appContext;

    public static String alias;
    public static String altTokenPrimary;
    public static String altTokenSecondary;
    public static String appId;
    public static String appKey;
    public static String appPackageName;
    public static String appTagValue;
    public static String authInfo;
    public static String authTokenPrimary;
    public static String authTokenSecondary;
    public static String blockedKeywords;
    public static String brand;
    public static String channel;
    public static String channelId;
    public static String cipherKey;
    /**
     * Sent as the only value of the online and offline bundles, and used as the cid, topic and tag
     * of each message in PushCommands.sendMessage.
     */
    public static String clientToken;
    public static String codecSource;
    public static String configFilePath;
    public static String configPrefix;
    public static String configTag;
    public static String contentFilePath;
    public static String cryptKey;
    public static String customServiceFile;
    public static String deviceHash;
    public static String deviceId;
    public static String deviceName;
    public static String expectedSender;
    public static String extraLabel;
    public static String extraToken;
    public static String fileContent;
    public static String filePrefix;
    public static String groupName;
    public static String idSeed;
    public static String imageDir;
    public static String installKey;
    public static String keySeed;
    public static String label;
    public static String launchSource;
    public static String localSender;
    public static String packageList;
    public static String pkgName;
    public static String prefixSuffix;
    public static String privateKey;
    public static String processName;
    public static String region;
    public static String savedClientToken;
    public static String savedDeviceHash;
    public static String sdkVersion;
    public static String sendDate;
    public static String sessionValue;
    public static String storageKey;
    public static String tagValue;
    public static String taskTag;
    public static String uid;
    public static String urlAppId;
    public static String whitelist;

    public static byte[] sessionKey;
    public static byte[] xorMask;

    public static long checkTime;
    public static long cloudId;
    public static long configTimestamp;
    public static long debugExpiry;
    public static long expireTime;
    public static long lastActivityTime;
    public static long lastCheckTime;
    public static long lastQueryTime;
    public static long lastRecordTime;
    public static long lastSendTime;
    public static long lastSyncTime;
    public static long lastUploadTime;
    public static long logExpireTime;
    public static long pollDelay;
    public static long reconnectInterval;
    public static long refreshTime;
    public static long reportTime;
    public static long retryDelay;
    public static long sequenceId;
    public static long sessionRequestTime;
    public static long syncTime;
    public static long tokenTime;
    public static long updateTime;

    /**
     * LocalDataManager.clearExpired sets this to the size of reportedArrivals after pruning, so it
     * counts only reports less than a day old.
     */
    public static int arrivalReportCount;
    /**
     * StartupTask resets this to 0 when the server's status reply arrives.
     */
    public static int failureCount;
    public static int networkState;
    public static int pushCount;
    public static int reportCount;
    public static int screenState;
    public static int sendCount;
    public static int weight;

    public static boolean authenticated;
    public static boolean autoConnect;
    public static boolean blocked;
    public static boolean configured;
    public static boolean daemonStarted;
    public static boolean debugEnabled;
    public static boolean enabled;
    public static boolean heartbeatScheduled;
    public static boolean lastNetworkState;
    public static boolean logEnabled;
    public static boolean loggedIn;
    public static boolean messengerEnabled;
    public static boolean networkAvailable;
    public static boolean networkCheckScheduled;
    public static boolean networkReady;
    /**
     * True from the status reply in StartupTask until HostAppBridge.stop. While it is true,
     * PushCommands.sendMessage stamps the stored item's last send time as now, and otherwise as 0.
     */
    public static boolean online;
    /**
     * notifyOnline sets it and notifyOffline clears it. StartupTask notifies only while it is
     * false, so repeated status replies send one online bundle.
     */
    public static boolean onlineNotified;
    public static boolean pushEnabled;
    public static boolean ready;
    public static boolean reconnectAllowed;
    public static boolean registered;
    public static boolean sessionSynced;
    public static boolean suspended;

    public static final AtomicBoolean executorReady = new AtomicBoolean(false);
    /**
     * Keyed by PushDispatcher.joinKey(taskId, messageId). PushTaskManager adds and removes
     * entries, and LocalDataManager.clearInvalid reads their task ids.
     */
    public static final Map<String, PushTaskBean> tasks = new ConcurrentHashMap<>();
    /**
     * Keyed by task id: clearInvalid keeps only the keys that equal the task id of a kept task.
     */
    public static final Map<String, Integer> notificationIds = new ConcurrentHashMap<>();
    /**
     * Values are arrival times in milliseconds. clearExpired locks on this map itself while
     * pruning and counting, as a HashMap gives no thread safety.
     */
    public static final Map<String, Long> reportedArrivals = new HashMap<>();
    public static final Collection<String> pendingKeys = new HashSet<>();

    /** Sets the cloud id and derives the client token from it (hex MD5 of the id). */
    public static void setCloudId(long id) {
        cloudId = id;
        clientToken = Codec.digest(String.valueOf(id));
    }
}
