package com.vivo.push.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.H73bbfddb;

import com.vivo.push.b.x;
import com.vivo.push.keystore.KeyStoreSignerHolder;
import com.vivo.push.PushCoreManager;
import com.vivo.push.HandlerThreadWorker;
import com.vivo.push.util.ContextDelegate;
import com.vivo.push.util.p;
import com.vivo.push.util.PackageUtil;
import com.vivo.push.util.PublicKeyUtil;
import com.vivo.push.util.ContextUtil;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class a extends HandlerThreadWorker {
    private static final List<Integer> e = Arrays.asList(new Integer[]{3});
    private static a c;
    private String f = "";
    private String d_3;

    private a() {
    }

    public static synchronized a a() {
        a current;
        synchronized (a.class) {
            if (c == null) {
                c = new a();
            }
            current = c;
        }
        return current;
    }

    private static String a(Context context, String packageName, String action) {
        List queryBroadcastReceivers;
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(action)) {
            return null;
        }
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null || (queryBroadcastReceivers = packageManager.queryBroadcastReceivers(intent, 64)) == null || queryBroadcastReceivers.size() <= 0) {
                return null;
            }
            return ((ResolveInfo) queryBroadcastReceivers.get(0)).activityInfo.name;
        } catch (Exception e) {
            p.a(H73bbfddb._se_v1("")
                    .intern(), H73bbfddb._se_v1("")
                    .intern() + e.getMessage());
            return null;
        }
    }

    private boolean c(Intent intent) {
        Context context = this.context;
        String key = H73bbfddb._se_v1("")
                .intern();
        String configValue = ContextUtil.getConfigValue(context, key);
        p.d(H73bbfddb._se_v1("")
                .intern(), H73bbfddb._se_v1("")
                .intern() + configValue);
        if (TextUtils.equals(configValue, H73bbfddb._se_v1("")
                .intern())) {
            String stringExtra = intent.getStringExtra(H73bbfddb._se_v1("")
                    .intern());
            String stringExtra2 = intent.getStringExtra(H73bbfddb._se_v1("")
                    .intern());
            if (TextUtils.isEmpty(stringExtra) || TextUtils.isEmpty(stringExtra2)) {
                p.a(H73bbfddb._se_v1("")
                        .intern(), H73bbfddb._se_v1("")
                        .intern() + stringExtra + H73bbfddb._se_v1("")
                        .intern());
                return false;
            }
            try {
                if (KeyStoreSignerHolder.getInstance(this.context).getSigner().verify(key.getBytes(H73bbfddb._se_v1("")
                        .intern()), PublicKeyUtil.fromBase64(stringExtra2), Base64.decode(stringExtra, 2))) {
                    p.d(H73bbfddb._se_v1("")
                            .intern(), H73bbfddb._se_v1("")
                            .intern());
                    return true;
                }
            } catch (Exception e) {
                p.a(H73bbfddb._se_v1("")
                        .intern(), H73bbfddb._se_v1("")
                        .intern() + e.getMessage());
            }
            p.d(H73bbfddb._se_v1("")
                    .intern(), H73bbfddb._se_v1("")
                    .intern());
            return false;
        }
        return true;
    }

    private int d(Intent intent) {
        if (!TextUtils.isEmpty(this.f) && this.f.contains(H73bbfddb._se_v1("")
                .intern()) && (intent == null || !b(intent) || !c(intent))) {
            p.a(H73bbfddb._se_v1("")
                    .intern(), H73bbfddb._se_v1("")
                    .intern());
            return 2151;
        }
        String packageName = this.context.getPackageName();
        try {
            String stringExtra = intent.getStringExtra(H73bbfddb._se_v1("")
                    .intern());
            if (TextUtils.isEmpty(stringExtra) || !stringExtra.equals(H73bbfddb._se_v1("")
                    .intern())) {
                p.a(H73bbfddb._se_v1("")
                        .intern(), H73bbfddb._se_v1("")
                        .intern() + stringExtra);
                return 2151;
            }
            int intExtra = intent.getIntExtra(H73bbfddb._se_v1("")
                    .intern(), -1);
            if (intExtra < 0) {
                intExtra = intent.getIntExtra(H73bbfddb._se_v1("")
                        .intern(), -1);
            }
            if (e.contains(Integer.valueOf(intExtra)) && PackageUtil.isPackageInstalled(this.context, packageName) && !PackageUtil.runsPushCore(this.context)) {
                p.a(H73bbfddb._se_v1("")
                        .intern(), H73bbfddb._se_v1("")
                        .intern());
                return 2153;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(this.d_3)) {
                this.d_3 = a(this.context, packageName, action);
                if (TextUtils.isEmpty(this.d_3)) {
                    // No receiver found: fall back to a broadcast to the package
                    p.d(H73bbfddb._se_v1("")
                            .intern(), H73bbfddb._se_v1("")
                            .intern() + action + H73bbfddb._se_v1("")
                            .intern() + packageName);
                    intent.setPackage(packageName);
                    this.context.sendBroadcast(intent);
                    return 2152;
                }
            }
            return 0;
        } catch (Exception e) {
            p.a(H73bbfddb._se_v1("")
                    .intern(), e);
            return 0;
        }
    }

    private boolean b(Intent intent) {
        String stringExtra = intent.getStringExtra(H73bbfddb._se_v1("")
                .intern());
        if (TextUtils.isEmpty(stringExtra)) {
            p.a(H73bbfddb._se_v1("")
                    .intern(), H73bbfddb._se_v1("")
                    .intern());
            return false;
        }
        try {
            String decoded = com.vivo.push.util.TokenCipher.getInstance(this.context).decrypt(stringExtra);
            if (H73bbfddb._se_v1("")
                    .intern().equals(decoded)) {
                return true;
            }
            p.a(H73bbfddb._se_v1("")
                    .intern(), H73bbfddb._se_v1("")
                    .intern() + decoded);
            return false;
        } catch (Exception e) {
            p.a(H73bbfddb._se_v1("")
                    .intern(), H73bbfddb._se_v1("")
                    .intern() + e.getMessage());
            return false;
        }
    }

    public final void a(Intent intent) {
        if (intent == null || this.context == null) {
            p.d(H73bbfddb._se_v1("")
                    .intern(), H73bbfddb._se_v1("")
                    .intern() + intent + H73bbfddb._se_v1("")
                    .intern() + this.context);
            return;
        }
        Message message = Message.obtain();
        message.obj = intent;
        sendMessage(message);
    }

    public final void a(String filter) {
        this.f = filter;
    }

    public final void b() {
        this.d_3 = null;
    }

    @Override
    public final void processMessage(Message message) {
        Intent intent = (Intent) message.obj;
        String tag = H73bbfddb._se_v1("")
                .intern();
        if (intent == null || this.context == null) {
            p.d(tag, H73bbfddb._se_v1("")
                    .intern() + intent + H73bbfddb._se_v1("")
                    .intern() + this.context);
            return;
        }
        String packageName = this.context.getPackageName();
        int resultCode = d(intent);
        if (resultCode > 0) {
            x command = new x(resultCode);
            HashMap hashMap = new HashMap();
            hashMap.put(H73bbfddb._se_v1("")
                    .intern(), String.valueOf(intent.getExtras() != null ? intent.getExtras()
                    .getLong(H73bbfddb._se_v1("")
                            .intern(), 404000044642424832L) : 404000044642424832L));
            String extraValue = ContextUtil.getPackageSignature(this.context, packageName);
            if (!TextUtils.isEmpty(extraValue)) {
                hashMap.put(H73bbfddb._se_v1("")
                        .intern(), extraValue);
            }
            command.a(hashMap);
            PushCoreManager.getInstance()
                    .sendCommand(command);
            return;
        }
        // Deliver the intent directly to the resolved receiver class
        try {
            Class<?> receiverClass = Class.forName(this.d_3);
            Object receiver = receiverClass.getConstructor(new Class[0]).newInstance(new Object[0]);
            Class[] paramTypes = {Context.class, Intent.class};
            Method method = receiverClass.getMethod(H73bbfddb._se_v1("")
                    .intern(), paramTypes);
            intent.setClassName(packageName, this.d_3);
            method.invoke(receiver, new Object[]{ContextDelegate.getContext(this.context)
                    .getApplicationContext(), intent});
        } catch (Exception e) {
            p.b(tag, H73bbfddb._se_v1("")
                    .intern(), e);
        }
    }
}
