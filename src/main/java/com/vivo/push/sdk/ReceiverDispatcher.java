/*
 * Receives push intents, checks each one, and either delivers it to the app's own receiver class
 * by reflection or reports the failed check to the push core as an ExtrasCommand. dispatch only
 * queues the intent as a Message; processMessage later runs checkIntent, and any positive code
 * from it (2151, 2152 or 2153) stops delivery. The receiver class name is looked up from the
 * intent's action once and cached until clearReceiverClassName, while setFilter decides whether
 * the token and signature checks run. The context is inherited from HandlerThreadWorker, and while
 * it is null, intents are logged and dropped.
 */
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

import com.vivo.push.b.ExtrasCommand;
import com.vivo.push.keystore.KeyStoreSignerHolder;
import com.vivo.push.PushCoreManager;
import com.vivo.push.HandlerThreadWorker;
import com.vivo.push.util.ContextDelegate;
import com.vivo.push.util.LogForwarder;
import com.vivo.push.util.PackageUtil;
import com.vivo.push.util.PublicKeyUtil;
import com.vivo.push.util.ContextUtil;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class ReceiverDispatcher extends HandlerThreadWorker {
    /**
     * Intent types that require this package to run the push core itself. Only type 3 is listed,
     * and it is matched against the type extra in checkIntent.
     */
    private static final List<Integer> pushCoreTypes = Arrays.asList(new Integer[]{3});
    private static ReceiverDispatcher instance;
    /**
     * Empty by default, which turns off the token and signature checks in checkIntent. A non-empty
     * value enables them only when it contains the marker string checkIntent looks for.
     */
    private String filter = "";
    /**
     * Cached result of findReceiverClassName; null or empty makes the next checked intent trigger
     * a new lookup.
     */
    private String receiverClassName;

    private ReceiverDispatcher() {
    }

    /**
     * Locks on the class both through the method and the inner block, so the lock is re-entrant
     * and at most one instance is ever created.
     */
    public static synchronized ReceiverDispatcher getInstance() {
        ReceiverDispatcher current;
        synchronized (ReceiverDispatcher.class) {
            if (instance == null) {
                instance = new ReceiverDispatcher();
            }
            current = instance;
        }
        return current;
    }

    /**
     * Returns the name of the first receiver in packageName that answers the action. It returns
     * null when either argument is empty, when no receiver matches, or when the package manager
     * throws.
     */
    private static String findReceiverClassName(Context context, String packageName, String action) {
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
            // Only the first match is used; if several receivers handle the action, the order the
            // package manager returns decides which one gets every intent.
            return ((ResolveInfo) queryBroadcastReceivers.get(0)).activityInfo.name;
        } catch (Exception e) {
            LogForwarder.error(H73bbfddb._se_v1("")
                    .intern(), H73bbfddb._se_v1("")
                    .intern() + e.getMessage());
            return null;
        }
    }

    /**
     * The check is active only when the config value stored under a fixed key equals a fixed
     * value; otherwise it returns true. When active, it needs two string extras, a Base64
     * signature and a Base64 public key, and verifies the signature over the bytes of that config
     * key name with the key-store signer. An empty extra, a failed verification or an exception
     * gives false.
     */
    private boolean isSignatureValid(Intent intent) {
        Context context = this.context;
        String key = H73bbfddb._se_v1("")
                .intern();
        String configValue = ContextUtil.getConfigValue(context, key);
        LogForwarder.debug(H73bbfddb._se_v1("")
                .intern(), H73bbfddb._se_v1("")
                .intern() + configValue);
        if (TextUtils.equals(configValue, H73bbfddb._se_v1("")
                .intern())) {
            String stringExtra = intent.getStringExtra(H73bbfddb._se_v1("")
                    .intern());
            String stringExtra2 = intent.getStringExtra(H73bbfddb._se_v1("")
                    .intern());
            if (TextUtils.isEmpty(stringExtra) || TextUtils.isEmpty(stringExtra2)) {
                LogForwarder.error(H73bbfddb._se_v1("")
                        .intern(), H73bbfddb._se_v1("")
                        .intern() + stringExtra + H73bbfddb._se_v1("")
                        .intern());
                return false;
            }
            try {
                if (KeyStoreSignerHolder.getInstance(this.context).getSigner().verify(key.getBytes(H73bbfddb._se_v1("")
                        .intern()), PublicKeyUtil.fromBase64(stringExtra2), Base64.decode(stringExtra, 2))) {
                    LogForwarder.debug(H73bbfddb._se_v1("")
                            .intern(), H73bbfddb._se_v1("")
                            .intern());
                    return true;
                }
            } catch (Exception e) {
                LogForwarder.error(H73bbfddb._se_v1("")
                        .intern(), H73bbfddb._se_v1("")
                        .intern() + e.getMessage());
            }
            LogForwarder.debug(H73bbfddb._se_v1("")
                    .intern(), H73bbfddb._se_v1("")
                    .intern());
            return false;
        }
        return true;
    }

    /**
     * Returns 0 when the intent may be delivered. It returns 2151 for a failed filter-gated check
     * or for a required string extra that is missing or differs from a fixed value. It returns
     * 2153 for a push-core intent type when this package doesn't run the core, and 2152 when no
     * receiver class exists and the intent was broadcast instead.
     */
    private int checkIntent(Intent intent) {
        // When the filter enables them, a null intent or a failed token or signature check returns
        // 2151 before any other check runs.
        if (!TextUtils.isEmpty(this.filter) && this.filter.contains(H73bbfddb._se_v1("")
                .intern()) && (intent == null || !isTokenValid(intent) || !isSignatureValid(intent))) {
            LogForwarder.error(H73bbfddb._se_v1("")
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
                LogForwarder.error(H73bbfddb._se_v1("")
                        .intern(), H73bbfddb._se_v1("")
                        .intern() + stringExtra);
                return 2151;
            }
            // The type is read from one extra and, if that is missing or negative, from a second
            // one. -1 means neither is set, which never matches pushCoreTypes.
            int intExtra = intent.getIntExtra(H73bbfddb._se_v1("")
                    .intern(), -1);
            if (intExtra < 0) {
                intExtra = intent.getIntExtra(H73bbfddb._se_v1("")
                        .intern(), -1);
            }
            // For example, a type-3 intent arriving while this package is installed but
            // PackageUtil.runsPushCore is false yields 2153 and is reported rather than delivered.
            if (pushCoreTypes.contains(Integer.valueOf(intExtra)) && PackageUtil.isPackageInstalled(this.context, packageName) && !PackageUtil.runsPushCore(this.context)) {
                LogForwarder.error(H73bbfddb._se_v1("")
                        .intern(), H73bbfddb._se_v1("")
                        .intern());
                return 2153;
            }
            String action = intent.getAction();
            // The lookup happens only while no class name is cached, so a later intent with
            // another action still goes to the class found for the first one.
            if (TextUtils.isEmpty(this.receiverClassName)) {
                this.receiverClassName = findReceiverClassName(this.context, packageName, action);
                if (TextUtils.isEmpty(this.receiverClassName)) {
                    // No receiver found: fall back to a broadcast to the package
                    LogForwarder.debug(H73bbfddb._se_v1("")
                            .intern(), H73bbfddb._se_v1("")
                            .intern() + action + H73bbfddb._se_v1("")
                            .intern() + packageName);
                    // Because the code is positive, processMessage also reports this intent to the
                    // core as a 2152 ExtrasCommand.
                    intent.setPackage(packageName);
                    this.context.sendBroadcast(intent);
                    return 2152;
                }
            }
            return 0;
        } catch (Exception e) {
            // An exception during these checks yields 0, so processMessage goes on to reflective
            // delivery.
            LogForwarder.error(H73bbfddb._se_v1("")
                    .intern(), e);
            return 0;
        }
    }

    /**
     * Passes only when a string extra decrypts with TokenCipher to one fixed expected value. An
     * empty extra, a different result or a decryption exception returns false and logs the cause.
     */
    private boolean isTokenValid(Intent intent) {
        String stringExtra = intent.getStringExtra(H73bbfddb._se_v1("")
                .intern());
        if (TextUtils.isEmpty(stringExtra)) {
            LogForwarder.error(H73bbfddb._se_v1("")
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
            LogForwarder.error(H73bbfddb._se_v1("")
                    .intern(), H73bbfddb._se_v1("")
                    .intern() + decoded);
            return false;
        } catch (Exception e) {
            LogForwarder.error(H73bbfddb._se_v1("")
                    .intern(), H73bbfddb._se_v1("")
                    .intern() + e.getMessage());
            return false;
        }
    }

    /**
     * Only queues the intent and returns; checking and delivery happen later in processMessage
     * when the worker handles the message, so the caller sees no result.
     */
    public final void dispatch(Intent intent) {
        if (intent == null || this.context == null) {
            LogForwarder.debug(H73bbfddb._se_v1("")
                    .intern(), H73bbfddb._se_v1("")
                    .intern() + intent + H73bbfddb._se_v1("")
                    .intern() + this.context);
            return;
        }
        Message message = Message.obtain();
        message.obj = intent;
        sendMessage(message);
    }

    /**
     * Takes effect for intents checked after the call, since checkIntent reads the filter each
     * time.
     */
    public final void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * Makes the next checked intent look up the receiver class again from its action.
     */
    public final void clearReceiverClassName() {
        this.receiverClassName = null;
    }

    @Override
    public final void processMessage(Message message) {
        Intent intent = (Intent) message.obj;
        String tag = H73bbfddb._se_v1("")
                .intern();
        if (intent == null || this.context == null) {
            LogForwarder.debug(tag, H73bbfddb._se_v1("")
                    .intern() + intent + H73bbfddb._se_v1("")
                    .intern() + this.context);
            return;
        }
        String packageName = this.context.getPackageName();
        // Any positive code becomes an ExtrasCommand of that type sent to the push core, and the
        // intent is not delivered.
        int resultCode = checkIntent(intent);
        if (resultCode > 0) {
            ExtrasCommand command = new ExtrasCommand(resultCode);
            HashMap hashMap = new HashMap();
            // Stores, as a string, a long read from the intent extras. The same fixed number is
            // used both when the intent has no extras and when the key is missing.
            hashMap.put(H73bbfddb._se_v1("")
                    .intern(), String.valueOf(intent.getExtras() != null ? intent.getExtras()
                    .getLong(H73bbfddb._se_v1("")
                            .intern(), 404000044642424832L) : 404000044642424832L));
            // The app's certificate digest from ContextUtil is added only when it could be read; a
            // null or empty result leaves the key out.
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
            // Every delivered intent gets a new receiver instance built through the no-argument
            // constructor, and then the named method taking (Context, Intent) is invoked on it.
            Class<?> receiverClass = Class.forName(this.receiverClassName);
            Object receiver = receiverClass.getConstructor(new Class[0]).newInstance(new Object[0]);
            Class[] paramTypes = {Context.class, Intent.class};
            Method method = receiverClass.getMethod(H73bbfddb._se_v1("")
                    .intern(), paramTypes);
            // The intent is given an explicit component of this package and the receiver class
            // before the call.
            intent.setClassName(packageName, this.receiverClassName);
            method.invoke(receiver, new Object[]{ContextDelegate.getContext(this.context)
                    .getApplicationContext(), intent});
        } catch (Exception e) {
            // Any reflection failure, such as a missing class, constructor or method, is logged
            // and the intent is dropped.
            LogForwarder.warn(tag, H73bbfddb._se_v1("")
                    .intern(), e);
        }
    }
}
