/*
 * Checks an incoming notification command against a fixed series of gates and, when it passes them
 * all, hands display to a NotificationArrivedTask. The gates run in this order: a null check,
 * package validity (event 2101), push enabled (event 1020), signature check (event 1021) and a
 * null item (event 1027). A PayloadCommand carrying f() is sent after the package check, so every
 * valid package gets it even when a later gate rejects the command. The static accessors all
 * return the same inherited context for NotificationArrivedTask and ShowResultCallbackImpl.
 * ShowResultCallback is the interface those classes use to report how display turned out.
 */
package com.vivo.push.click;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.PushCoreManager;
import com.vivo.push.TaskExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.b.ExtrasCommand;
import com.vivo.push.b.NotificationItemCommand;
import com.vivo.push.command2.PayloadCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.AccountUtil;
import com.vivo.push.util.ContextUtil;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.StatisticsUtil;

import java.util.HashMap;

public final class NotificationHandler extends NotifyBaseCommand {
    public NotificationHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    /**
     * Every static accessor from here down returns the same handler.context field. The names do
     * not change the result.
     */
    public static Context getContext(NotificationHandler handler) {
        return handler.context;
    }

    public static Context getShowContext(NotificationHandler handler) {
        return handler.context;
    }

    public static Context getCountContext(NotificationHandler handler) {
        return handler.context;
    }

    public static Context getIconContext(NotificationHandler handler) {
        return handler.context;
    }

    public static Context getPicContext(NotificationHandler handler) {
        return handler.context;
    }

    public static Context getTitleContext(NotificationHandler handler) {
        return handler.context;
    }

    public static Context getBadgeContext(NotificationHandler handler) {
        return handler.context;
    }

    public static Context getSoundContext(NotificationHandler handler) {
        return handler.context;
    }

    public static Context getLightContext(NotificationHandler handler) {
        return handler.context;
    }

    public static Context getImageContext(NotificationHandler handler) {
        return handler.context;
    }

    public static Context getNetContext(NotificationHandler handler) {
        return handler.context;
    }

    public static Context getStatContext(NotificationHandler handler) {
        return handler.context;
    }

    public static Context getCoverContext(NotificationHandler handler) {
        return handler.context;
    }

    public static Context getPureContext(NotificationHandler handler) {
        return handler.context;
    }

    public static Context getSaveContext(NotificationHandler handler) {
        return handler.context;
    }

    public static Context getRetryContext(NotificationHandler handler) {
        return handler.context;
    }

    public static Context getWakeContext(NotificationHandler handler) {
        return handler.context;
    }

    public static Context getResultContext(NotificationHandler handler) {
        return handler.context;
    }

    @Override
    public final void handle(PushCommand pushCommand) {
        String tag = StringDecryptor._se_v1("")
                .intern();
        // The null check must come before the cast below. Any PushCommand that is not a
        // NotificationItemCommand throws ClassCastException there.
        if (pushCommand == null) {
            LogUtil.error(tag, "");
            return;
        }
        // The push-enabled flag is read now but only checked after the PayloadCommand has been
        // sent.
        boolean isEnablePush = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
        NotificationItemCommand notificationItemCommand = (NotificationItemCommand) pushCommand;
        boolean isPackageValid = AccountUtil.isPackageValid(this.context, this.context.getPackageName());
        String extraKey = StringDecryptor._se_v1("").intern();
        String msgIdKey = StringDecryptor._se_v1("").intern();
        // An invalid package returns before any PayloadCommand is sent; the later gates all run
        // after it.
        if (!isPackageValid) {
            // Every rejection report is built the same way: an ExtrasCommand with the event code,
            // and a map holding f() and, when non-empty, the package signature. The map goes to
            // a() and the command is sent through PushCoreManager.
            ExtrasCommand extrasCommand = new ExtrasCommand(2101L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(msgIdKey, String.valueOf(notificationItemCommand.f()));
            String packageExtra = ContextUtil.getPackageSignature(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(packageExtra)) {
                hashMap.put(extraKey, packageExtra);
            }
            extrasCommand.a(hashMap);
            PushCoreManager.getInstance().sendCommand(extrasCommand);
            return;
        }
        // This is reached by every command from a valid package, including those later rejected
        // because push is off or the signature fails.
        PayloadCommand payloadCommand = new PayloadCommand(String.valueOf(notificationItemCommand.f()));
        PushCoreManager.getInstance().sendCommand(payloadCommand);
        LogUtil.debug(tag,
                new StringBuilder(StringDecryptor._se_v1("")
                .intern()).append(this.context.getPackageName())
                .append(StringDecryptor._se_v1("")
                .intern()).append(isEnablePush).toString());
        if (!isEnablePush) {
            ExtrasCommand extrasCommand = new ExtrasCommand(1020L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(msgIdKey, String.valueOf(notificationItemCommand.f()));
            String packageExtra = ContextUtil.getPackageSignature(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(packageExtra)) {
                hashMap.put(extraKey, packageExtra);
            }
            extrasCommand.a(hashMap);
            PushCoreManager.getInstance().sendCommand(extrasCommand);
            return;
        }
        // The signature is checked only when PushCoreManager enables it. verifySignature receives
        // the app's public key and the e() and i() values of the command. A failure reports 1021
        // and stops.
        if (PushCoreManager.getInstance().isSignatureCheckEnabled() && !verifySignature(ContextUtil.getPublicKey(this.context), notificationItemCommand.e(), notificationItemCommand.i())) {
            ExtrasCommand extrasCommand = new ExtrasCommand(1021L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(msgIdKey, String.valueOf(notificationItemCommand.f()));
            String packageExtra = ContextUtil.getPackageSignature(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(packageExtra)) {
                hashMap.put(extraKey, packageExtra);
            }
            extrasCommand.a(hashMap);
            PushCoreManager.getInstance().sendCommand(extrasCommand);
            return;
        }
        // When d() is null, the code logs an error and a client warning with f(). It reports 1027
        // through the StatisticsUtil form that takes a context, not through an ExtrasCommand.
        InsideNotificationItem itemEntity = notificationItemCommand.d();
        if (itemEntity != null) {
            int targetType = itemEntity.getTargetType();
            String tragetContent = itemEntity.getTragetContent();
            LogUtil.debug(tag,
                    new StringBuilder(StringDecryptor._se_v1("")
                    .intern()).append(targetType)
                    .append(StringDecryptor._se_v1("")
                    .intern()).append(tragetContent).toString());
            // Display goes on in the task on the notification executor, and handle returns at
            // once.
            TaskExecutor.runNotificationTask(new NotificationArrivedTask(this, itemEntity, notificationItemCommand));
            return;
        }
        LogUtil.error(tag,
                StringDecryptor._se_v1("")
                .intern());
        LogUtil.clientWarn(this.context,
                new StringBuilder(StringDecryptor._se_v1("").intern())
                .append(notificationItemCommand.f()).toString());
        StatisticsUtil.reportEvent(this.context, notificationItemCommand.f(), 1027L);
    }

    /**
     * ShowResultCallbackImpl implements this interface and is passed to BigPicLoadTask. It reports
     * event 6 on success and event 2122 on failure.
     */
    public interface ShowResultCallback {
        void onShowSuccess();

        void onShowFailed();
    }
}
