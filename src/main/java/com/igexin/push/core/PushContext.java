package com.igexin.push.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushService;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** What the push core knows of the app it runs in: its push service, intent service and network. */
public final class PushContext {
    public static Context context;

    public enum NetworkType {
        WIFI("wifi"), MOBILE("mobile"), NONE(MessageCodes.UNKNOWN_NAME);

        private final String name;

        NetworkType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static final class Holder {
        private static final PushContext INSTANCE = new PushContext();

        public static PushContext getInstance() {
            return INSTANCE;
        }
    }

    /** The push service class the app registered, else the SDK's own. */
    public final Class getServiceClass(Context ctx) {
        String name = MessageCodes.serviceClassName;
        if (name != null && !MessageCodes.DEFAULT_SERVICE_CLASS.equals(name)) {
            try {
                return Class.forName(name, false, ctx.getClassLoader());
            } catch (Throwable e) {
                // not in this app: fall back to the SDK's service
            }
        }
        return PushService.class;
    }

    public final NetworkType getNetworkType(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NetworkType.NONE;
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : NetworkType.MOBILE;
        } catch (Throwable e) {
            return NetworkType.NONE;
        }
    }

    /** First IPv4 address of this device that is not the loopback, or "". */
    public static String getAddressString(Context ctx) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable e) {
            // no interfaces readable
        }
        return "";
    }

    /** The app's service that extends GTIntentService, else GTIntentService itself. */
    public static String getIntentServiceName(Context ctx) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services != null) {
                for (ServiceInfo service : info.services) {
                    try {
                        Class<?> cls = Class.forName(service.name, false, ctx.getClassLoader());
                        if (cls != GTIntentService.class && GTIntentService.class.isAssignableFrom(cls)) {
                            return service.name;
                        }
                    } catch (Throwable e) {
                        // not loadable here
                    }
                }
            }
        } catch (Throwable e) {
            // package not found
        }
        return GTIntentService.class.getName();
    }
}
