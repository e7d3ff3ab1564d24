/*
 * Decides whether an arrived notification is shown by this SDK or stopped, and starts the loading
 * of its pictures when it is shown. NotificationHandler.handle creates it and passes it to
 * TaskExecutor.runNotificationTask. The item is first offered to the handler's callback; a true
 * result, or a positive status from checkNotifyStatus, ends the run with a log and a statistics
 * event. Otherwise it builds a BigPicLoadTask wired to a ShowResultCallbackImpl, chooses a picture
 * URL, drops that picture on a connected mobile network unless the item allows it, and runs the
 * task with the icon URL and the chosen URL.
 */
package com.vivo.push.click;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.b.NotificationItemCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.BigPicLoadTask;
import com.vivo.push.util.ContextUtil;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.NetworkUtil2;
import com.vivo.push.util.NotificationUtil;
import com.vivo.push.util.StatisticsUtil;

import java.util.HashMap;
import java.util.List;

final class NotificationArrivedTask implements Runnable {
    /**
     * The fields are public because ShowResultCallbackImpl reads handler and message straight from
     * this task when it reports the display result.
     */
    public final NotificationHandler handler;
    public final InsideNotificationItem item;
    public final NotificationItemCommand message;

    public NotificationArrivedTask(NotificationHandler handler, InsideNotificationItem item, NotificationItemCommand message) {
        this.handler = handler;
        this.item = item;
        this.message = message;
    }

    @Override
    public final void run() {
        NotificationHandler notificationHandler = this.handler;
        // A true return ends the run here: nothing is built or shown, and only event 2120 is
        // reported.
        boolean onNotificationMessageArrived = notificationHandler.callback.onNotificationMessageArrived(NotificationHandler.getContext(notificationHandler), NotificationUtil.toUpsMessage(this.item));
        // These keys are shared by both reporting branches below, so both maps have the same
        // layout.
        String extraKey = StringDecryptor._se_v1("").intern();
        String msgIdKey = StringDecryptor._se_v1("").intern();
        String logPrefix = StringDecryptor._se_v1("").intern();
        String tag = StringDecryptor._se_v1("")
                .intern();
        if (onNotificationMessageArrived) {
            LogUtil.info(tag,
                    new StringBuilder(logPrefix).append(NotificationHandler.getShowContext(this.handler).getPackageName())
                    .append(StringDecryptor._se_v1("").intern())
                    .toString());
            LogUtil.clientInfo(NotificationHandler.getCountContext(this.handler),
                    StringDecryptor._se_v1("")
                    .intern());
            // The map holds message.f() as a string and adds the package signature only when it is
            // non-empty, so a missing signature leaves out that key.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(msgIdKey, String.valueOf(this.message.f()));
            String packageExtra = ContextUtil.getPackageSignature(NotificationHandler.getIconContext(this.handler), NotificationHandler.getPicContext(this.handler).getPackageName());
            if (!TextUtils.isEmpty(packageExtra)) {
                hashMap.put(extraKey, packageExtra);
            }
            StatisticsUtil.reportEvent(2120L, hashMap);
            return;
        }
        // Any positive status blocks display and is itself used as the event code. For example,
        // status 3 logs a message ending in 3 and calls reportEvent(3, map). Zero or a negative
        // value lets display go on.
        int checkNotifyStatus = this.handler.checkNotifyStatus();
        if (checkNotifyStatus > 0) {
            LogUtil.info(tag,
                    new StringBuilder(logPrefix).append(NotificationHandler.getTitleContext(this.handler).getPackageName())
                    .append(StringDecryptor._se_v1("")
                    .intern()).append(checkNotifyStatus).toString());
            Context context = NotificationHandler.getBadgeContext(this.handler);
            String status = String.valueOf(checkNotifyStatus);
            LogUtil.clientInfo(context,
                    StringDecryptor._se_v1("")
                    .intern().concat(status));
            HashMap<String, String> hashMap2 = new HashMap<>();
            hashMap2.put(msgIdKey, String.valueOf(this.message.f()));
            String packageExtra = ContextUtil.getPackageSignature(NotificationHandler.getSoundContext(this.handler), NotificationHandler.getLightContext(this.handler).getPackageName());
            if (!TextUtils.isEmpty(packageExtra)) {
                hashMap2.put(extraKey, packageExtra);
            }
            StatisticsUtil.reportEvent(checkNotifyStatus, hashMap2);
            return;
        }
        // The load task is created before the URL is chosen but runs only at the end. The item
        // URLs are cleared before execute, so the item held by the task no longer carries them
        // when it runs.
        AsyncTask<String, Void, List<Bitmap>> bigPicLoadTask = new BigPicLoadTask(NotificationHandler.getImageContext(this.handler), this.item, this.message.f(),
                this.handler.callback.isAllowNet(NotificationHandler.getNetContext(this.handler)), new ShowResultCallbackImpl(this));
        boolean showBigPicOnMobileNet = this.item.isShowBigPicOnMobileNet();
        // The pure picture URL wins, and the cover URL is used only when the pure one is empty.
        String iconUrl = this.item.getPurePicUrl();
        if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = this.item.getCoverUrl();
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            String showBigPic = String.valueOf(showBigPicOnMobileNet);
            LogUtil.warn(tag,
                    StringDecryptor._se_v1("").intern().concat(showBigPic));
            // Only an item that does not allow big pictures on mobile data has its network
            // checked. When it does allow them, the picture is kept on any network.
            if (!showBigPicOnMobileNet) {
                LogUtil.clientError(NotificationHandler.getRetryContext(this.handler),
                        StringDecryptor._se_v1("")
                        .intern());
                NetworkInfo networkInfo = NetworkUtil2.getNetworkInfo(NotificationHandler.getWakeContext(this.handler));
                // 0: not connected, 1: mobile, 2: Wi-Fi, 3: other
                int netType;
                // A null network or one not in the CONNECTED state counts as 0, so the picture is
                // kept when there is no connection.
                if (networkInfo == null || networkInfo.getState() != NetworkInfo.State.CONNECTED) {
                    netType = 0;
                } else {
                    int type = networkInfo.getType();
                    // These are the ConnectivityManager type constants: TYPE_WIFI is 1 and
                    // TYPE_MOBILE is 0. For example, a connected type 0 gives netType 1, and the
                    // picture is removed.
                    netType = type == 1 ? 2 : type == 0 ? 1 : 3;
                }
                // no big picture on mobile data
                if (netType == 1) {
                    // Both the local URL and the item's URLs are cleared, so the task gets null as
                    // its second URL and the item keeps no picture link.
                    iconUrl = null;
                    this.item.clearCoverUrl();
                    this.item.clearPurePicUrl();
                }
            } else {
                LogUtil.clientError(NotificationHandler.getResultContext(this.handler),
                        StringDecryptor._se_v1("")
                        .intern());
            }
        }
        // The first element is the item's icon URL and the second is the chosen picture URL. That
        // is null after the mobile check, or the empty cover URL when neither picture URL is set.
        bigPicLoadTask.execute(new String[]{this.item.getIconUrl(), iconUrl});
    }
}
