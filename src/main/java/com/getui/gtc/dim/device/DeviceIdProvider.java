/*
 * Picks one IdSource implementation from the device manufacturer when the class loads, and exposes
 * static isSupported and getOaid that hand appContext to it. Each source reads an identifier in
 * one of three ways: binding a service and making a raw Binder transaction (ServiceIdSource with
 * ServiceConnectionHelper and RemoteIdInterface), querying a ContentProvider
 * (ContentProviderIdSource), or calling a method by reflection on a class loaded by name
 * (ReflectionIdProvider). Service sources need isLimited called first to bind and fill
 * connection.remote, otherwise getOaid returns only what is already cached. Results are kept in
 * static fields, so a non-empty value is reused for the rest of the process.
 */
package com.getui.gtc.dim.device;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DeviceIdProvider {

    /**
     * Must be set by the caller before the static isSupported and getOaid are useful; while it is
     * null they return false and null.
     */
    public static Context appContext = null;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile DeviceIdProvider instance = null;
    private IdMarker marker = null;

    /**
     * Gates only the static getOaid; the static isSupported ignores it.
     */
    public static boolean initialized = false;
    public static boolean ready = false;
    public static ThreadPoolExecutor executor = null;
    /**
     * Chosen once in the static initializer; stays null when the manufacturer matches no case, and
     * then both static queries return false or null.
     */
    public static final IdSource provider;

    /**
     * In this class isLimited returns true unconditionally for content-provider and reflection
     * sources, and the bind result for service sources.
     */
    public interface IdSource {
        /**
         * 标识是否支持 Oaid 的获取
         */
        boolean isSupported(Context context);

        /**
         * 获取 oaid
         */
        String getOaid(Context context);

        /**
         * 准备获取 oaid 所需的连接，例如绑定厂商服务
         */
        boolean isLimited(Context context);
    }

    /**
     * Binds a service, waits for its binder, and wraps it as a RemoteIdInterface kept in remote.
     */
    public static final class ServiceConnectionHelper implements ServiceConnection {

        private CountDownLatch latch = null;
        public RemoteIdInterface remote = null;

        private IBinder binder = null;
        private String descriptor = null;

        public ServiceConnectionHelper(String desc, CountDownLatch cd) {
            descriptor = desc;
            latch = cd;
        }

        /**
         * Returns false on a null context or any exception, and true at once if remote is already
         * set. Otherwise it returns the bindService result even when the wait timed out and remote
         * is still null.
         */
        public final boolean bindRemote(Context ctx, Intent intent) {
            if (ctx == null) {
                return false;
            }
            if (remote != null) {
                return true;
            }
            boolean isBind = false;
            try {
                isBind = ctx.bindService(intent, this, Context.BIND_AUTO_CREATE);
                // The await result is ignored; after a one second timeout binder is still null,
                // fromBinder returns null, and remote stays null until a later bindRemote call.
                latch.await(1, TimeUnit.SECONDS);
                remote = RemoteIdInterface.fromBinder(binder, descriptor);
            } catch (Throwable e) {
                return false;
            }
            return isBind;
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            try {
                binder = service;
                // Releases the thread waiting in bindRemote. The latch ServiceIdSource passes in
                // is one static CountDownLatch(1), so after this first count down every later
                // await returns at once.
                latch.countDown();
            } catch (Throwable e) {
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // Clearing both makes the next bindRemote bind again instead of returning true early.
            remote = null;
            binder = null;
        }
    }

    public static class ServiceIdSource implements IdSource {

        /**
         * Shared by every ServiceIdSource instance and subclass; once counted down it never blocks
         * again.
         */
        private static final CountDownLatch bindLatch = new CountDownLatch(1);
        /**
         * supported, checked and cachedOaid are static, so all ServiceIdSource subclasses in the
         * process share one result.
         */
        private static boolean supported = false;
        private String packageName = null;
        private String className = null;
        private String action = null;
        private String descriptor = null;
        private ServiceConnectionHelper connection = null;
        private static boolean checked = false;
        private static String cachedOaid = null;

        public ServiceIdSource(String pn, String cn, String act, String desc) {
            packageName = pn;
            className = cn;
            action = act;
            descriptor = desc;
        }

        /**
         * Null here; null or empty values are not written into the transaction, so by default only
         * the interface token is sent.
         */
        public String getKey() {
            return null;
        }

        @Override
        public boolean isSupported(Context context) {
            if (checked) {
                return supported;
            }
            boolean found = false;
            if (context != null && !TextUtils.isEmpty(packageName)) {
                PackageInfo info;
                try {
                    info = context.getPackageManager()
                            .getPackageInfo(packageName, 0);
                    // On API 28 and later the result is returned straight away without setting
                    // checked, so each call repeats the package lookup; older versions need
                    // versionCode above zero.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        return info != null && info.getLongVersionCode() >= 1;
                    }
                } catch (Throwable e) {
                    // A missing package throws here, giving false without caching it.
                    return false;
                }
                if (info != null && info.versionCode > 0) {
                    found = true;
                }
            }
            supported = found;
            checked = true;
            return supported;
        }

        /**
         * Used as the Binder transaction code in invokeRemote; two subclasses override it with 2.
         */
        public int getType() {
            return 1;
        }


        @Override
        public String getOaid(Context context) {
            // Only asks the service while no non-empty value is cached, and only when isLimited
            // has already created the connection and bound remote.
            if (TextUtils.isEmpty(cachedOaid)) {
                if (connection != null) {
                    RemoteIdInterface remote = connection.remote;
                    if (remote != null) {
                        try {
                            // invokeRemote returns "" on failure, which counts as empty, so the
                            // next call tries again.
                            cachedOaid = remote.invokeRemote(getPackageName(context), getSignature(context), getKey(), getType());
                            if (!TextUtils.isEmpty(cachedOaid)) {
                                if (connection != null) {
                                    // Once a value is in hand the service is unbound, since the
                                    // static cache now answers later calls.
                                    context.unbindService(connection);
                                }
                            }
                        } catch (Throwable e) {
                        }
                        return cachedOaid;
                    }
                }
            }
            return cachedOaid;
        }

        @Override
        public boolean isLimited(Context context) {
            // False for a missing context or target package, before any connection object is made.
            if (context == null || TextUtils.isEmpty(packageName)) {
                return false;
            }
            if (connection == null) {
                connection = new ServiceConnectionHelper(descriptor, bindLatch);
            }
            Intent intent = new Intent();
            // With no class name the intent is only restricted to the package
            // (VendorTypeThreeProvider passes a null class and relies on the action).
            if (TextUtils.isEmpty(className)) {
                intent.setPackage(packageName);
            } else {
                intent.setComponent(new ComponentName(packageName, className));
            }
            if (!TextUtils.isEmpty(action)) {
                intent.setAction(action);
            }
            return connection.bindRemote(context, intent);
        }

        /**
         * Returns null by default, so nothing is written for this argument; SignatureIdProvider
         * overrides it and getSignature.
         */
        public String getPackageName(Context context) {
            return null;
        }

        public String getSignature(Context context) {
            return null;
        }
    }

    /**
     * Client side of a Binder interface, writing and reading Parcels by hand rather than through
     * generated stubs.
     */
    public static final class RemoteIdInterface implements IInterface {

        private IBinder binder = null;
        private String descriptor = null;

        private RemoteIdInterface(IBinder b, String desc) {
            binder = b;
            descriptor = desc;
        }

        public static RemoteIdInterface fromBinder(IBinder b, String desc) {
            if (b == null) {
                return null;
            }
            // queryLocalInterface finds an object in the same process; it is reused only when it
            // already is a RemoteIdInterface.
            IInterface i = b.queryLocalInterface(desc);
            if (i instanceof RemoteIdInterface) {
                return (RemoteIdInterface) i;
            }
            return new RemoteIdInterface(b, desc);
        }

        @Override
        public final IBinder asBinder() {
            return binder;
        }

        /**
         * Writes the interface token, then each non-empty argument in order, so positions shift:
         * with param1 and param2 set and param3 null, only two strings follow the token. The call
         * is synchronous (flags 0), and readException rethrows an error sent back by the service.
         */
        public final String invokeRemote(String param1, String param2, String param3, int transactionCode) {
            String result;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(descriptor);
                if (!TextUtils.isEmpty(param1)) {
                    data.writeString(param1);
                }
                if (!TextUtils.isEmpty(param2)) {
                    data.writeString(param2);
                }
                if (!TextUtils.isEmpty(param3)) {
                    data.writeString(param3);
                }
                binder.transact(transactionCode, data, reply, 0);
                reply.readException();
                result = reply.readString();
            } catch (Throwable e) {
                try {
                    data.recycle();
                    reply.recycle();
                } catch (Exception ignored) {
                }
                result = "";
            }
            return result;
        }
    }

    public static class ContentProviderIdSource implements IdSource {
        private String authority = null;
        private String path = null;
        /**
         * checked is per instance while supported and cachedOaid are static, so a new instance
         * checks again but writes the shared flag.
         */
        public boolean checked = false;
        public static boolean supported = false;
        /**
         * Null unless a subclass fills it before the query; ProviderQueryIdProvider does so in
         * getOaid.
         */
        public String[] projection = null;
        private static String cachedOaid = null;

        public ContentProviderIdSource(String auth, String p) {
            authority = auth;
            path = p;
        }

        @Override
        public boolean isSupported(Context context) {
            if (checked) {
                return supported;
            }
            if (context == null) {
                return false;
            }
            {
                try {
                    PackageManager pm = context.getPackageManager();
                    // resolveContentProvider returns non-null only when some installed provider
                    // claims this authority.
                    supported = pm != null
                            && pm.resolveContentProvider(authority, 0) != null;
                } catch (Throwable t) {
                    supported = false;
                }
                checked = true;
                return supported;
            }
        }

        @Override
        public String getOaid(Context context) {
            if (TextUtils.isEmpty(cachedOaid)) {
                // The URI is built from two StringDecryptor strings around authority and path.
                Uri uri = Uri.parse(new StringBuilder(StringDecryptor._se_v1("").intern()).append(authority).append(StringDecryptor._se_v1("").intern()).append(path).toString());
                Cursor cursor = null;
                try {
                    // The projection argument is null so every column is returned; the projection
                    // field goes in the fourth position, which is the selection-arguments
                    // parameter.
                    cursor = context.getContentResolver().query(uri, null, null, projection, null);
                    if (cursor != null) {
                        // The moveToFirst result is not checked; on an empty cursor, or when
                        // getColumnIndex gives -1, getString throws and the catch sets the cache
                        // to null.
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(StringDecryptor._se_v1("").intern());
                        cachedOaid = cursor.getString(columnIndex);
                    }
                } catch (Throwable e) {
                    cachedOaid = null;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            return cachedOaid;
        }

        @Override
        public final boolean isLimited(Context context) {
            // Nothing has to be prepared before a provider query, so this always reports true.
            return true;
        }
    }

    /**
     * Upper-cases Build.MANUFACTURER, maps it to an index 0 to 14, then maps the index to a source
     * class; several names share one class, such as 0 and 4 to VendorDefaultProvider.
     */
    private static final IdSource getProvider() {
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        int index = -1;
        // 先按厂商名的哈希值匹配，再比较名称本身
        switch (manufacturer.hashCode()) {
            case -2053026509:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) {
                    index = 0;
                }
                break;
            case -1712043046:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) {
                    index = 1;
                }
                break;
            case -1706170181:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) {
                    index = 2;
                }
                break;
            case -1134767290:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) {
                    index = 3;
                }
                break;
            case 89198:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) {
                    index = 4;
                }
                break;
            case 2018896:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) {
                    index = 5;
                }
                break;
            case 2255112:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) {
                    index = 6;
                }
                break;
            case 2432928:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) {
                    index = 7;
                }
                break;
            case 2634924:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) {
                    index = 8;
                }
                break;
            case 68924490:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) {
                    index = 9;
                }
                break;
            case 73239724:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) {
                    index = 10;
                }
                break;
            case 77852109:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) {
                    index = 11;
                }
                break;
            case 1670208650:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) {
                    index = 12;
                }
                break;
            case 1972178256:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) {
                    index = 13;
                }
                break;
            case 2141820391:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) {
                    index = 14;
                }
                break;
            default:
                break;
        }
        switch (index) {
            case 0:
            case 4:
                return new VendorDefaultProvider();
            case 1:
                return new VendorTypeOneProvider();
            case 2:
            case 3:
            case 11:
                return new ReflectionIdProvider();
            case 5:
                return new VendorTypeTwoSecondProvider();
            case 6:
            case 8:
                return new ProviderBasedIdProvider();
            case 7:
                return new SignatureIdProvider();
            case 9:
            case 13:
            case 14:
                return new VendorTypeThreeProvider();
            case 10:
                return new ProviderQueryIdProvider();
            case 12:
                return new VendorTypeTwoProvider();
            default:
                break;
        }
        // Reached when no manufacturer name matched, leaving the static provider null.
        return null;
    }

    /**
     * Binds to an explicit component with no action, uses the default transaction code 1, and
     * sends only the interface token.
     */
    public final static class VendorDefaultProvider extends ServiceIdSource {
        public VendorDefaultProvider() {
            super(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), null, StringDecryptor._se_v1("").intern());
        }
    }

    public final static class VendorTypeOneProvider extends ServiceIdSource {
        public VendorTypeOneProvider() {
            super(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), null, StringDecryptor._se_v1("").intern());
        }
    }

    /**
     * Same service binding as the default source, but sends transaction code 2.
     */
    public final static class VendorTypeTwoProvider extends ServiceIdSource {
        public VendorTypeTwoProvider() {
            super(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), null, StringDecryptor._se_v1("").intern());
        }

        @Override
        public final int getType() {
            return 2;
        }
    }

    /**
     * Like VendorTypeTwoProvider, with an action added to the intent.
     */
    public final static class VendorTypeTwoSecondProvider extends ServiceIdSource {
        public VendorTypeTwoSecondProvider() {
            super(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        }

        @Override
        public final int getType() {
            return 2;
        }
    }

    /**
     * Null class name, so the intent names only the package and an action.
     */
    public final static class VendorTypeThreeProvider extends ServiceIdSource {
        public VendorTypeThreeProvider() {
            super(StringDecryptor._se_v1("").intern(), null, StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        }
    }

    /**
     * Loads a class by name and calls one of its methods with the Context.
     */
    public final static class ReflectionIdProvider implements IdSource {
        @Override
        @SuppressLint("PrivateApi")
        public final boolean isSupported(Context context) {
            try {
                // Besides answering, this stores the loaded class; getOaid depends on it, so
                // isSupported must succeed first or getOaid hits a null class, catches the error
                // and returns null.
                providerClass = Class.forName(StringDecryptor._se_v1("").intern());
                return true;
            } catch (Throwable t) {
            }
            return false;
        }

        private Class providerClass = null;

        @Override
        public final String getOaid(Context context) {
            if (TextUtils.isEmpty(cachedOaid)) {
                try {
                    // Needs an accessible no-argument constructor; getMethod finds only a public
                    // method taking a single Context.
                    Object instance = providerClass.newInstance();
                    Method getter = providerClass.getMethod(StringDecryptor._se_v1("").intern(), new Class[]{Context.class});
                    // The cast fails if the method returns something else; every failure leaves
                    // the cache null so the next call tries again.
                    cachedOaid = (String) getter.invoke(instance, new Object[]{context});
                } catch (Throwable t) {
                    cachedOaid = null;
                }
            }
            return cachedOaid;
        }


        /**
         * Static, so the value found is kept for the process regardless of instance.
         */
        private static String cachedOaid = null;


        @Override
        public final boolean isLimited(Context context) {
            return true;
        }
    }

    public final static class ProviderBasedIdProvider extends ContentProviderIdSource {
        public ProviderBasedIdProvider() {
            super(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        }
    }

    /**
     * Uses an empty path, so the query URI ends right after the second StringDecryptor piece.
     */
    public final static class ProviderQueryIdProvider extends ContentProviderIdSource {
        public ProviderQueryIdProvider() {
            super(StringDecryptor._se_v1("").intern(), "");
        }

        @Override
        public final boolean isSupported(Context context) {
            // Tries the plain authority lookup first; only if no provider resolves does it try a
            // query against a fixed URI.
            if (super.isSupported(context)) {
                supported = true;
            } else {
                boolean flag;
                Uri uri = Uri.parse(StringDecryptor._se_v1("").intern());
                try {
                    ContentResolver contentResolver = context.getContentResolver();
                    Cursor cursor = contentResolver.query(uri, null, null, new String[]{StringDecryptor._se_v1("").intern()}, null);
                    // A null cursor returns false without setting checked, so the next call
                    // repeats the probe.
                    if (cursor == null) {
                        return false;
                    }
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(StringDecryptor._se_v1("").intern());
                    // A missing column (index -1) counts as unsupported rather than throwing.
                    if (columnIndex >= 0) {
                        String string = cursor.getString(columnIndex);
                        // An empty value returns false before checked is set, so it is probed
                        // again later.
                        if (TextUtils.isEmpty(string)) {
                            return false;
                        }
                        // Supported only when the value read equals one fixed string from
                        // StringDecryptor.
                        flag = StringDecryptor._se_v1("").intern().equals(string);
                    } else {
                        flag = false;
                    }
                    supported = flag;
                } catch (Throwable ignored) {
                    supported = false;
                    return false;
                }
            }
            // Reached only on paths that stored a definite answer, so those results are cached.
            checked = true;
            return supported;
        }

        @Override
        public final String getOaid(Context context) {
            // Set before each read; the parent passes it in the selection-arguments position of
            // the query.
            projection = new String[]{StringDecryptor._se_v1("").intern()};
            return super.getOaid(context);
        }
    }

    /**
     * Service source that also sends the caller package name, a hex digest of its signing
     * certificate and a key.
     */
    public final static class SignatureIdProvider extends ServiceIdSource {

        public SignatureIdProvider() {
            super(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        }

        @Override
        public final String getKey() {
            return StringDecryptor._se_v1("").intern();
        }

        private String signatureHash = null;
        /**
         * Hides the parent's private packageName field; this one holds the calling app's package,
         * not the service's.
         */
        private String packageName = null;


        @Override
        public final String getPackageName(Context context) {
            if (TextUtils.isEmpty(packageName)) {
                packageName = context.getPackageName();
            }
            return packageName;
        }

        @Override
        @SuppressLint({"PackageManagerGetSignatures"})
        public final String getSignature(Context context) {
            if (TextUtils.isEmpty(signatureHash)) {
                try {
                    packageName = getPackageName(context);
                    PackageManager pm = context.getPackageManager();
                    // GET_SIGNATURES gives the signing certificates; only the first one is hashed.
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                    Signature[] signatures = packageInfo.signatures;
                    if (signatures != null && signatures.length > 0) {
                        byte[] certRaw = signatures[0].toByteArray();
                        // The digest algorithm name comes from a StringDecryptor string.
                        MessageDigest messageDigest = MessageDigest.getInstance(StringDecryptor._se_v1("").intern());
                        byte[] digestBytes = messageDigest.digest(certRaw);
                        StringBuilder builder = new StringBuilder();
                        for (byte b : digestBytes) {
                            // OR-ing with 0x100 gives a 9-bit value, so toHexString always yields
                            // three digits and substring(1, 3) keeps the two low ones: 0x0A
                            // becomes 0x10A, "10a", "0a"; -1 becomes 0x1FF, "1ff", "ff".
                            builder.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
                        }
                        // Set only when a certificate exists; otherwise, or after an exception, it
                        // stays null and the next call tries again.
                        signatureHash = builder.toString();
                    }
                } catch (Throwable e) {
                }
            }
            return signatureHash;
        }
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null.
     */
    public static DeviceIdProvider getInstance() {
        if (null == instance) {
            synchronized (DeviceIdProvider.class) {
                if (null == instance) {
                    instance = new DeviceIdProvider();
                }
            }
        }
        return instance;
    }

    public interface IdMarker {
    }

    /**
     * 标识是否支持 Oaid 的获取
     * @return  `true` 为支持获取 Oaid， `false` 为不支持，
     *          方法异常或者成员条件不满足均返回 false
     */
    public static boolean isSupported() {
        // Does not look at initialized, unlike getOaid; any exception from the source gives false.
        try {
            if (appContext == null) {
                return false;
            }
            if (null == provider) {
                return false;
            }
            return provider.isSupported(appContext);
        } catch (Throwable ignored) {
        }
        return false;
    }

    public static String getOaid() {
        try {
            if (appContext == null) {
                return null;
            }
            // This does not call isLimited, so a service source must have been bound through
            // provider.isLimited beforehand, or only its cache is returned.
            if (null == provider || !initialized) {
                return null;
            }
            return provider.getOaid(appContext);
        } catch (Throwable ignored) {
        }
        return null;
    }

    static {
        // Runs at class load, so Build.MANUFACTURER is read once and provider never changes
        // afterwards.
        provider = DeviceIdProvider.getProvider();
    }
}
