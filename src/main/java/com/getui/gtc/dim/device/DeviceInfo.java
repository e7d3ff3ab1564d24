package com.getui.gtc.dim.device;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.annotation.MutableMethod;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.dim.util.DimLog;
import com.getui.gtc.dim.util.ObjectCodec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

public final class DeviceInfo {
    /**
     * Shared by scanWifi and signalReceiver; Condition.await and Condition.signal may only be
     * called by a thread holding this lock, so both sides acquire it with tryLock before touching
     * the condition.
     */
    private static Lock lock = new ReentrantLock();
    /**
     * Bound to lock; await in scanWifi releases the lock while it waits, which is what lets the
     * receiver acquire it and call signal.
     */
    private static Condition condition = DeviceInfo.lock.newCondition();
    /**
     * Brand-to-permission table that getInstalledPackagesForRom uses only when packageNames has no
     * entry for the lower-cased brand; keys must therefore be lower-case to ever match.
     */
    private static final Map<String, String> fallbackNames = new HashMap<String, String>() {
        {
            put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        }
    };
    /**
     * Public and mutable; nothing in this class writes to it. getInstalledPackagesForRom checks it
     * before fallbackNames, so an entry here wins over a fallback entry with the same key.
     */
    public static final Map<String, String> packageNames = new HashMap<>();
    /**
     * Read by getRomName before romAliases, for both the brand key and the manufacturer key, so an
     * entry here shadows an alias for the same lower-cased name. Nothing in this class writes to
     * it.
     */
    public static final Map<String, String> romOverrides = new HashMap<>();
    /**
     * Lower-cased brand or manufacturer to ROM name; several keys map to the same value, and
     * getRomName passes whatever it finds through ObjectCodec.valueOrDefault with "" as the
     * default.
     */
    private static final Map<String, String> romAliases = new HashMap<String, String>() {
        {
            put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            String key = StringDecryptor._se_v1("").intern();
            // Computed once and stored under several keys below, so those keys resolve to the
            // identical interned string.
            String sharedRom = StringDecryptor._se_v1("").intern();
            this.put(key, sharedRom);
            this.put(StringDecryptor._se_v1("").intern(), sharedRom);
            this.put(StringDecryptor._se_v1("").intern(), sharedRom);
            this.put(StringDecryptor._se_v1("").intern(), sharedRom);
            this.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            this.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            this.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            this.put(StringDecryptor._se_v1("").intern(), sharedRom);
            this.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            this.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            this.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            this.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            this.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            this.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        }
    };
    // Wakes up scanWifi once the scan results are delivered.
    public static BroadcastReceiver signalReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any intent whose action differs from the compared string is ignored; only a matching
            // one wakes a waiting scanWifi.
            if ("".equals(intent.getAction())) {
                try {
                    // Waits at most 5 s; the result is not checked, so if the lock is not
                    // obtained, signal throws IllegalMonitorStateException, which is logged, and
                    // the unlock in finally throws again and is swallowed. Either way onReceive
                    // does not propagate an exception.
                    DeviceInfo.getLock().tryLock(5000L, TimeUnit.MILLISECONDS);
                    // Wakes one thread blocked in scanWifi's condition.await; with no waiter the
                    // signal has no effect, and scanWifi then runs to its own 4 s timeout on a
                    // later call.
                    DeviceInfo.getCondition().signal();
                } catch (Throwable e) {
                    DimLog.log(e);
                } finally {
                    try {
                        DeviceInfo.getLock().unlock();
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
    };

    /**
     * Walks every network interface and keeps the hardware address of any whose name matches the
     * compared string, ignoring case; each byte is rendered with the same format string and the
     * last appended character is then removed. If several interfaces match, the last one with a
     * non-empty address wins, and the result is "" when none match, when addresses are null or
     * empty, or when enumeration fails. The context argument is not read.
     */
    @SuppressLint({"MissingPermission"})
    @MutableMethod(
            name = "mac"
    )
    public static String getMacAddress(Context context) {
        String macAddress = "";

        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();

            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                if (StringDecryptor._se_v1("").intern().equalsIgnoreCase(networkInterface.getName())) {
                    byte[] hardwareAddress = networkInterface.getHardwareAddress();
                    if (hardwareAddress != null && hardwareAddress.length != 0) {
                        StringBuilder builder = new StringBuilder();

                        for (byte value : hardwareAddress) {
                            builder.append(String.format(StringDecryptor._se_v1("").intern(), value));
                        }

                        // Guards deleteCharAt, which would throw on an empty builder.
                        if (builder.length() > 0) {
                            builder.deleteCharAt(builder.length() - 1);
                        }

                        macAddress = builder.toString();
                    }
                }
            }
        } catch (Throwable e) {
            DimLog.log(e);
        }

        return macAddress;
    }

