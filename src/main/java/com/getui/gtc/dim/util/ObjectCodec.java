/*
 * Groups static helpers for this module: a codec that turns Parcelable objects, lists of
 * Parcelables and Serializable objects into bytes that begin with one type byte, and turns them
 * back; permission, package and foreground checks; network state queries; reading values from the
 * output of shell commands; and whole-file reads and writes. Most helpers catch any Throwable, log
 * it through DimLog and return a fallback such as false, null or an empty result. serialize,
 * deserialize, checkPermission, writeFile and readFile instead let failures reach the caller.
 */
package com.getui.gtc.dim.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.H73bbfddb;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.annotation.MutableMethod;
import com.getui.gtc.base.util.io.IOUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ObjectCodec {

    /**
     * Maps code prefixes to normalized values, and several prefixes share one value. normalize
     * scans this HashMap in its iteration order, so if one key were a prefix of another, which
     * value wins would not be fixed.
     */
    private static final Map<String, String> prefixMap = new HashMap<String, String>() {{
            String firstValue = H73bbfddb._se_v1("").intern();
            put(H73bbfddb._se_v1("").intern(), firstValue);
            put(H73bbfddb._se_v1("").intern(), firstValue);
            put(H73bbfddb._se_v1("").intern(), firstValue);
            put(H73bbfddb._se_v1("").intern(), firstValue);
            String secondValue = H73bbfddb._se_v1("").intern();
            put(H73bbfddb._se_v1("").intern(), secondValue);
            put(H73bbfddb._se_v1("").intern(), secondValue);
            put(H73bbfddb._se_v1("").intern(), secondValue);
            String thirdValue = H73bbfddb._se_v1("").intern();
            put(H73bbfddb._se_v1("").intern(), thirdValue);
            put(H73bbfddb._se_v1("").intern(), thirdValue);
            put(H73bbfddb._se_v1("").intern(), thirdValue);
            put(H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern());
            put(H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern());
        }};

    /**
     * The first byte selects the decoder and the rest is the payload. For example, {1, p0, p1,
     * ...} goes to unmarshalParcelable, and a ParcelableListHolder is unwrapped so a List given to
     * serialize comes back as a List. Type 0 returns null rather than throwing on corrupt data. An
     * empty array throws ArrayIndexOutOfBoundsException, and an unknown type byte throws
     * RuntimeException.
     */
    public static Object deserialize(byte[] bytes) throws Exception {
        byte type = bytes[0];
        byte[] data = new byte[bytes.length - 1];
        System.arraycopy(bytes, 1, data, 0, bytes.length - 1);
        switch (type) {
            case 0:
                return deserializeObject(data);
            case 1:
                Object object = unmarshalParcelable(data);
                if (object instanceof ParcelableListHolder) {
                    return ((ParcelableListHolder)object).items;
                }
                return object;
            default:
                throw new RuntimeException(H73bbfddb._se_v1("").intern());
        }
    }

    /**
     * Parcelable is checked first, so an object that is both Parcelable and Serializable is
     * written through a Parcel. Only the first element of a list is tested, and an empty list
     * falls through to the Serializable branch. A null object matches no branch and fails with
     * NullPointerException in the throw line.
     */
    public static byte[] serialize(Object object) throws Exception {
        if (object instanceof Parcelable) {
            return serializeParcelable((Parcelable)object);
        }
        if (object instanceof List && !((List)object).isEmpty() && (((List)object).get(0) instanceof Parcelable)) {
            return serializeParcelable(new ParcelableListHolder((List)object));
        }
        if (object instanceof Serializable) {
            return serializeObject((Serializable)object);
        }
        throw new IllegalArgumentException(H73bbfddb._se_v1("").intern() + object.getClass().getName());
    }

    /**
     * The granted argument is only the fallback used when the PackageManager lookup throws;
     * otherwise the lookup result replaces it. When the result is false, an IllegalStateException
     * is thrown.
     */
    public static void checkPermission(Context context, String permission, boolean granted) {
        try {
            granted = context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            DimLog.warn(e);
        }
        if (!granted) {
            throw new IllegalStateException(H73bbfddb._se_v1("").intern() + permission + H73bbfddb._se_v1("").intern());
        }
    }

    /**
     * If the lookup itself throws, this reports the permission as granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean granted = true;
        try {
            if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        } catch (Throwable e) {
            DimLog.warn(e);
        }
        return granted;
    }

    /**
     * Returns null when the package is not installed or the lookup fails, so callers must check
     * for null.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA | PackageManager.GET_SERVICES);
        } catch (Throwable e) {
            DimLog.warn(e);
        }
        return null;
    }

    /**
     * Returns true only for a running process whose name equals the package name exactly and whose
     * importance is IMPORTANCE_FOREGROUND. A null process list or a missing service gives false.
     * Failures here are logged at error level, unlike the other helpers.
     */
    public static boolean isAppInForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager)context.getSystemService(H73bbfddb._se_v1("").intern());
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> p = am.getRunningAppProcesses();
                if (p == null) return false;

                for (ActivityManager.RunningAppProcessInfo process : p) {
                    if (process.processName.equals(context.getPackageName()) &&
                            process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            DimLog.log(e);
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "networkActive")
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(H73bbfddb._se_v1("").intern());
            // If the service lookup returns null, this line throws; the catch turns that into
            // false.
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isAvailable();
        } catch (Throwable e) {
            DimLog.warn(e);
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "networkType")
    public static boolean isWifiConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(H73bbfddb._se_v1("").intern());
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Only an active network of type TYPE_WIFI counts; no network or any other type gives
            // false.
            return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Throwable e) {
            DimLog.warn(e);
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "networkType")
    public static boolean isMobileConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(H73bbfddb._se_v1("").intern());
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Only the exact TYPE_MOBILE type matches, so other network types give false.
            return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        } catch (Throwable e) {
            DimLog.warn(e);
        }
        return false;
    }

    /**
     * Returns an empty result for an empty key or for the one excluded key. Otherwise it returns
     * the matching value, or an empty result when no line matches or the command fails.
     */
    public static String readShellValue(String key) {
        if (TextUtils.isEmpty(key) || H73bbfddb._se_v1("").intern().equalsIgnoreCase(key)) {
            return "";
        }

        InputStream is;
        InputStreamReader isr;
        BufferedReader br = null;
        Process lSProcess = null;
        String value = null;
        try {
            // Runs a fixed command and scans its output line by line. A line is used only if it
            // contains one of two markers, lacks a third, and splits into at least 6 fields. Field
            // 0 is compared with the key, ignoring case, and field 4, with a pattern stripped out,
            // is the value.
            lSProcess = Runtime.getRuntime().exec(H73bbfddb._se_v1("").intern());
            is = lSProcess.getInputStream();
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String info;
            int index = 0;
            while ((info = br.readLine()) != null) {
                try {
                    if ((info.contains(H73bbfddb._se_v1("").intern()) ||
                            info.contains(H73bbfddb._se_v1("").intern())) &&
                            !info.contains(H73bbfddb._se_v1("").intern())) {
                        final String[] props = info.split(H73bbfddb._se_v1("").intern());
                        if (props.length >= 6) {
                            // gives up once more than 257 matching lines were checked
                            if (index++ > 256) {
                                break;
                            }

                            String prop = props[0];
                            String candidate = props[4].replaceAll(H73bbfddb._se_v1("").intern(), "");
                            if (key.equalsIgnoreCase(prop)) {
                                value = candidate;
                                break;
                            }
                        }
                    }
                } catch (Throwable t) {
                    DimLog.warn(t);
                }
            }
        } catch (Throwable e) {
            DimLog.warn(e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    DimLog.warn(e);
                }
            }
            if (lSProcess != null) {
                try {
                    lSProcess.destroy();
                } catch (Throwable e) {
                    DimLog.warn(e);
                }
            }
        }
        return value == null ? "" : value;
    }

    /**
     * Emits the lowest byte first. For example, n = 0x0100A8C0 gives 192, 168, 0 and 1, joined by
     * the separator, because (n << 24) >>> 24 keeps only the low 8 bits.
     */
    public static String intToAddress(int n) {
        String separator = H73bbfddb._se_v1("").intern();
        return ((n << 24)>>>24)+separator+((n << 16)>>>24)+separator+((n << 8)>>>24)+separator+(n>>>24);
    }

    /**
     * Runs a fixed command prefix followed by args and joins every output line with no separator.
     * emptyText is returned only when starting or reading the process throws; a command with no
     * output gives an empty result.
     */
    public static String valueOrDefault(String args, String emptyText) {
        StringBuilder c = new StringBuilder(H73bbfddb._se_v1("").intern()).append(H73bbfddb._se_v1("").intern()).append(args);
        try {
            Process p = Runtime.getRuntime().exec(c.toString());
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line, i = "";
            while ((line = br.readLine()) != null) {
                i += line;
            }
            return i;
        } catch (Exception ignored) { }
        return emptyText;
    }

    /**
     * Returns the value of the first map key that code starts with. An empty or null code, or no
     * matching prefix, gives the fallback.
     */
    public static String normalize(String code) {
        String fallback = H73bbfddb._se_v1("").intern();
        try {
            if (TextUtils.isEmpty(code)) {
                return fallback;
            }
            for (Map.Entry<String, String> entry : prefixMap.entrySet()) {
                if (code.startsWith(entry.getKey())) {
                    return entry.getValue();
                }
            }
        } catch (Throwable e) {
            DimLog.warn(e);
        }
        return fallback;
    }

    /**
     * Null data returns false without touching dest. Otherwise dest is created or truncated, then
     * filled in 521-byte chunks. IO errors propagate, and both streams are closed either way.
     */
    public static boolean writeFile(byte[] data, File dest) throws Exception {
        if (data == null) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new ByteArrayInputStream(data);
            out = new FileOutputStream(dest);
            byte[] buff = new byte[512 + 9];
            int len;
            while ((len = in.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
            out.flush();
            return true;
        } finally {
            IOUtils.close(in);
            IOUtils.close(out);
        }
    }

    /**
     * Loads the whole file into memory. A missing or unreadable file throws to the caller.
     */
    public static byte[] readFile(File file) throws Exception {
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new FileInputStream(file);
            out = new ByteArrayOutputStream();
            byte[] buff = new byte[512 + 9];
            int len;
            while ((len = in.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
            out.flush();
            return out.toByteArray();
        } finally {
            IOUtils.close(in);
            IOUtils.close(out);
        }
    }

    /**
     * writeParcelable stores the class name ahead of the contents, which is what lets
     * readParcelable rebuild the object later. The marshalled bytes are copied behind type byte 1
     * before the Parcel is recycled.
     */
    private static byte[] serializeParcelable(Parcelable obj) {
        byte[] bytes;
        Parcel p = null;
        try {
            p = Parcel.obtain();
            p.writeParcelable(obj, 0);
            byte[] data = p.marshall();
            bytes = new byte[data.length + 1];
            bytes[0] = 1;   // type
            System.arraycopy(data, 0, bytes, 1, data.length);
        } finally {
            if (p != null) {
                p.recycle();
            }
        }
        return bytes;
    }

    private static Object unmarshalParcelable(byte[] bytes) {
        Object obj;
        Parcel p = null;
        try {
            p = Parcel.obtain();
            p.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end of the data, so without this rewind
            // readParcelable would find nothing to read.
            p.setDataPosition(0);
            // The context's class loader is used so application classes named in the data can be
            // resolved.
            obj = p.readParcelable(GtcProvider.context().getClassLoader());
        } finally {
            if (p != null) {
                p.recycle();
            }
        }
        return obj;
    }

    private static byte[] serializeObject(Serializable obj) throws IOException {
        byte[] bytes;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream os = null;
        try {
            os = new ObjectOutputStream(bos);
            os.writeObject(obj);
            byte[] data = bos.toByteArray();
            bytes = new byte[data.length + 1];
            bytes[0] = 0;   // type
            System.arraycopy(data, 0, bytes, 1, data.length);
        } finally {
            try {
                bos.close();
            } catch (Throwable e) { }
            if (os != null) {
                try {
                    os.close();
                } catch (Throwable e) { }
            }
        }
        return bytes;
    }

    /**
     * Any failure, such as a missing class or corrupt data, is logged and gives null.
     */
    private static Object deserializeObject(byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        ObjectInputStream is = null;
        try {
            is = new ObjectInputStream(bis);
            return is.readObject();
        } catch (Throwable t) {
            DimLog.warn(t);
        } finally {
            try {
                bis.close();
            } catch (Throwable e) { }
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable e) { }
            }
        }
        return null;
    }

    @MutableMethod(name = "imei,imsi,iccid")
    private static Class[] findMethodParameterTypes(String methodName) {
        Class[] types = null;
        try {
            final Method[] declaredMethods = TelephonyManager.class.getDeclaredMethods();
            for (int i = 0; i < declaredMethods.length; i++) {
                if (methodName.equals(declaredMethods[i].getName())) {
                    types = declaredMethods[i].getParameterTypes();
                    if (types.length > 0) {
                        return types;
                    }
                }
            }
        } catch (Throwable e) {
            DimLog.warn(e);
        }
        return types;
    }

    @MutableMethod(name = "imei,imsi,iccid")
    public static Object invokeBySlot(int slotIndex, String methodName, Context context) {
        Object result = null;
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(H73bbfddb._se_v1("").intern());
            if (tm != null && slotIndex >= 0) {
                result = tm.getClass().getMethod(methodName, findMethodParameterTypes(methodName)).invoke(tm, slotIndex);
            }
        } catch (Throwable e){
            DimLog.warn(e);
        }
        return result;
    }
}
