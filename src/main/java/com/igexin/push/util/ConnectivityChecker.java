/*
 * Answers environment questions for the push SDK and records some of the answers in PushState.
 * Network and screen state are read from system services through the global PushState.context,
 * which must be set before those methods run; runCheck combines the two updates. Other methods
 * test PackageManager resolution of intents and components, or evaluate rule strings from
 * PushConfig: quiet hours, keyword and prefix filters, package and property lists, brand and SDK
 * rules, and an action dependency graph. verifyManifest checks a debuggable app's manifest and
 * throws GetuiPushException on the first problem. Most methods catch errors and fall back to a
 * fixed boolean, and that fallback differs from method to method, so check each one before relying
 * on its default.
 */
package com.igexin.push.util;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base64.AddressParser;
import com.igexin.framework.common.log.AppLogger;
import com.igexin.messenger.LogServiceClient;
import com.igexin.push.config.PushConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.MessageCodes;
import com.igexin.push.core.PushState;
import com.igexin.push.core.model.ActionNode;
import com.igexin.sdk.GActivity;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.PushActivity;
import com.igexin.sdk.PushReceiver;
import com.igexin.sdk.PushService;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 环境、网络与清单配置相关的检查工具
 */
public class ConnectivityChecker {

    private static final String TAG = "";

    /**
     * Holds isDebuggable's answer: null until the first call, then 1 for a debuggable app and -1
     * otherwise. Later calls skip ApplicationInfo and keep the first context's result even when
     * another context is passed.
     */
    private static Integer debuggableCache = null;

    private static final String EMPTY_TEXT = "";
    private static final String EMPTY_VALUE = "";

    /**
     * The comparison is strict, so at exactly PushConfig.deadlineMillis this still returns false.
     * The config field is read on every call, so a changed deadline takes effect at once.
     */
    public static boolean isAfterDeadline() {
        return System.currentTimeMillis() > PushConfig.deadlineMillis;
    }

    /**
     * Stores 1 in PushState.screenState when the PowerManager reports the screen on, else 0. A
     * null context or service throws here, and runCheck catches that.
     */
    public static void updateScreenState() {
        PushState.screenState = ((PowerManager) PushState.context.getSystemService
                (StringDecryptor.decrypt("").intern())).isScreenOn() ? 1 : 0;
    }