    /**
     * Reads the SIM operator code from TelephonyManager and passes it through
     * ObjectCodec.normalize; a null manager or any other failure is logged and yields "".
     */
    @SuppressLint({"MissingPermission"})
    @MutableMethod(
            name = "carrier"
    )
    public static String getCarrier(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecryptor._se_v1("").intern());
            String simOperator = telephonyManager.getSimOperator();
            return ObjectCodec.normalize(simOperator);
        } catch (Throwable e) {
            DimLog.log(e);
            return "";
        }
    }

    /**
     * Build.MANUFACTURER; getRomName falls back to this value when the brand finds no map entry.
     */
    @MutableMethod(
            name = "manufacturer"
    )
    public static String getManufacturer() {
        try {
            return Build.MANUFACTURER;
        } catch (Throwable e) {
            DimLog.log(e);
            return "";
        }
    }

    /**
     * Checks the permission first, then reads the SIM serial number; a null or empty value becomes
     * "", and so does any value under 20 characters, e.g. a 19-character serial returns "" while a
     * 20-character one is returned unchanged. Any exception, including a failed permission check,
     * also leaves "".
     */
    @SuppressLint({"MissingPermission"})
    @MutableMethod(
            name = "iccid"
    )
    public static String getIccid(Context context) {
        String iccid = "";

        try {
            ObjectCodec.checkPermission(context, StringDecryptor._se_v1("").intern(), true);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecryptor._se_v1("").intern());
            iccid = telephonyManager.getSimSerialNumber();
            if (TextUtils.isEmpty(iccid)) {
                iccid = "";
            }

            // Shorter values are not treated as a valid ICCID.
            if (!TextUtils.isEmpty(iccid) && iccid.length() < 20) {
                iccid = "";
            }
        } catch (Throwable e) {
            DimLog.log(e);
        }

        return iccid;
    }

    /**
     * Per-slot variant of getIccid: the value comes from ObjectCodec.invokeBySlot, called with the
     * slot index and a method name; a null result leaves "", a non-String result throws
     * ClassCastException and is caught, and the same 20-character minimum applies afterwards.
     */
    @MutableMethod(
            name = "iccid"
    )
    public static String getIccidBySlot(int slot, Context context) {
        String iccid = "";

        try {
            ObjectCodec.checkPermission(context, StringDecryptor._se_v1("").intern(), true);
            String methodName = StringDecryptor._se_v1("").intern();
            Object value = ObjectCodec.invokeBySlot(slot, methodName, context);
            if (value != null) {
                iccid = (String) value;
            }

            if (!TextUtils.isEmpty(iccid) && iccid.length() < 20) {
                iccid = "";
            }
        } catch (Throwable e) {
            DimLog.log(e);
        }

        return iccid;
    }

    /**
     * On API 29 and later the method throws on purpose so that the catch logs the message and ""
     * is returned without touching TelephonyManager. Below 29 it checks the permission and returns
     * the subscriber id only when it is non-empty.
     */
    @SuppressLint({"MissingPermission"})
    @MutableMethod(
            name = "imsi"
    )
    public static String getImsi(Context context) {
        String imsi = "";

        try {
            if (Build.VERSION.SDK_INT >= 29) {
                throw new RuntimeException(StringDecryptor._se_v1("").intern());
            }

            ObjectCodec.checkPermission(context, StringDecryptor._se_v1("").intern(), true);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecryptor._se_v1("").intern());
            String subscriberId = telephonyManager.getSubscriberId();
            if (!TextUtils.isEmpty(subscriberId)) {
                imsi = subscriberId;
            }
        } catch (Throwable e) {
            DimLog.log(e);
        }

        return imsi;
    }

    /**
     * Per-slot variant of getImsi: same API 29 cut-off and permission check, with the value taken
     * from ObjectCodec.invokeBySlot; a null result leaves "".
     */
    @MutableMethod(
            name = "imsi"
    )
    public static String getImsiBySlot(int slot, Context context) {
        String imsi = "";

        try {
            if (Build.VERSION.SDK_INT >= 29) {
                throw new RuntimeException(StringDecryptor._se_v1("").intern());
            }

            ObjectCodec.checkPermission(context, StringDecryptor._se_v1("").intern(), true);
            String methodName = StringDecryptor._se_v1("").intern();
            Object value = ObjectCodec.invokeBySlot(slot, methodName, context);
            if (value != null) {
                imsi = (String) value;
            }
        } catch (Throwable e) {
            DimLog.log(e);
        }

        return imsi;
    }

    /**
     * Resolves the subscription id for a SIM slot in two stages: SubscriptionManager first, and if
     * that throws (for example a null info object for an empty slot) or yields -1, a
     * content-provider query filtered by the slot index. The cursor is closed in finally on every
     * path, and a failed permission check or a failing query returns -1.
     */
    @SuppressLint({"MissingPermission"})
    @MutableMethod(
            name = "imsi"
    )
    public static int getSubscriptionIdBySlot(int slot, Context context) {
        String columnName = StringDecryptor._se_v1("").intern();
        int subscriptionId = -1;
        Cursor cursor = null;

        try {
            ObjectCodec.checkPermission(context, StringDecryptor._se_v1("").intern(), true);

            try {
                subscriptionId = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(slot)
                        .getSubscriptionId();
                // Treats -1 as a failure so the inner catch runs the provider query instead of
                // returning -1 straight away.
                if (subscriptionId == -1) {
                    throw new RuntimeException(StringDecryptor._se_v1("").intern());
                }
            } catch (Throwable e) {
                // Fall back to querying the content provider by slot index.
                cursor = context.getContentResolver().query(Uri.parse(StringDecryptor._se_v1("").intern()),
                        new String[]{columnName, StringDecryptor._se_v1("").intern()},
                        StringDecryptor._se_v1("").intern(),
                        new String[]{String.valueOf(slot)}, null);
                // No row for the slot yields -1; if the named column is absent, getColumnIndex
                // gives -1, getInt throws, and the outer catch returns -1.
                if (cursor != null && cursor.moveToFirst()) {
                    subscriptionId = cursor.getInt(cursor.getColumnIndex(columnName));
                } else {
                    subscriptionId = -1;
                }
            }
        } catch (Throwable e) {
            DimLog.log(e);
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return subscriptionId;
    }

    /**
     * Same API 29 cut-off as getImsi; below it the device id is read after the permission check
     * and returned only when non-empty. getDeviceId is called twice, once for the emptiness test
     * and once for the value.
     */
    @SuppressLint({"MissingPermission"})
    @MutableMethod(
            name = "imei"
    )
    public static String getImei(Context context) {
        String imei = "";

        try {
            if (Build.VERSION.SDK_INT >= 29) {
                throw new RuntimeException(StringDecryptor._se_v1("").intern());
            }

            ObjectCodec.checkPermission(context, StringDecryptor._se_v1("").intern(), true);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecryptor._se_v1("").intern());
            if (!TextUtils.isEmpty(telephonyManager.getDeviceId())) {
                imei = telephonyManager.getDeviceId();
            }
        } catch (Throwable e) {
            DimLog.log(e);
        }

        return imei;
    }

    /**
     * Per-slot variant of getImei with one extra gate: when getBrand equals the compared string,
     * ignoring case, and the API level is below 26, it throws into the catch and returns "".
     */
    @MutableMethod(
            name = "imei"
    )
    public static String getImeiBySlot(int slot, Context context) {
        String imei = "";

        try {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= 29) {
                throw new RuntimeException(StringDecryptor._se_v1("").intern());
            }

            if (StringDecryptor._se_v1("").intern().equalsIgnoreCase(getBrand()) && sdkInt < 26) {
                throw new RuntimeException(StringDecryptor._se_v1("").intern());
            }

            ObjectCodec.checkPermission(context, StringDecryptor._se_v1("").intern(), true);
            String methodName = StringDecryptor._se_v1("").intern();
            Object value = ObjectCodec.invokeBySlot(slot, methodName, context);
            if (value != null) {
                imei = (String) value;
            }
        } catch (Throwable e) {
            DimLog.log(e);
        }

        return imei;
    }

    /**
     * Reads a Settings.Secure value by key; the platform's result is returned as is, so it may be
     * null, and only an exception turns it into "".
     */
    @MutableMethod(
            name = "androidId"
    )
    public static String getAndroidId(Context context) {
        String androidId;
        try {
            String key = StringDecryptor._se_v1("").intern();
            androidId = Settings.Secure.getString(context.getContentResolver(), key);
        } catch (Throwable e) {
            DimLog.log(e);
            androidId = "";
        }

        return androidId;
    }

    /**
     * Must run off the main thread because it blocks for up to 3 s waiting for the service binder;
     * on the main thread it throws into the catch and returns "". It binds to a fixed action and
     * package, takes the binder from the connection's queue, reads the value through OaidProxy,
     * and unbinds in finally. A bind that returns false, or any other failure, gives "". A binder
     * that never arrives leaves OaidProxy with null, whose read then returns null.
     */
    @MutableMethod(
            name = "advertisingId"
    )
    public static String getAdvertisingId(Context context) {
        String message;
        try {
            if (CommonUtil.isMainThread()) {
                message = StringDecryptor._se_v1("").intern();
                throw new RuntimeException(message);
            }

            // The package lookup only logs a failure; the method continues to bindService either
            // way.
            try {
                context.getPackageManager().getPackageInfo(StringDecryptor._se_v1("").intern(), 0);
            } catch (Throwable e) {
                DimLog.log(e);
            }

            DeviceInfo.OaidServiceConnection connection = new DeviceInfo.OaidServiceConnection();
            String action = StringDecryptor._se_v1("").intern();
            Intent intent = new Intent(action);
            String packageName = StringDecryptor._se_v1("").intern();
            intent.setPackage(packageName);
            // Flag 1 is Context.BIND_AUTO_CREATE; a false return means no binding was made, so
            // unbindService is not reached on that path.
            if (!context.bindService(intent, connection, 1)) {
                message = StringDecryptor._se_v1("").intern();
                throw new IOException(message);
            }

            String advertisingId;
            try {
                // A fresh connection object starts with bound false, so this marks it as used
                // before its binder is taken.
                if (connection.bound) {
                    throw new IllegalStateException();
                }

                connection.bound = true;
                // Returns null if onServiceConnected has not queued a binder within 3 s.
                IBinder binder = connection.binderQueue.poll(3000L, TimeUnit.MILLISECONDS);
                DeviceInfo.OaidProxy proxy = new DeviceInfo.OaidProxy(binder);
                advertisingId = proxy.readOaid();
            } catch (Exception e) {
                throw e;
            } finally {
                // Runs after a successful bind whether readOaid returns or throws, so the service
                // connection is released on both paths.
                context.unbindService(connection);
            }

            return advertisingId;
        } catch (Throwable e) {
            DimLog.log(e);
            return "";
        }
    }

    /**
     * Must not run on the main looper; there it throws into the catch and returns "". Otherwise it
     * refreshes DeviceIdProvider's static application context, ready and initialized fields when a
     * provider and a context exist, and returns DeviceIdProvider.getOaid only when initialized is
     * true; otherwise it returns null. Any exception yields "".
     */
    @MutableMethod(
            name = "oaid"
    )
    public static String getOaid(Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new RuntimeException(StringDecryptor._se_v1("").intern());
            }

            // The returned instance is not used; the call is made before the static provider field
            // is read.
            DeviceIdProvider.getInstance();
            DeviceIdProvider.IdSource supplier = DeviceIdProvider.provider;
            if (supplier != null && context != null) {
                DeviceIdProvider.appContext = context.getApplicationContext();
                // Stores the isSupported result in ready and tests it in one step; initialized is
                // updated only when that result is true, so an earlier true value stays in place
                // otherwise.
                if (DeviceIdProvider.ready = DeviceIdProvider.isSupported()) {
                    DeviceIdProvider.initialized = supplier.isLimited(DeviceIdProvider.appContext);
                }
            }

            if (DeviceIdProvider.initialized) {
                return DeviceIdProvider.getOaid();
            }

            return null;
        } catch (Throwable e) {
            DimLog.log(e);
            return "";
        }
    }

    /**
     * Build.VERSION.RELEASE, or "" if reading it throws.
     */
    @MutableMethod(
            name = "sysVersion"
    )
    public static String getSysVersion() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Throwable e) {
            DimLog.log(e);
            return "";
        }
    }

    /**
     * Below API 26 it loads a class by name and invokes one of its methods with a single String
     * argument; from 26 on it checks a permission and invokes a no-argument method of a named
     * class. The result is cast to String, and any failure, including a non-String result, returns
     * null rather than "", so callers must handle null.
     */
    @MutableMethod(
            name = "serialnumber"
    )
    public static String getSerialNumber(Context context) {
        String serialNumber;

        try {
            Object value;
            if (Build.VERSION.SDK_INT < 26) {
                Class<?> systemClass = Class.forName(StringDecryptor._se_v1("").intern());
                value = systemClass.getMethod(StringDecryptor._se_v1("").intern(), String.class)
                        .invoke(systemClass, StringDecryptor._se_v1("").intern());
            } else {
                ObjectCodec.checkPermission(context, StringDecryptor._se_v1("").intern(), true);
                Class<?> systemClass = Class.forName(StringDecryptor._se_v1("").intern());
                value = systemClass.getMethod(StringDecryptor._se_v1("").intern())
                        .invoke(systemClass);
            }
            serialNumber = (String) value;
        } catch (Throwable e) {
            DimLog.log(e);
            serialNumber = null;
        }

        return serialNumber;
    }

    /**
     * Classifies the active connection into one of several fixed labels, returning unknownType
     * when any precondition fails: the permission check, a null ConnectivityManager, no active
     * network, or a network that is not available. A connected or connecting Wi‑Fi network is
     * reported before any cellular type is examined.
     */
    @SuppressLint({"MissingPermission"})
    @MutableMethod(
            name = "networkType"
    )
    public static String getNetworkType(Context context) {
        String unknownType = StringDecryptor._se_v1("").intern();

        try {
            ObjectCodec.checkPermission(context, StringDecryptor._se_v1("").intern(), true);
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecryptor._se_v1("").intern());
            if (connectivityManager == null) {
                throw new IllegalStateException(StringDecryptor._se_v1("").intern());
            }

            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                throw new IllegalStateException(StringDecryptor._se_v1("").intern());
            }

            if (!activeNetworkInfo.isAvailable()) {
                throw new IllegalStateException(StringDecryptor._se_v1("").intern());
            }

            // Type 1 is ConnectivityManager.TYPE_WIFI; this check comes before the mobile subtype
            // lookup, so Wi‑Fi wins even when mobile data is also up.
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(1);
            if (wifiNetworkInfo != null && wifiNetworkInfo.isConnectedOrConnecting()) {
                return StringDecryptor._se_v1("").intern();
            }

            // The active network's subtype is the starting value; it is replaced by
            // TelephonyManager.getNetworkType whenever a TelephonyManager is available.
            int networkType = activeNetworkInfo.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecryptor._se_v1("").intern());
            if (telephonyManager != null) {
                networkType = telephonyManager.getNetworkType();
            }

            // 20 is TelephonyManager.NETWORK_TYPE_NR and gets its own label ahead of the switch.
            if (networkType != 20) {
                switch (networkType) {
                    // GPRS (1), EDGE (2), CDMA (4), 1xRTT (7) and IDEN (11) share one label.
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        return StringDecryptor._se_v1("").intern();
                    // UMTS, the EVDO revisions, HSDPA, HSUPA, HSPA, EHRPD and HSPAP share one
                    // label; e.g. HSDPA (8) returns the same string as UMTS (3), while an unlisted
                    // code such as 0 falls to unknownType.
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        return StringDecryptor._se_v1("").intern();
                    // 13 is NETWORK_TYPE_LTE.
                    case 13:
                        return StringDecryptor._se_v1("").intern();
                    default:
                        return unknownType;
                }
            } else {
                return StringDecryptor._se_v1("").intern();
            }
        } catch (Throwable e) {
            DimLog.log(e);
            return unknownType;
        }
    }

    /**
     * Requires an available network; it then collects every non-loopback address, IPv4 and IPv6,
     * from interfaces whose lower-cased name contains the mobile keyword while mobile is connected
     * or the Wi‑Fi keyword while Wi‑Fi is connected. Mobile addresses are returned in preference
     * to Wi‑Fi, joined by the separator; with neither connected the result is "", and any failure
     * gives "".
     */
    @MutableMethod(
            name = "ip"
    )
    public static String getIpAddresses(Context context) {
        String result = "";

        try {
            if (!ObjectCodec.isNetworkAvailable(context)) {
                throw new IllegalStateException(StringDecryptor._se_v1("").intern());
            }

            boolean mobileConnected = ObjectCodec.isMobileConnected(context);
            boolean wifiConnected = ObjectCodec.isWifiConnected(context);
            String mobileKeyword = StringDecryptor._se_v1("").intern();
            String wifiKeyword = StringDecryptor._se_v1("").intern();
            List<String> mobileAddresses = new ArrayList<>();
            List<String> wifiAddresses = new ArrayList<>();
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();

            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                if (mobileConnected && networkInterface.getName().toLowerCase().contains(mobileKeyword)
                        || wifiConnected && networkInterface.getName().toLowerCase().contains(wifiKeyword)) {
                    List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
                    List<String> addresses = new ArrayList<>();

                    for (InterfaceAddress interfaceAddress : interfaceAddresses) {
                        InetAddress address = interfaceAddress.getAddress();
                        if (!address.isLoopbackAddress()) {
                            addresses.add(address.getHostAddress());
                        }
                    }

                    // The lists are filled according to the connection flags, not according to
                    // which keyword matched, so with both flags set each matching interface's
                    // addresses go into both lists.
                    if (mobileConnected) {
                        mobileAddresses.addAll(addresses);
                    }

                    if (wifiConnected) {
                        wifiAddresses.addAll(addresses);
                    }
                }
            }

            String separator = StringDecryptor._se_v1("").intern();
            // Mobile takes precedence, so the Wi‑Fi list is used only when mobile is not
            // connected.
            if (mobileConnected) {
                StringBuilder builder = new StringBuilder();

                for (String address : mobileAddresses) {
                    builder.append(address).append(separator);
                }

                // Each address is followed by the separator; one character is removed when the
                // text ends with it, so two addresses a and b come out as a, separator, b. With no
                // addresses the builder is empty and the result is "".
                if (builder.toString().endsWith(separator)) {
                    builder.deleteCharAt(builder.length() - 1);
                }

                result = builder.toString();
            } else if (wifiConnected) {
                StringBuilder builder = new StringBuilder();

                for (String address : wifiAddresses) {
                    builder.append(address).append(separator);
                }

                if (builder.toString().endsWith(separator)) {
                    builder.deleteCharAt(builder.length() - 1);
                }

                result = builder.toString();
            }
        } catch (Throwable e) {
            DimLog.log(e);
            return "";
        }

        return result;
    }

    /**
     * Same flow as getIpAddresses, but mobile interfaces may match either of two keywords, and the
     * strings kept are IPv6 addresses only, so the result holds no IPv4 text.
     */
    @MutableMethod(
            name = "ip"
    )
    public static String getIpAddressesWithFallback(Context context) {
        String result = "";

        try {
            if (!ObjectCodec.isNetworkAvailable(context)) {
                throw new IllegalStateException(StringDecryptor._se_v1("").intern());
            }

            boolean mobileConnected = ObjectCodec.isMobileConnected(context);
            boolean wifiConnected = ObjectCodec.isWifiConnected(context);
            String mobileKeyword = StringDecryptor._se_v1("").intern();
            String otherMobileKeyword = StringDecryptor._se_v1("").intern();
            String wifiKeyword = StringDecryptor._se_v1("").intern();
            List<String> mobileAddresses = new ArrayList<>();
            List<String> wifiAddresses = new ArrayList<>();
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();

            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                String interfaceName = networkInterface.getName().toLowerCase();
                if (mobileConnected && (interfaceName.contains(mobileKeyword) || interfaceName.contains(otherMobileKeyword))
                        || wifiConnected && interfaceName.contains(wifiKeyword)) {
                    List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
                    List<String> addresses = new ArrayList<>();
                    boolean hasIpv4 = false;

                    // Collects IPv6 addresses, kept only for interfaces that also have an IPv4 address.
                    for (InterfaceAddress interfaceAddress : interfaceAddresses) {
                        InetAddress address = interfaceAddress.getAddress();
                        if (!address.isLoopbackAddress()) {
                            if (address instanceof Inet6Address) {
                                addresses.add(address.getHostAddress());
                            } else if (address instanceof Inet4Address) {
                                hasIpv4 = true;
                            }
                        }
                    }

                    // e.g. an interface with one IPv4 and two IPv6 addresses contributes the two
                    // IPv6 strings, while an interface with only IPv6 addresses contributes
                    // nothing.
                    if (hasIpv4) {
                        if (mobileConnected) {
                            mobileAddresses.addAll(addresses);
                        }

                        if (wifiConnected) {
                            wifiAddresses.addAll(addresses);
                        }
                    }
                }
            }

            String separator = StringDecryptor._se_v1("").intern();
            if (mobileConnected) {
                StringBuilder builder = new StringBuilder();

                for (String address : mobileAddresses) {
                    builder.append(address).append(separator);
                }

                if (builder.toString().endsWith(separator)) {
                    builder.deleteCharAt(builder.length() - 1);
                }

                result = builder.toString();
            } else if (wifiConnected) {
                StringBuilder builder = new StringBuilder();

                for (String address : wifiAddresses) {
                    builder.append(address).append(separator);
                }

                if (builder.toString().endsWith(separator)) {
                    builder.deleteCharAt(builder.length() - 1);
                }

                result = builder.toString();
            }
        } catch (Throwable e) {
            DimLog.log(e);
            return "";
        }

        return result;
    }

    /**
     * Returns the provider's last known fix after the permission check; the location manager may
     * return null when it has no cached fix, and any failure also returns null.
     */
    @SuppressLint({"MissingPermission"})
    @MutableMethod(
            name = "location"
    )
    public static Location getLastLocation(Context context) {
        try {
            ObjectCodec.checkPermission(context, StringDecryptor._se_v1("").intern(), true);
            LocationManager locationManager = (LocationManager) context.getSystemService(StringDecryptor._se_v1("").intern());
            return locationManager.getLastKnownLocation(StringDecryptor._se_v1("").intern());
        } catch (Throwable e) {
            DimLog.log(e);
            return null;
        }
    }

    /**
     * Same shape as getLastLocation, with its own permission and provider strings, so a caller can
     * try a second source when the first yields null.
     */
    @SuppressLint({"MissingPermission"})
    @MutableMethod(
            name = "location"
    )
    public static Location getLastLocationFallback(Context context) {
        try {
            ObjectCodec.checkPermission(context, StringDecryptor._se_v1("").intern(), true);
            LocationManager locationManager = (LocationManager) context.getSystemService(StringDecryptor._se_v1("").intern());
            return locationManager.getLastKnownLocation(StringDecryptor._se_v1("").intern());
        } catch (Throwable e) {
            DimLog.log(e);
            return null;
        }
    }

    /**
     * Uses the application context's WifiManager; a failed permission check or a null manager
     * returns null.
     */
    @SuppressLint({"MissingPermission"})
    @MutableMethod(
            name = "wifi"
    )
    public static WifiInfo getWifiInfo(Context context) {
        try {
            ObjectCodec.checkPermission(context, StringDecryptor._se_v1("").intern(), true);
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(StringDecryptor._se_v1("").intern());
            return wifiManager.getConnectionInfo();
        } catch (Throwable e) {
            DimLog.log(e);
            return null;
        }
    }

    /**
     * Starts a Wi‑Fi scan and waits up to 4 s for signalReceiver before reading results; results
     * are read on timeout as well as on signal. It returns null when the scan does not start, the
     * list is empty, or anything throws, and must not be called on the main thread.
     */
    @SuppressLint({"MissingPermission"})
    @MutableMethod(
            name = "wifi"
    )
    public static List scanWifi(Context context) {
        List<ScanResult> scanResults = null;

        try {
            // Taken before the main-thread check so the unlock in finally pairs with it on every
            // path. The result is not checked: if the lock is not obtained within 5 s, the later
            // await throws IllegalMonitorStateException, which is logged, and null is returned.
            lock.tryLock(5000L, TimeUnit.MILLISECONDS);
            if (CommonUtil.isMainThread()) {
                throw new IllegalStateException(StringDecryptor._se_v1("").intern());
            }

            ObjectCodec.checkPermission(context, StringDecryptor._se_v1("").intern(), true);
            ObjectCodec.checkPermission(context, StringDecryptor._se_v1("").intern(), true);
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(StringDecryptor._se_v1("").intern());
            if (wifiManager.startScan()) {
                // Waits for signalReceiver to report that the scan has finished.
                condition.await(4000L, TimeUnit.MILLISECONDS);
                // Read whether await returned because of a signal or because 4 s passed, so the
                // list can hold results from an earlier scan.
                scanResults = wifiManager.getScanResults();
                if (scanResults == null || scanResults.size() <= 0) {
                    scanResults = null;
                }
            }
        } catch (Throwable e) {
            DimLog.log(e);
        } finally {
            try {
                lock.unlock();
            } catch (Throwable ignored) {
            }
        }

        return scanResults;
    }

    /**
     * When Wi‑Fi is connected, returns the SSID with every occurrence of the compared string
     * removed and the DHCP gateway converted by ObjectCodec.intToAddress, placed after a prefix
     * string and separated by a middle string. When Wi‑Fi is not connected it returns a fixed
     * string, and any exception returns "".
     */
    @SuppressLint({"MissingPermission"})
    @MutableMethod(
            name = "wifi"
    )
    public static String getWifiSsidAndGateway(Context context) {
        try {
            ObjectCodec.checkPermission(context, StringDecryptor._se_v1("").intern(), true);
            if (ObjectCodec.isWifiConnected(context)) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(StringDecryptor._se_v1("").intern());
                String ssid = wifiManager.getConnectionInfo().getSSID();
                String gateway = ObjectCodec.intToAddress(wifiManager.getDhcpInfo().gateway);
                String cleanSsid = ssid.replace(StringDecryptor._se_v1("").intern(), "");
                return new StringBuilder(StringDecryptor._se_v1("").intern()).append(cleanSsid)
                        .append(StringDecryptor._se_v1("").intern()).append(gateway).toString();
            }
        } catch (Throwable e) {
            DimLog.log(e);
            return "";
        }

        return StringDecryptor._se_v1("").intern();
    }

    /**
     * Builds "mcc, mnc, lac, cid" followed by neighbouring cell ids, with each of the four fields
     * followed by the separator. Each of the three stages has its own try: reading the API level,
     * reading the permission and operator, and reading the cell location and neighbours. A failing
     * stage returns its fixed fallback string. With no ready SIM all four fields stay 0, giving 0,
     * separator, 0, separator, 0, separator, 0, separator.
     */
    @SuppressLint({"MissingPermission"})
    @MutableMethod(
            name = "cell"
    )
    public static String getCellInfo(Context context) {
        String separator = StringDecryptor._se_v1("").intern();
        int sdkInt;
        try {
            sdkInt = Build.VERSION.SDK_INT;
        } catch (Throwable e) {
            DimLog.log(e);
            return StringDecryptor._se_v1("").intern();
        }

        String permission = StringDecryptor._se_v1("").intern();
        List<?> neighboringCells = null;
        int mcc = 0;
        int mnc = 0;
        int lac = 0;
        int cid = 0;
        TelephonyManager telephonyManager;
        boolean simReady;

        try {
            // From API 29 the permission is required through checkPermission; below that, holding
            // either of two permissions is enough, and holding neither throws into the catch.
            if (sdkInt >= 29) {
                ObjectCodec.checkPermission(context, permission, true);
            } else if (!ObjectCodec.hasPermission(context, StringDecryptor._se_v1("").intern())
                    && !ObjectCodec.hasPermission(context, permission)) {
                throw new IllegalStateException(StringDecryptor._se_v1("").intern());
            }

            telephonyManager = (TelephonyManager) context.getSystemService(StringDecryptor._se_v1("").intern());
            // 5 is TelephonyManager.SIM_STATE_READY; only a ready SIM fills the operator, cell and
            // neighbour fields.
            simReady = telephonyManager.getSimState() == 5;
            if (simReady) {
                String networkOperator = telephonyManager.getNetworkOperator();
                if (networkOperator != null && networkOperator.length() >= 3) {
                    // The first three digits of the operator are the mcc and the rest the mnc,
                    // e.g. "31026" gives mcc 310 and mnc 26. An operator of exactly three
                    // characters leaves an empty mnc, parseInt throws, and the stage's fallback
                    // string is returned.
                    mcc = Integer.parseInt(networkOperator.substring(0, 3));
                    mnc = Integer.parseInt(networkOperator.substring(3));
                }
            }
        } catch (Throwable e) {
            DimLog.log(e);
            return StringDecryptor._se_v1("").intern();
        }

        if (simReady) {
            try {
                try {
                    CellLocation cellLocation = telephonyManager.getCellLocation();
                    if (cellLocation instanceof GsmCellLocation) {
                        GsmCellLocation gsmLocation = (GsmCellLocation) cellLocation;
                        lac = gsmLocation.getLac();
                        cid = gsmLocation.getCid();
                    } else if (cellLocation instanceof CdmaCellLocation) {
                        // For CDMA the network id stands in for lac and the base station id for
                        // cid, and the system id fills mnc only when the operator string left it
                        // at 0.
                        CdmaCellLocation cdmaLocation = (CdmaCellLocation) cellLocation;
                        lac = cdmaLocation.getNetworkId();
                        if (mnc == 0) {
                            mnc = cdmaLocation.getSystemId();
                        }

                        cid = cdmaLocation.getBaseStationId();
                    }
                } catch (Throwable e) {
                    DimLog.log(e);
                    // A failed location read clears only cid; lac and any mnc already set are kept
                    // and still appear in the output.
                    cid = 0;
                }

                // Neighbour cells are fetched by a reflected call only below API 29; from 29 on
                // the list stays null and no neighbour ids are appended.
                if (Build.VERSION.SDK_INT < 29) {
                    neighboringCells = (List<?>) telephonyManager.getClass()
                            .getMethod(StringDecryptor._se_v1("").intern()).invoke(telephonyManager);
                }
            } catch (Throwable e) {
                DimLog.log(e);
                return StringDecryptor._se_v1("").intern();
            }
        }

        try {
            StringBuilder builder = new StringBuilder();
            builder.append(mcc).append(separator);
            builder.append(mnc).append(separator);
            builder.append(lac).append(separator);
            builder.append(cid).append(separator);

            // The joiner goes only between ids, e.g. neighbours 7, 8 and 9 give 7, joiner, 8,
            // joiner, 9 with no trailing joiner. An element that is not a NeighboringCellInfo
            // makes the cast throw, and the final fallback string is returned.
            for (int index = 0; neighboringCells != null && index < neighboringCells.size(); ++index) {
                builder.append(((NeighboringCellInfo) neighboringCells.get(index)).getCid());
                if (index < neighboringCells.size() - 1) {
                    builder.append(StringDecryptor._se_v1("").intern());
                }
            }

            return builder.toString();
        } catch (Throwable e) {
            DimLog.log(e);
            return StringDecryptor._se_v1("").intern();
        }
    }

    /**
     * Uses getAllCellInfo to build the same mcc, mnc, area-code and cell-id layout as getCellInfo,
     * adding ids of the other LTE and WCDMA cells. It returns the default value when the SIM is
     * not ready, the permission check fails or anything throws. A null or empty cell list
     * delegates to getCellInfo.
     */
    @SuppressLint({"MissingPermission"})
    @MutableMethod(
            name = "cell"
    )
    public static String getAllCellInfoSummary(Context context) {
        String defaultValue = StringDecryptor._se_v1("").intern();
        String separator = StringDecryptor._se_v1("").intern();

        try {
            ObjectCodec.checkPermission(context, StringDecryptor._se_v1("").intern(), true);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecryptor._se_v1("").intern());
            Set<Integer> neighborCellIds = new HashSet<>();
            // Fetched before the SIM state test, so the call is made even when the method then
            // returns the default.
            List<CellInfo> allCellInfo = telephonyManager.getAllCellInfo();
            if (telephonyManager.getSimState() != 5) {
                return defaultValue;
            }

            if (allCellInfo != null && allCellInfo.size() != 0) {
                int mcc = 0;
                int mnc = 0;
                int areaCode = 0;
                int cellId = 0;

                // The first LTE/WCDMA cell provides the serving cell; the rest only add their ids.
                for (int index = 0; index < allCellInfo.size(); index++) {
                    // The serving slot stays open while mcc is 0, so a cell whose identity reports
                    // mcc 0 is followed by the next one taking the slot; cells of other types,
                    // such as GSM, CDMA or NR, are skipped.
                    if (allCellInfo.get(index) instanceof CellInfoLte) {
                        try {
                            if (mcc == 0) {
                                CellIdentityLte cellIdentity = ((CellInfoLte) allCellInfo.get(index)).getCellIdentity();
                                mcc = cellIdentity.getMcc();
                                mnc = cellIdentity.getMnc();
                                areaCode = cellIdentity.getTac();
                                cellId = cellIdentity.getCi();
                            } else {
                                neighborCellIds.add(((CellInfoLte) allCellInfo.get(index)).getCellIdentity().getCi());
                            }
                        } catch (Exception e) {
                            DimLog.log(e);
                        }
                    } else if (allCellInfo.get(index) instanceof CellInfoWcdma) {
                        try {
                            if (mcc == 0) {
                                CellIdentityWcdma cellIdentity = ((CellInfoWcdma) allCellInfo.get(index)).getCellIdentity();
                                mcc = cellIdentity.getMcc();
                                mnc = cellIdentity.getMnc();
                                areaCode = cellIdentity.getLac();
                                cellId = cellIdentity.getCid();
                            } else {
                                neighborCellIds.add(((CellInfoWcdma) allCellInfo.get(index)).getCellIdentity().getCid());
                            }
                        } catch (Exception e) {
                            DimLog.log(e);
                        }
                    }
                }

                StringBuilder builder = new StringBuilder();
                builder.append(mcc).append(separator);
                builder.append(mnc).append(separator);
                builder.append(areaCode).append(separator);
                builder.append(cellId).append(separator);

                // Neighbour ids sit in a HashSet, so duplicates collapse and the order is not the
                // list order; e.g. LTE cells with ids 11, 22, 22 give serving id 11 and a single
                // neighbour 22.
                for (Integer neighborCellId : neighborCellIds) {
                    builder.append(neighborCellId);
                    builder.append(StringDecryptor._se_v1("").intern());
                }

                // Only a trailing ',' is stripped; the text after the four fields ends with
                // whichever string was appended last, either the separator or the neighbour
                // joiner.
                if (builder.charAt(builder.length() - 1) == ',') {
                    builder.deleteCharAt(builder.length() - 1);
                }

                return builder.toString();
            }

            return getCellInfo(context);
        } catch (Throwable e) {
            DimLog.log(e);
            return defaultValue;
        }
    }

    /**
     * Queries activities that match one action and category, then looks up each activity's package
     * through ObjectCodec.getPackageInfo and skips null results. A package with several matching
     * activities is added once per activity, so the list can hold duplicates. Any failure returns
     * an empty list.
     */
    @MutableMethod(
            name = "appList"
    )
    public static List<PackageInfo> getInstalledAppList(Context context) {
        try {
            List<PackageInfo> packages = new ArrayList<>();
            Intent intent = new Intent();
            String action = StringDecryptor._se_v1("").intern();
            intent.setAction(action);
            String category = StringDecryptor._se_v1("").intern();
            intent.addCategory(category);
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
            if (resolveInfos.size() > 0) {
                for (ResolveInfo resolveInfo : resolveInfos) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    PackageInfo packageInfo = ObjectCodec.getPackageInfo(context, packageName);
                    if (packageInfo != null) {
                        packages.add(packageInfo);
                    }
                }
            }

            return packages;
        } catch (Throwable e) {
            DimLog.log(e);
            return Collections.emptyList();
        }
    }

    /**
     * Picks a permission name for the lower-cased brand, from packageNames first and fallbackNames
     * second, and throws, with the brand appended to the message, when neither has it. That
     * permission is checked with the third argument false before getInstalledPackages is called.
     * Any failure returns an empty list.
     */
    @MutableMethod(
            name = "appList"
    )
    public static List<PackageInfo> getInstalledPackagesForRom(Context context) {
        try {
            String brand = getBrand().toLowerCase();
            String permission;
            if (packageNames.containsKey(brand)) {
                permission = packageNames.get(brand);
            } else {
                if (!fallbackNames.containsKey(brand)) {
                    throw new RuntimeException(StringDecryptor._se_v1("").intern().concat(String.valueOf(brand)));
                }

                permission = fallbackNames.get(brand);
            }

            ObjectCodec.checkPermission(context, permission, false);
            PackageManager packageManager = context.getPackageManager();
            // 132 is PackageManager.GET_META_DATA (128) plus GET_SERVICES (4), so each PackageInfo
            // carries metadata and services.
            return packageManager.getInstalledPackages(132);
        } catch (Throwable e) {
            DimLog.log(e);
            return Collections.emptyList();
        }
    }

    /**
     * After a permission check, goes two levels up from the external cache directory, e.g. from
     * .../A/B/cache to .../A, and lists the names there that contain the compared string. Each
     * name is looked up as a package, and names that are not installed packages are dropped
     * without logging. A missing cache directory, a null listing or any exception returns an empty
     * list.
     */
    @MutableMethod(
            name = "appList"
    )
    public static List<PackageInfo> getAppsFromCacheDir(Context context) {
        try {
            ObjectCodec.checkPermission(context, StringDecryptor._se_v1("").intern(), true);
            File externalCacheDir = context.getExternalCacheDir();
            File appsDir = null;
            if (externalCacheDir != null) {
                File parentDir = externalCacheDir.getParentFile();
                if (parentDir != null) {
                    appsDir = parentDir.getParentFile();
                }
            }

            if (appsDir != null && appsDir.isDirectory()) {
                String[] names = appsDir.list(new FilenameFilter() {
                    @Override
                    public final boolean accept(File dir, String name) {
                        try {
                            // dir is the directory being listed, not the entry, so an entry passes
                            // the filter on its name alone, whether it is a file or a directory.
                            if (dir.isDirectory() && name.contains(StringDecryptor._se_v1("").intern())) {
                                return true;
                            }
                        } catch (Throwable ignored) {
                        }

                        return false;
                    }
                });
                if (names != null) {
                    List<PackageInfo> packages = new ArrayList<>();
                    PackageManager packageManager = context.getPackageManager();

                    // Each lookup has its own try, so one unknown name does not stop the rest.
                    for (String name : names) {
                        try {
                            packages.add(packageManager.getPackageInfo(name, 0));
                        } catch (Throwable ignored) {
                        }
                    }

                    return packages;
                }
            }
        } catch (Throwable e) {
            DimLog.log(e);
        }

        return Collections.emptyList();
    }

    /**
     * Resolves the ROM name in a fixed order: romOverrides then romAliases for the lower-cased
     * brand, then the same two maps for the lower-cased manufacturer, and "" if none match. An
     * empty brand skips straight to the manufacturer, e.g. an unknown brand with a manufacturer
     * listed in romAliases returns that alias.
     */
    @MutableMethod(
            name = "rom"
    )
    public static String getRomName() {
        try {
            String brand = getBrand();
            if (!TextUtils.isEmpty(brand)) {
                String key = brand.toLowerCase();
                if (romOverrides.containsKey(key)) {
                    return ObjectCodec.valueOrDefault(romOverrides.get(key), "");
                }

                if (romAliases.containsKey(key)) {
                    return ObjectCodec.valueOrDefault(romAliases.get(key), "");
                }
            }

            String manufacturer = getManufacturer();
            if (!TextUtils.isEmpty(manufacturer)) {
                String key = manufacturer.toLowerCase();
                if (romOverrides.containsKey(key)) {
                    return ObjectCodec.valueOrDefault(romOverrides.get(key), "");
                }

                if (romAliases.containsKey(key)) {
                    return ObjectCodec.valueOrDefault(romAliases.get(key), "");
                }
            }
        } catch (Throwable e) {
            DimLog.log(e);
        }

        return "";
    }

    /**
     * Build.BRAND, or "" if reading it throws. getImeiBySlot, getInstalledPackagesForRom and
     * getRomName all key their decisions on this value.
     */
    @MutableMethod(
            name = "brand"
    )
    public static String getBrand() {
        String brand;
        try {
            brand = Build.BRAND;
        } catch (Throwable e) {
            DimLog.log(e);
            brand = "";
        }

        return brand;
    }

    @MutableMethod(
            name = "model"
    )
    public static String getModel() {
        String model;
        try {
            model = Build.MODEL;
        } catch (Throwable e) {
            DimLog.log(e);
            model = "";
        }

        return model;
    }

    /**
     * Gives signalReceiver access to the lock that scanWifi holds while waiting.
     */
    public static Lock getLock() {
        return lock;
    }

    /**
     * Gives signalReceiver the condition it signals, which scanWifi waits on.
     */
    public static Condition getCondition() {
        return condition;
    }

    /**
     * Reads a fixed file under GtcProvider's sdcard path plus a suffix directory and decodes its
     * bytes with a named charset; a missing file, a read failure or an unknown charset returns "".
     */
    public static String readSdcardText() {
        try {
            String directory = GtcProvider.getSdcardPath() + StringDecryptor._se_v1("").intern();
            String fileName = StringDecryptor._se_v1("").intern();
            File file = new File(directory, fileName);
            byte[] content = ObjectCodec.readFile(file);
            String charsetName = StringDecryptor._se_v1("").intern();
            return new String(content, charsetName);
        } catch (Throwable e) {
            DimLog.log(e);
            return "";
        }
    }

    /**
     * Runs a shell command and scans its output for lines that match a regex. Each match
     * contributes the text that starts two characters after the first separator and ends before
     * the next separator, then a fixed string. It also consumes the following line and adds its
     * slice, from 11 characters past one marker up to a second marker. Any failure, including a
     * missing separator or marker that makes substring throw, discards partial output and returns
     * "".
     */
    @SuppressLint({"MissingPermission"})
    @MutableMethod(
            name = "mac"
    )
    public static String readMacFromCommand() {
        String separator = StringDecryptor._se_v1("").intern();
        BufferedReader reader = null;
        Process process = null;

        String result;
        try {
            StringBuilder builder = new StringBuilder();
            process = Runtime.getRuntime().exec(StringDecryptor._se_v1("").intern());
            InputStream inputStream = process.getInputStream();
            InputStreamReader streamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(streamReader);

            String line;
            while ((line = reader.readLine()) != null) {
                if (Pattern.matches(StringDecryptor._se_v1("").intern(), line)) {
                    String rest = line.substring(line.indexOf(separator) + 2);
                    // The joiner is written before every entry except the first, so entries are
                    // separated without a leading joiner.
                    builder.append(builder.length() == 0 ? "" : StringDecryptor._se_v1("").intern());
                    builder.append(rest.substring(0, rest.indexOf(separator)));
                    builder.append(StringDecryptor._se_v1("").intern());
                    // The following line is read here inside the loop, so it is not itself tested
                    // against the pattern.
                    String nextLine = reader.readLine();
                    if (nextLine != null) {
                        builder.append(nextLine.substring(nextLine.indexOf(StringDecryptor._se_v1("").intern()) + 11,
                                nextLine.indexOf(StringDecryptor._se_v1("").intern())));
                    }
                }
            }

            result = builder.toString();
        } catch (Throwable e) {
            DimLog.log(e);
            return "";
        } finally {
            // The reader is closed and the process destroyed on every path, with their own errors
            // swallowed, so a failing close does not replace the result.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {
                }
            }

            if (process != null) {
                try {
                    process.destroy();
                } catch (Throwable ignored) {
                }
            }
        }

        return result;
    }

    /**
     * Wraps the binder obtained in getAdvertisingId and reads one string from the remote side
     * through a raw transaction.
     */
    private static class OaidProxy implements IInterface {
        private IBinder binder;

        public OaidProxy(IBinder binder) {
            this.binder = binder;
        }

        /**
         * Writes the interface token, sends transaction code 1 synchronously (flags 0), lets
         * readException rethrow any error the remote side reported, and then reads the reply
         * string. Any exception, including a null binder from a timed-out poll, is logged and null
         * is returned; both parcels are recycled in finally on every path.
         */
        public String readOaid() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
                data.writeInterfaceToken(StringDecryptor._se_v1("").intern());
                this.binder.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } catch (Exception e) {
                DimLog.log(e);
            } finally {
                reply.recycle();
                data.recycle();
            }

            return null;
        }

        @Override
        public IBinder asBinder() {
            return this.binder;
        }
    }

    /**
     * Hands the binder from the binding callback to the thread blocked in getAdvertisingId.
     */
    private static class OaidServiceConnection implements ServiceConnection {
        /**
         * Set to true by getAdvertisingId just before it takes the binder, marking that this
         * connection has been used once.
         */
        public boolean bound = false;
        /**
         * Capacity 1 matches the single poll in getAdvertisingId.
         */
        public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        /**
         * put blocks while the queue already holds a binder; otherwise it returns at once, and the
         * waiting poll receives this binder.
         */
        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                this.binderQueue.put(binder);
            } catch (Throwable e) {
                DimLog.log(e);
            }
        }

        /**
         * Does nothing, so a disconnect does not clear a binder already waiting in the queue.
         */
        @Override
        public final void onServiceDisconnected(ComponentName name) {
        }
    }
}
