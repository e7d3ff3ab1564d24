/*
 * Base for notification command handlers: it holds a PushMessageCallback assigned by setCallback
 * and offers two checks to subclasses. verifySignature checks a signed string against a public key
 * through the keystore signer, unless the push core has verification turned off. checkNotifyStatus
 * reports whether the app's notifications, or one notification channel, are switched off. Both
 * read the context inherited from PushCommandHandler.
 */
package com.vivo.push.click;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.PushCommandHandler;
import com.vivo.push.PushCoreManager;
import com.vivo.push.util.LogUtil;
import com.vivo.push.keystore.KeyStoreSignerHolder;

import com.vivo.push.sdk.PushMessageCallback;

import java.security.PublicKey;

/**
 * 通知栏业务指令处理基类（类描述）<br/>
 */
public abstract class NotifyBaseCommand extends PushCommandHandler {

    /**
     * Stays null until setCallback assigns it.
     */
    public PushMessageCallback callback;

    /**
     * @param pushCommand 指令
     */
    public NotifyBaseCommand(PushCommand pushCommand) {
        super(pushCommand);
    }

    /**
     * 设置监听（方法描述）<br/>
     *
     * @param callback 参数 监听
     */
    public final void setCallback(PushMessageCallback callback) {
        this.callback = callback;
    }

    /**
     * 签名校验（方法描述）<br/>
     *
     * @param publicKey   参数 公钥
     * @param contentSign 参数 原文
     * @param content 参数 签名信息
     *
     * @return 是否成功
     */
    public final boolean verifySignature(PublicKey publicKey, String contentSign, String content) {
        // With verification disabled every input passes; otherwise a null key, empty contentSign
        // or empty content fails with a logged reason.
        String failPrefix = StringDecryptor._se_v1("").intern();
        boolean verifyEnabled = PushCoreManager.getInstance().isVerifyEnabled();
        String containKey = StringDecryptor._se_v1("").intern();
        if (!verifyEnabled) {
            LogUtil.debug(containKey, StringDecryptor._se_v1("").intern());
            return true;
        }
        String errorMessage;
        if (publicKey == null) {
            errorMessage = StringDecryptor._se_v1("").intern();
        } else if (TextUtils.isEmpty(contentSign)) {
            errorMessage = StringDecryptor._se_v1("").intern();
        } else if (TextUtils.isEmpty(content)) {
            errorMessage = StringDecryptor._se_v1("").intern();
        } else {
            try {
                LogUtil.debug(containKey, contentSign.hashCode() + StringDecryptor._se_v1("").intern() + content);
                // The bytes of contentSign, encoded with the named charset, are the verified data,
                // and content is Base64-decoded with flag 2 (NO_WRAP) to give the signature.
                if (KeyStoreSignerHolder.getInstance(context).getSigner().verify(contentSign.getBytes(StringDecryptor._se_v1("").intern()), publicKey, Base64.decode(content, 2))) {
                    LogUtil.debug(containKey, StringDecryptor._se_v1("").intern());
                    return true;
                } else {
                    LogUtil.debug(containKey, failPrefix.concat(contentSign));
                    // A failed check is also reported through LogUtil.clientInfo with the signed
                    // text.
                    LogUtil.clientInfo(context, failPrefix.concat(contentSign));
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception from encoding, decoding or the signer becomes a false result via
                // the common log below.
                errorMessage = StringDecryptor._se_v1("").intern();
            }
        }
        LogUtil.debug(containKey, errorMessage);
        return false;
    }

    /**
     * 检查通知栏状态（方法描述）<br/>
     *
     * @return 返回码
     */
    public final int checkNotifyStatus() {
        // Returns 2104 when the app's notifications are off, 2121 when the checked channel exists
        // with importance 0 on API 26 or later, and 0 otherwise.
        int isNotifyClose = 0;
        int ver = Build.VERSION.SDK_INT;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecryptor._se_v1("").intern());
        // The app-level check runs first, so 2104 takes precedence over the channel result.
        if (notificationManager != null && !notificationManager.areNotificationsEnabled()) {
            return 2104;
        }
        // Notification channels exist only from API 26; a channel that is not found leaves the
        // result at 0.
        if (ver >= 26 && notificationManager != null) {
            try {
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(StringDecryptor._se_v1("").intern());
                // Importance 0 is NotificationManager.IMPORTANCE_NONE, meaning the user has
                // blocked that channel.
                if (!(notificationChannel == null || notificationChannel.getImportance() != 0)) {
                    isNotifyClose = 2121;
                }
            } catch (Exception e) {
                // A channel lookup failure is logged as a warning and leaves the result at 0.
                LogUtil.warn(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            }
        }
        return isNotifyClose;
    }
}