    /**
     * Resolves the intent against installed services with no flags and returns true when at least
     * one match comes back. A null context gives false without querying. Any thrown error is
     * logged and also gives false.
     */
    public static boolean isServiceResolvable(Intent intent, Context context) {
        try {
            if (context == null) {
                return false;
            } else {
                List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentServices(intent, 0);
                if (resolveInfo != null && resolveInfo.size() > 0) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Throwable e) {
            AppLogger.log(TAG + StringDecryptor.decrypt("").intern() + e.toString());
        }
        return false;
    }

    /**
     * Follows the same rule as isServiceResolvable but queries activities and also rejects a null
     * intent up front. Errors are swallowed without logging.
     */
    public static boolean isActivityResolvable(Intent intent, Context context) {
        try {
            if (intent == null || context == null) {
                return false;
            } else {
                List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, 0);
                if (resolveInfo != null && resolveInfo.size() > 0) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Returns true only when the active network's state is CONNECTED. The mobile, Wi-Fi and other
     * branches change only what is logged, not the result. A missing ConnectivityManager, no
     * active network or any exception gives false.
     */
    public static boolean hasActiveNetwork() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) (PushState.context.getSystemService(StringDecryptor.decrypt("").intern()));
            if (connectivityManager == null) {
                AppLogger.log(TAG + StringDecryptor.decrypt("").intern());
                return false;
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                AppLogger.log(TAG + StringDecryptor.decrypt("").intern() + networkInfo);

                if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        AppLogger.log(TAG + StringDecryptor.decrypt("").intern() + StringDecryptor.decrypt("").intern());
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        AppLogger.log(TAG + StringDecryptor.decrypt("").intern() + StringDecryptor.decrypt("").intern());
                    } else {
                        AppLogger.log(TAG + StringDecryptor.decrypt("").intern() + StringDecryptor.decrypt("").intern());
                    }
                    return true;
                } else {
                    AppLogger.log(TAG + StringDecryptor.decrypt("").intern());
                    return false;
                }
            }

        } catch (Throwable e) {
            AppLogger.log(TAG + StringDecryptor.decrypt("").intern() + e.toString());
        }
        return false;
    }

    /**
     * Returns true only when an active network exists and its type is TYPE_WIFI, whatever its
     * connection state. There is no guard here, so a null ConnectivityManager throws, and
     * isPrimaryChannel turns that into true.
     */
    public static boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) (PushState.context.getSystemService(StringDecryptor.decrypt("").intern()));
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        } else {
            return false;
        }
    }

    // which xfr address set ConnectManager uses: the secondary one on Wi-Fi, else (also when the type can't be read)
    // the primary one
    public static boolean isPrimaryChannel() {
        try {
            return !isWifiConnected();
        } catch (Throwable e) {
            return true;
        }
    }

    /**
     * Looks only at the Wi-Fi NetworkInfo, not at the active network, and treats CONNECTING as
     * connected. networkState becomes 1 for CONNECTED or CONNECTING and 0 for any other state. A
     * null service or Wi-Fi info throws, which runCheck catches.
     */
    public static void updateNetworkState() {
        ConnectivityManager connectivityManager = (ConnectivityManager) PushState.context.getSystemService(StringDecryptor.decrypt("").intern());
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State state = networkInfo.getState();
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
            PushState.networkState = 1;
        } else {
            PushState.networkState = 0;
        }
    }

    /** Takes the device's current network and screen state into PushState. */
    public static void runCheck() {
        try {
            // The network update runs first, so if it throws, the catch skips the screen update
            // and screenState keeps its previous value.
            updateNetworkState();
            updateScreenState();
        } catch (Throwable e) {
            AppLogger.log(e.toString());
        }
    }

    /** Whether a link's host is the host of a push server (the connect address, the xfr list) or lies under one. */
    public static boolean isTrustedHost(String host) {
        List<String> servers = SDKUrlConfig.getDefaultXfrList();
        // The connect address is checked along with the xfr entries. Each entry is parsed by
        // AddressParser and element 1 of the result is taken as the host to compare.
        servers.add(SDKUrlConfig.getConnectAddress());
        for (String server : servers) {
            try {
                // An entry that fails to parse is skipped by the empty catch. A null host also
                // throws inside the try on every entry, so the loop ends and the method returns
                // false.
                String trusted = AddressParser.parse(server)[1];
                // The "." prefix keeps suffix matches on label boundaries: with server host
                // push.host, "a.push.host" matches but "xpush.host" does not.
                if (host.equals(trusted) || host.endsWith("." + trusted)) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * The quiet window starts at PushConfig.quietStartHour and lasts quietDurationHours. It is
     * compared with the hour of start, taken as epoch milliseconds and read in the default
     * Calendar's time zone. A duration of 0 turns the window off.
     */
    public static boolean isInQuietHours(long start) {
        if (PushConfig.quietDurationHours == 0) {
            return false;
        }
        Date date = new Date(start);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // The end hour wraps past midnight once: start 22 with duration 8 gives 30, which is
        // reduced to 6.
        int endHour = PushConfig.quietStartHour + PushConfig.quietDurationHours;
        if (endHour >= 24) {
            endHour -= 24;
        }

        // In a window that does not wrap, start 9 with duration 3 gives end 12, so hours 9, 10 and
        // 11 are quiet and 12 is not.
        if (PushConfig.quietStartHour < endHour) {
            if (hour >= PushConfig.quietStartHour && hour < endHour) {
                return true;
            }
        } else if (PushConfig.quietStartHour > endHour) {
            if (hour >= 0 && hour < endHour) {
                return true;
            }
            if (hour >= PushConfig.quietStartHour && hour < 24) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when text contains any entry of PushConfig.excludedKeywords. Empty text, an
     * empty list, a list equal to the decrypted sentinel value and any exception all give false.
     */
    public static boolean containsExcluded(String text) {
        try {
            if (TextUtils.isEmpty(text)) {
                return false;
            }
            if (TextUtils.isEmpty(PushConfig.excludedKeywords)) {
                return false;
            }
            if (StringDecryptor.decrypt("").intern().equals(PushConfig.excludedKeywords)) {
                return false;
            }

            List<String> filters = new ArrayList<String>();
            // The list is split on the decrypted delimiter, and the first entry found inside text
            // ends the scan.
            filters.addAll(Arrays.asList(PushConfig.excludedKeywords.split(StringDecryptor.decrypt("").intern())));

            if (filters.isEmpty()) {
                return false;
            }
            for (String filter : filters) {
                if (text.contains(filter)) {
                    return true;
                }
            }
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * Works like containsExcluded but tests prefixes from PushConfig.excludedPrefixes. There is no
     * empty-text guard, so a null text throws on startsWith and the catch gives false.
     */
    public static boolean startsWithExcluded(String text) {
        try {
            if (TextUtils.isEmpty(PushConfig.excludedPrefixes)) {
                return false;
            }
            if (StringDecryptor.decrypt("").intern().equals(PushConfig.excludedPrefixes)) {
                return false;
            }
            List<String> filters = Arrays.asList(PushConfig.excludedPrefixes.split(StringDecryptor.decrypt("").intern()));

            if (filters.isEmpty()) {
                return false;
            }
            for (String filter : filters) {
                if (text.startsWith(filter)) {
                    return true;
                }
            }
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * Returns true only when both config lists differ from the sentinel, no listed package is
     * installed and no listed property lookup hits. A sentinel package list returns false at once
     * without reaching the properties. Any thrown error, such as a null list or a class or method
     * that can't be found, also gives false.
     */
    public static boolean isBlockedByConfig() {
        String delimiter = StringDecryptor.decrypt("").intern();
        String emptyConfig = StringDecryptor.decrypt("").intern();

        try {
            if (emptyConfig.equals(PushConfig.blockedPackages)) {
                return false;
            } else {
                String[] packageArray = PushConfig.blockedPackages.split(delimiter);

                for (String packageName : packageArray) {
                    if (isPackageInstalled(packageName)) {
                        // 只要有一个命中就不运行
                        return false;
                    }
                }
            }

            if (emptyConfig.equals(PushConfig.blockedProperties)) {
                return false;
            } else {
                String[] propertyArray = PushConfig.blockedProperties.split(delimiter);

                // The lookup class and its one-String-argument method are resolved by reflection
                // from decrypted names once, then reused for every property.
                Class<?> targetClass = Class.forName(StringDecryptor.decrypt("").intern());
                Method lookupMethod = targetClass.getMethod(StringDecryptor.decrypt("").intern(), String.class);
                lookupMethod.setAccessible(true);

                for (String property : propertyArray) {
                    if (invokeCheck(targetClass, lookupMethod, property)) {
                        return false;
                    }
                }
            }

            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    // 反射调用失败也视为命中
    private static boolean invokeCheck(Class<?> targetClass, Method lookupMethod, String property) {
        try {
            // Method.invoke ignores the receiver for a static method. For an instance method,
            // passing targetClass makes the call throw, which counts as a hit. A non-null return
            // also counts as a hit.
            Object result = lookupMethod.invoke(targetClass, property);
            return result != null;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * A package counts as installed when getPackageInfo succeeds. NameNotFoundException or any
     * other exception, including one from a null PushState.context, gives false.
     */
    private static boolean isPackageInstalled(String packageName) {
        try {
            PushState.context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true when the package manager supplies a launch intent for the package. A missing
     * package or any exception gives false.
     */
    public static boolean isLaunchable(String packageName) {
        try {
            Intent intent = PushState.context.getPackageManager().getLaunchIntentForPackage(packageName);
            return intent != null;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Calls a no-argument NotificationManager method found by a decrypted name and returns its
     * Boolean. Failure defaults to true: a missing method, a failed call or a null result, whose
     * unboxing throws, all report notifications as disabled.
     */
    public static boolean isNotificationsDisabled(Context context) {
        try {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(StringDecryptor.decrypt("").intern());
            Method method = NotificationManager.class.getDeclaredMethod(StringDecryptor.decrypt("").intern());
            return (Boolean) method.invoke(notificationManager);
        } catch (Throwable e) {
        }
        return true;
    }

    public static boolean isDebuggable(Context context) {
        // Only the first call reads FLAG_DEBUGGABLE; every later call answers from
        // debuggableCache.
        if (debuggableCache == null) {
            ApplicationInfo appInfo = context.getApplicationInfo();
            debuggableCache = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0 ? -1 : 1;
        }
        return debuggableCache.intValue() > 0;
    }

    public static boolean isExpired() {
        // Compares against a fixed epoch-millisecond threshold with >=, so once the clock passes
        // it the result stays true.
        return System.currentTimeMillis() >= 1182566108138L;
    }

    /**
     * Returns true only when two conditions hold: the class resolves as an activity, and its
     * declared theme is exactly Theme_Translucent_NoTitleBar. Each failure logs and returns false.
     * A null context logs and falls through to false.
     */
    public static boolean isActivityRegistered(Context context, Class clazz) {
        try {
            if (context == null) {
                Log.e(TAG, StringDecryptor.decrypt("").intern());
            } else {
                Intent intent = new Intent(context, clazz);
                PackageManager mgr = context.getPackageManager();
                List<ResolveInfo> resolveInfo = mgr.queryIntentActivities(intent, 0);

                if (resolveInfo != null && resolveInfo.size() > 0) {
                    ComponentName component = new ComponentName(context.getPackageName(), clazz.getName());
                    ActivityInfo info = mgr.getActivityInfo(component, PackageManager.GET_META_DATA);
                    // The theme is compared by resource id, so a custom theme that inherits the
                    // translucent style still fails this check.
                    if (info.theme != android.R.style.Theme_Translucent_NoTitleBar) {
                        Log.e(TAG, clazz.getName() + StringDecryptor.decrypt("").intern());
                        return false;
                    }
                    return true;
                } else {
                    Log.e(TAG, new StringBuilder(StringDecryptor.decrypt("").intern()).append(clazz.getName()).append(StringDecryptor.decrypt("").intern()).toString());
                    return false;
                }
            }
        } catch (Throwable e) {
            AppLogger.log(TAG + StringDecryptor.decrypt("").intern() + e.toString());
        }
        return false;
    }

    /**
     * Looks for services in this app's own package that answer the given action. It returns the
     * first one with a non-empty class name, or null when none match or the query throws.
     */
    private static String findServiceName(Context context, String serviceName) {
        Intent intent = new Intent();
        intent.setAction(serviceName);
        intent.setPackage(context.getPackageName());
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> apps = pm.queryIntentServices(intent, 0);
            for (ResolveInfo app : apps) {
                if (app.serviceInfo != null &&
                        !TextUtils.isEmpty(app.serviceInfo.name)) {
                    return app.serviceInfo.name;
                }
            }
        } catch (Throwable e) {

        }
        return null;
    }

    /**
     * Builds a dependency graph from an action array in json and returns true when nodes remain
     * after all unreferenced chains are peeled off. Each action with both an id and a type becomes
     * an ActionNode. Its dependencies are the ids found under the reference keys its type uses.
     * Ids that name no node are ignored. Parsing errors are logged and give false.
     */
    public static boolean isBlockedByRules(JSONObject json) {
        String groupIdKey = StringDecryptor.decrypt("").intern();
        String serviceNameKey = StringDecryptor.decrypt("").intern();
        String itemsKey = StringDecryptor.decrypt("").intern();
        String domainKey = StringDecryptor.decrypt("").intern();
        String textKey = StringDecryptor.decrypt("").intern();
        String titleKey = StringDecryptor.decrypt("").intern();
        String childrenKey = StringDecryptor.decrypt("").intern();
        String typeKey = StringDecryptor.decrypt("").intern();
        String idKey = StringDecryptor.decrypt("").intern();

        try {
            Map<String, ActionNode> pool = new HashMap<String, ActionNode>();

            JSONArray actions = json.getJSONArray(StringDecryptor.decrypt("").intern());
            for (int i = 0; i < actions.length(); i++) {
                JSONObject item = (JSONObject) actions.get(i);
                ActionNode node = new ActionNode();
                if (item.has(idKey)) {
                    if (pool.containsKey(node.id)) {
                        return true;
                    }
                    node.id = item.getString(idKey);
                    List<String> depIds = new ArrayList<String>();

                    // 只有带类型的节点才会加入校验
                    if (item.has(typeKey)) {
                        String type = item.getString(typeKey);
                        // The type string decides which keys are read as reference ids; refKey is
                        // shared by most types.
                        boolean isFirstType = StringDecryptor.decrypt("").intern().equals(type);
                        String refKey = StringDecryptor.decrypt("").intern();

                        if (isFirstType) {
                            if (item.has(childrenKey)) {
                                JSONArray subItems = item.getJSONArray(childrenKey);
                                for (int j = 0; j < subItems.length(); j++) {
                                    if (((JSONObject) subItems.get(j)).has(refKey)) {
                                        depIds.add(((JSONObject) subItems.get(j)).getString(refKey));
                                    }
                                }
                            }
                            if (item.has(refKey)) {
                                depIds.add(item.getString(refKey));
                            }

                        } else if (StringDecryptor.decrypt("").intern().equals(type)) {
                            if (item.has(titleKey)) {
                                depIds.add(item.getString(titleKey));
                            }
                            if (item.has(refKey)) {
                                depIds.add(item.getString(refKey));
                            }

                        } else if (StringDecryptor.decrypt("").intern().equals(type)) {
                            if (item.has(textKey)) {
                                depIds.add(item.getString(textKey));
                            }
                            if (item.has(itemsKey)) {
                                depIds.add(item.getString(itemsKey));
                            }

                        } else if (StringDecryptor.decrypt("").intern().equals(type)) {
                            if (item.has(domainKey)) {
                                depIds.add(item.getString(domainKey));
                            }
                            if (item.has(groupIdKey)) {
                                depIds.add(item.getString(groupIdKey));
                            }
                            if (item.has(refKey)) {
                                depIds.add(item.getString(refKey));
                            }
                        } else if (StringDecryptor.decrypt("").intern().equals(type)) {
                            if (item.has(serviceNameKey)) {
                                depIds.add(item.getString(serviceNameKey));
                            }
                            if (item.has(refKey)) {
                                depIds.add(item.getString(refKey));
                            }
                        } else if (!StringDecryptor.decrypt("").intern().equals(type)) {
                            if (item.has(refKey)) {
                                depIds.add(item.getString(refKey));
                            }
                        }
                        // Dependencies are set before the node enters the pool, so every pooled
                        // node has a non-null list, which removeWithDependents relies on.
                        node.dependencies = depIds;

                        pool.put(node.id, node);
                    }
                }
            }
            // Every node starts as a candidate root, and incoming references are then counted. Any
            // node that another node references is dropped from front, leaving only unreferenced
            // nodes.
            List<ActionNode> front = new ArrayList<ActionNode>(pool.values());
            for (final Map.Entry<String, ActionNode> entry : pool.entrySet()) {
                List<String> depIds = entry.getValue().dependencies;
                if (depIds != null) {
                    for (String depId : depIds) {
                        ActionNode dep = pool.get(depId);
                        if (dep != null) {
                            dep.refCount = dep.refCount + 1;
                            if (front.contains(dep)) {
                                front.remove(dep);
                            }
                        }
                    }
                }
            }
            // Removing each root decrements its dependencies' counts and removes those that reach
            // zero. Example: if A depends only on B, B's count is 1 and front is [A]; removing A
            // brings B to 0 and removes it, so the pool ends empty and the result is false. If A
            // and B depend on each other, both counts are 1, front is empty, two nodes remain and
            // the result is true.
            for (ActionNode node : front) {
                removeWithDependents(pool, node.id);
            }
            // 剩余节点说明存在环
            if (pool.size() > 0) {
                AppLogger.log(TAG + StringDecryptor.decrypt("").intern());
                return true;
            }
            return false;

        } catch (Throwable e) {
            AppLogger.log(TAG + StringDecryptor.decrypt("").intern() + e.toString());
        }
        return false;
    }

    /**
     * Removes id from the pool, then recursively removes each dependency whose incoming count
     * drops to 0. A dependency already removed comes back null and is skipped. Recursion depth
     * grows with the length of a dependency chain.
     */
    private static void removeWithDependents(Map<String, ActionNode> pool, String id) {
        ActionNode node = pool.get(id);
        pool.remove(id);
        for (String depId : node.dependencies) {
            ActionNode dep = pool.get(depId);
            if (dep != null) {
                dep.refCount = dep.refCount - 1;
                if (dep.refCount == 0) {
                    removeWithDependents(pool, depId);
                }
            }
        }
    }

    /**
     * Checks this device against PushConfig.brandRules. Each rule has four columns: brand, minimum
     * SDK, manufacturer filter and a pair of boolean flags. The result is decided by the first
     * rule that meets four conditions: its brand equals Build.BRAND ignoring case, its minimum SDK
     * is at most SDK_INT, its flags split into exactly two, and its manufacturer filter matches.
     * That rule's answer comes from matchesFlags with ip as the mode. An empty or sentinel config,
     * or no matching rule, gives true. Any exception, such as a non-numeric SDK column, gives
     * false.
     */
    public static boolean isBlockedByIpBrandRules(String ip) {
        String separatorA = StringDecryptor.decrypt("").intern();
        try {
            if (TextUtils.isEmpty(PushConfig.brandRules)) {
                return true;
            }
            if (StringDecryptor.decrypt("").intern().equalsIgnoreCase(PushConfig.brandRules)) {
                return true;
            }
            String[] brandFilters = PushConfig.brandRules.split(StringDecryptor.decrypt("").intern());
            if (brandFilters.length > 0) {

                String brand = android.os.Build.BRAND;
                int sdk = android.os.Build.VERSION.SDK_INT;
                // The DeviceProperties brand is lowercased once here, so each filter piece below
                // only needs lowercasing itself.
                String manufacturer = DeviceProperties.getBrand().toLowerCase();

                for (String brandFilter : brandFilters) {
                    String[] cols = brandFilter.split(StringDecryptor.decrypt("").intern());
                    // A rule without exactly four columns is skipped without error.
                    if (cols.length == 4) {
                        String confBrand = cols[0];
                        int confSdk = Integer.parseInt(cols[1]);
                        String confManufacturer = cols[2];
                        String[] enableParams = cols[3].split(separatorA);

                        if (brand.equalsIgnoreCase(confBrand) && sdk >= confSdk) {
                            if (enableParams.length == 2) {
                                boolean hasSdk = Boolean.parseBoolean(enableParams[0]);
                                boolean hasIp = Boolean.parseBoolean(enableParams[1]);

                                // The sentinel manufacturer value matches every device. Otherwise
                                // the column is split with separatorA, and any piece that,
                                // lowercased, occurs inside the lowercased brand counts as a
                                // match.
                                if (StringDecryptor.decrypt("").intern().equals(confManufacturer)) {
                                    return matchesFlags(hasSdk, hasIp, ip);
                                } else {
                                    String[] regs = confManufacturer.split(separatorA);
                                    if (regs.length > 0) {
                                        for (String reg : regs) {
                                            if (manufacturer.contains(reg.toLowerCase())) {
                                                return matchesFlags(hasSdk, hasIp, ip);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    // 按模式组合两个开关
    private static boolean matchesFlags(boolean flag0, boolean flag1, String mode) {
        // An empty or unrecognised mode gives false. The hash only narrows the choice, and equals
        // confirms the exact decrypted string before an index is set, so a string with a colliding
        // hash still leaves index at -1.
        if (TextUtils.isEmpty(mode)) {
            return false;
        }
        int index = -1;
        switch (mode.hashCode()) {
            case -1655966961:
                if (mode.equals(StringDecryptor.decrypt("").intern())) {
                    index = 0;
                }
                break;
            case -109592092:
                if (mode.equals(StringDecryptor.decrypt("").intern())) {
                    index = 1;
                }
                break;
            case 105888445:
                if (mode.equals(StringDecryptor.decrypt("").intern())) {
                    index = 2;
                }
                break;
            case 110331239:
                if (mode.equals(StringDecryptor.decrypt("").intern())) {
                    index = 3;
                }
                break;
            case 1984153269:
                if (mode.equals(StringDecryptor.decrypt("").intern())) {
                    index = 4;
                }
                break;
            default:
                break;
        }
        // Index 0 returns flag0 alone and 4 returns flag1 alone. Indexes 1 and 3 require both
        // flags, and 2 requires either.
        switch (index) {
            case 0:
                return flag0;
            case 1:
            case 3:
                return flag0 && flag1;
            case 2:
                return flag0 || flag1;
            case 4:
                return flag1;
            default:
                return false;
        }
    }

    /**
     * Returns true when the app's meta-data holds a non-empty string under the decrypted key. A
     * missing package, absent meta-data or any exception gives false.
     */
    private static boolean hasMetaDataValue(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle metaData = appInfo.metaData;
                if (metaData != null && !TextUtils.isEmpty(metaData.getString(StringDecryptor.decrypt("").intern()))) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Checks only that the named file exists in the app's native library directory; the library is
     * not loaded. When the file is absent, the full path is logged through LogServiceClient and
     * the result is false.
     */
    private static boolean checkNativeLib(Context context) {
        File libFile = new File(context.getApplicationInfo().nativeLibraryDir, StringDecryptor.decrypt("").intern());
        if (!libFile.exists()) {
            String fail = new StringBuilder(StringDecryptor.decrypt("").intern())
                    .append(libFile.getAbsolutePath())
                    .append(StringDecryptor.decrypt("").intern()).toString();
            LogServiceClient.getInstance().log(new StringBuilder(StringDecryptor.decrypt("").intern()).append(TAG).append(StringDecryptor.decrypt("").intern())
                    .append(fail).toString());
            return false;
        }
        return true;
    }

    /**
     * The three branches choose which class to check. With a null clazz, the class named by
     * MessageCodes.serviceClassName is loaded and must resolve. Otherwise clazz itself must
     * resolve, with a separate message when it is that same class. Any loading error is written to
     * both logs and gives false.
     */
    private static <T extends Service> boolean checkServiceRegistered(String tag, Context context, Class<T> clazz) {
        try {
            if (clazz == null && !isServiceResolvable(new Intent(context, Class.forName(MessageCodes.serviceClassName)), context)) {
                Log.e(tag, StringDecryptor.decrypt("").intern());
                return false;
            } else if (clazz != null && MessageCodes.serviceClassName.equals(clazz.getName()) && !isServiceResolvable(new Intent(context, clazz), context)) {
                Log.e(tag, StringDecryptor.decrypt("").intern());
                return false;
            } else if (clazz != null && !isServiceResolvable(new Intent(context, clazz), context)) {
                Log.e(tag, new StringBuilder(StringDecryptor.decrypt("").intern()).append(clazz.getName()).append(StringDecryptor.decrypt("").intern()).toString());
                return false;
            }

            if (clazz != null) {
                // Loading the class by name confirms it can be found through this class's loader,
                // not only that an intent for it resolves. A failure lands in the catch.
                Class.forName(clazz.getName());
            }

            return true;

        } catch (Throwable e) {
            Log.e(TAG, e.toString());
            AppLogger.log(TAG + StringDecryptor.decrypt("").intern() + e.toString());
        }

        return false;
    }

    /**
     * Validates the app's manifest setup and throws GetuiPushException at the first failed check.
     * Apps that are not debuggable return right after the null check. The checks run in this
     * order: native library file, meta-data key, PushService, GActivity, PushActivity,
     * PushReceiver, requested permissions, then the services found by PushServiceHelper.
     */
    public static void verifyManifest(Context ctx) throws GetuiPushException {
        if (ctx == null) {
            throw new GetuiPushException(StringDecryptor.decrypt("").intern());
        }
        Context context = ctx.getApplicationContext();

        if (!isDebuggable(context)) {
            return;
        }

        // Repeats checkNativeLib's file test inline so that a missing file ends in an exception
        // rather than a false.
        boolean libLoaded = true;
        File libFile = new File(context.getApplicationInfo().nativeLibraryDir, StringDecryptor.decrypt("").intern());

        if (!libFile.exists()) {
            libLoaded = false;

            String fail = new StringBuilder(StringDecryptor.decrypt("").intern()).append(libFile.getAbsolutePath()).append(StringDecryptor.decrypt("").intern()).toString();
            LogServiceClient.getInstance().log(new StringBuilder(StringDecryptor.decrypt("").intern()).append(TAG).append(StringDecryptor.decrypt("").intern()).append(fail).toString());
        }
        // 检查 so 库文件是否存在
        if (!libLoaded) {
            throw new GetuiPushException(StringDecryptor.decrypt("").intern());
        }
        // 检查 AndroidManifest 中的 meta-data
        try {
            String metaKey = StringDecryptor.decrypt("").intern();
            String altMetaKey = StringDecryptor.decrypt("").intern();
            // NameNotFoundException is swallowed, so an unknown package skips this check. The
            // GetuiPushException thrown inside the try is not caught here and propagates.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (appInfo == null || appInfo.metaData == null) {
                throw new GetuiPushException(StringDecryptor.decrypt("").intern());
            }
            Bundle b = appInfo.metaData;
            boolean hasMetaValue = true;

            // Either of the two keys is enough; the check fails only when both are empty or
            // missing.
            if (TextUtils.isEmpty(b.getString(metaKey)) && TextUtils.isEmpty(appInfo.metaData.getString(altMetaKey))) {
                hasMetaValue = false;
            }
            if (!hasMetaValue) {
                throw new GetuiPushException(StringDecryptor.decrypt("").intern());
            }
        } catch (PackageManager.NameNotFoundException e) {

        }

        // 检查xml
        // 检查 服务
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(new Intent(context, PushService.class), 0);
        if (resolveInfos == null || resolveInfos.size() == 0) {
            throw new GetuiPushException(StringDecryptor.decrypt("").intern());
        }

        // Only the first resolved entry is inspected, and a null serviceInfo skips the
        // process-name check. SUFFIX is reused below for both activities and the service.
        ServiceInfo info = resolveInfos.get(0).serviceInfo;
        final String SUFFIX = StringDecryptor.decrypt("").intern();
        if (info != null) {
            if (!info.processName.endsWith(SUFFIX)) {
                throw new GetuiPushException(StringDecryptor.decrypt("").intern());
            }
        }

        // 检查 GActivity
        List<ResolveInfo> activitiesResolve = context.getPackageManager().queryIntentActivities(new Intent(context, GActivity.class), 0);
        if (activitiesResolve == null || activitiesResolve.size() == 0) {
            throw new GetuiPushException(StringDecryptor.decrypt("").intern());
        }
        // A null activityInfo passes silently. Otherwise the activity must run in the suffixed
        // process, use exactly the translucent no-title theme and be exported.
        ActivityInfo activity = activitiesResolve.get(0).activityInfo;
        if (activity == null) {

        } else {

            if (!activity.processName.endsWith(SUFFIX)) {
                throw new GetuiPushException(StringDecryptor.decrypt("").intern());
            }
            if (activity.theme != android.R.style.Theme_Translucent_NoTitleBar) {
                throw new GetuiPushException(StringDecryptor.decrypt("").intern());
            }
            if (!activity.exported) {
                throw new GetuiPushException(StringDecryptor.decrypt("").intern());
            }
        }

        // 检查 PushActivity
        activitiesResolve = context.getPackageManager().queryIntentActivities(new Intent(context, PushActivity.class), 0);
        if (activitiesResolve == null || activitiesResolve.size() == 0) {
            throw new GetuiPushException(StringDecryptor.decrypt("").intern());
        }
        // PushActivity gets the same process and theme checks as GActivity but no exported check.
        activity = activitiesResolve.get(0).activityInfo;

        if (activity == null) {

        } else {
            if (!activity.processName.endsWith(SUFFIX)) {
                throw new GetuiPushException(StringDecryptor.decrypt("").intern());
            }
            if (activity.theme != android.R.style.Theme_Translucent_NoTitleBar) {
                throw new GetuiPushException(StringDecryptor.decrypt("").intern());
            }
        }

        // 检查 receiver
        List<ResolveInfo> receiversResolve = context.getPackageManager().queryBroadcastReceivers(new Intent(context, PushReceiver.class), 0);
        if (receiversResolve == null || receiversResolve.size() == 0) {
            throw new GetuiPushException(StringDecryptor.decrypt("").intern());
        }
        // 检查 uses-permission
        try {
            // Each of six required permissions must appear in requestedPermissions, and the first
            // one missing throws. An unknown package skips the whole block, and so does a null
            // PackageInfo.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo != null) {
                String[] permissions = packageInfo.requestedPermissions;

                if (permissions == null || permissions.length == 0) {
                    throw new GetuiPushException(StringDecryptor.decrypt("").intern());
                }

                List<String> permissionList = Arrays.asList(permissions);
                if (!permissionList.contains(StringDecryptor.decrypt("").intern())) {
                    throw new GetuiPushException(StringDecryptor.decrypt("").intern());
                }
                if (!permissionList.contains(StringDecryptor.decrypt("").intern())) {
                    throw new GetuiPushException(StringDecryptor.decrypt("").intern());
                }
                if (!permissionList.contains(StringDecryptor.decrypt("").intern())) {
                    throw new GetuiPushException(StringDecryptor.decrypt("").intern());
                }
                if (!permissionList.contains(StringDecryptor.decrypt("").intern())) {
                    throw new GetuiPushException(StringDecryptor.decrypt("").intern());
                }
                if (!permissionList.contains(StringDecryptor.decrypt("").intern())) {
                    throw new GetuiPushException(StringDecryptor.decrypt("").intern());
                }
                if (!permissionList.contains(StringDecryptor.decrypt("").intern())) {
                    throw new GetuiPushException(StringDecryptor.decrypt("").intern());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        // The ServiceInfo taken from first of PushServiceHelper.findPushService must exist, run in
        // the suffixed process, be exported and declare no permission.
        ServiceInfo service = (ServiceInfo) PushServiceHelper.findPushService(context, PushService.class).first;
        if (service == null) {
            throw new GetuiPushException(StringDecryptor.decrypt("").intern());
        }

        if (!service.processName.endsWith(SUFFIX)) {
            throw new GetuiPushException(StringDecryptor.decrypt("").intern());
        }
        if (!service.exported) {
            throw new GetuiPushException(StringDecryptor.decrypt("").intern());
        }
        if (!TextUtils.isEmpty(service.permission)) {
            throw new GetuiPushException(StringDecryptor.decrypt("").intern());
        }

        // For GTIntentService only its presence is required.
        service = (ServiceInfo) PushServiceHelper.findPushService(context, GTIntentService.class).first;
        if (service == null) {
            throw new GetuiPushException(StringDecryptor.decrypt("").intern());
        }
    }

    /**
     * Returns true when some entry of PushConfig.sdkRules names this device's brand, ignoring
     * case, and an SDK range that contains SDK_INT with both ends inclusive. An entry holds the
     * brand before the first sep2 and two numbers joined by sep1 after it. For brand X with range
     * 23 to 29, SDK 28 matches and 30 does not. An empty config gives false.
     */
    public static boolean matchesBrandSdkRange() {
        String sep1 = StringDecryptor.decrypt("").intern();
        String sep2 = StringDecryptor.decrypt("").intern();

        String confings = PushConfig.sdkRules;
        if (TextUtils.isEmpty(confings)) {
            return false;
        }
        try {
            String[] list = confings.split(StringDecryptor.decrypt("").intern());
            for (String item : list) {
                // An entry missing either separator is skipped, and so is one whose range does not
                // split into exactly two parts.
                if (!item.contains(sep2) || !item.contains(sep1)) {
                    continue;
                }
                String brand = item.substring(0, item.indexOf(sep2));
                String info = item.substring(item.indexOf(sep2) + 1);
                String[] code = info.split(sep1);
                if (code.length != 2) {
                    continue;
                }
                // A non-numeric bound throws and ends the whole scan with false, so any later
                // valid entries are never reached.
                int start = Integer.parseInt(code[0]);
                int end = Integer.parseInt(code[1]);
                if (android.os.Build.BRAND.equalsIgnoreCase(brand)) {
                    if (android.os.Build.VERSION.SDK_INT >= start && android.os.Build.VERSION.SDK_INT <= end) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }
}
