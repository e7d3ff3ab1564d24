/*
 * Handles a click on a pushed notification by turning the command's notification item into a UPS
 * message and acting on it only when the command's package matches this app. In that case it
 * cancels the notification, reports the click to the push core, and opens a target chosen by the
 * message's skip type. Type 1 relaunches the app on a background LaunchAppRunnable, type 2 opens
 * the skip content as a URI, type 4 parses it as an intent URI limited to this app, and type 3
 * opens nothing. Supported types then post the message to a ClickCallbackTask, and putExtras
 * copies the message params into each launched intent.
 */
package com.vivo.push.click;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCoreManager;
import com.vivo.push.PushCommand;
import com.vivo.push.TaskExecutor;
import com.vivo.push.b.ExtrasCommand;
import com.vivo.push.b.NotificationCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.util.ContextUtil;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.NotificationUtil;
import com.vivo.push.util.NotifyAdapterUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户端通知栏点击指令处理类（类描述）<br/>
 */
final class ClickSkipHandler extends NotifyBaseCommand {
    /**
     * 创建ClickSkipHandler命令
     *
     * @param command 指令
     */
    public ClickSkipHandler(PushCommand command) {
        super(command);
    }

    /**
     * 供同包任务读取处理类的上下文
     *
     * @param handler 处理类
     * @return 上下文
     */
    public static Context contextOf(ClickSkipHandler handler) {
        // Static accessor so other classes in this package can read the handler's inherited
        // context.
        return handler.context;
    }

    /**
     * 供同包任务向intent添加附加参数
     *
     * @param intent 参数 intent
     * @param map 附加参数
     * @return 传入的intent
     */
    public static Intent addParams(Intent intent, Map map) {
        // Delegates to the private putExtras so LaunchAppRunnable can attach the same params from
        // its own thread; the same intent object is returned.
        return putExtras(intent, map);
    }

    @Override
    public final void handle(PushCommand command) {
        // The cast assumes only NotificationCommand instances are routed here; any other command
        // type throws ClassCastException.
        NotificationCommand notificationCommand = (NotificationCommand) command;
        InsideNotificationItem notificationItem = notificationCommand.f();
        String tag = StringDecryptor._se_v1("").intern();
        // Without a notification item there is nothing to open or report, so the click is only
        // logged.
        if (notificationItem == null) {
            LogUtil.debug(tag, StringDecryptor._se_v1("").intern());
            return;
        }
        UPSNotificationMessage message = NotificationUtil.toUpsMessage(notificationItem);
        // Only commands addressed to this app's own package are acted on; any other package skips
        // to the error log at the end, which records the message and the false flag.
        boolean equals = this.context.getPackageName().equals(notificationCommand.d());
        if (equals) {
            NotifyAdapterUtil.cancelNotify(this.context);
        }
        if (equals) {
            // Builds a click report holding the value of e(), this package name and, when
            // available, the package signature, and sends it to the push core with command type
            // 1030.
            ExtrasCommand extrasCommand = new ExtrasCommand(1030L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            hashMap.put(StringDecryptor._se_v1("").intern(), String.valueOf(notificationCommand.e()));
            Context context = this.context;
            hashMap.put(StringDecryptor._se_v1("").intern(), context.getPackageName());
            Context appContext = this.context;
            String packageValue = ContextUtil.getPackageSignature(appContext, appContext.getPackageName());
            // The signature entry is left out rather than sent empty when no signature is found.
            if (!TextUtils.isEmpty(packageValue)) {
                hashMap.put(StringDecryptor._se_v1("").intern(), packageValue);
            }
            extrasCommand.a(hashMap);
            PushCoreManager.getInstance().sendCommand(extrasCommand);
            LogUtil.debug(tag, new StringBuilder(StringDecryptor._se_v1("").intern()).append(message.getSkipType()).append(StringDecryptor._se_v1("").intern()).toString());
            switch (message.getSkipType()) {
                case 1:
                    Context launchContext = this.context;
                    Map<String, String> params = message.getParams();
                    // The app is brought forward on a new thread, and dispatchMessage is posted
                    // without waiting for that thread to finish.
                    new Thread(new LaunchAppRunnable(this, launchContext, params)).start();
                    dispatchMessage(message);
                    break;
                case 2:
                    String skipContent = message.getSkipContent();
                    // Only skip content starting with one of two accepted prefixes is opened;
                    // anything else is logged, but the callback is still dispatched.
                    if (skipContent.startsWith(StringDecryptor._se_v1("").intern()) || skipContent.startsWith(StringDecryptor._se_v1("").intern())) {
                        Uri parse = Uri.parse(skipContent);
                        Intent intent = new Intent(StringDecryptor._se_v1("").intern());
                        intent.setData(parse);
                        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(268435456);
                        putExtras(intent, message.getParams());
                        try {
                            this.context.startActivity(intent);
                        } catch (Exception e) {
                            String errorPrefix = StringDecryptor._se_v1("").intern();
                            LogUtil.error(tag, errorPrefix.concat(String.valueOf(parse)));
                        }
                    } else {
                        LogUtil.error(tag, StringDecryptor._se_v1("").intern());
                    }
                    dispatchMessage(message);
                    break;
                case 3:
                    // Type 3 opens nothing and only hands the message to the callback.
                    dispatchMessage(message);
                    break;
                case 4:
                    String intentUri = message.getSkipContent();
                    try {
                        // Flag 1 is Intent.URI_INTENT_SCHEME, so the skip content is read as an
                        // intent: URI.
                        Intent parseUri = Intent.parseUri(intentUri, 1);
                        boolean noPackage = TextUtils.isEmpty(parseUri.getPackage());
                        String separator = StringDecryptor._se_v1("").intern();
                        // An explicit package other than this app aborts the click; this return
                        // and the two below skip dispatchMessage, so no callback is posted for a
                        // refused intent.
                        if (!noPackage && !this.context.getPackageName().equals(parseUri.getPackage())) {
                            LogUtil.error(tag, StringDecryptor._se_v1("").intern() + this.context.getPackageName() + separator + parseUri.getPackage());
                            return;
                        }
                        String componentPackage = null;
                        if (parseUri.getComponent() != null) {
                            componentPackage = parseUri.getComponent().getPackageName();
                        }
                        // The same rule applies to an explicit component whose package differs
                        // from this app.
                        if (!TextUtils.isEmpty(componentPackage) && !this.context.getPackageName().equals(componentPackage)) {
                            LogUtil.error(tag, StringDecryptor._se_v1("").intern() + this.context.getPackageName() + separator + componentPackage);
                            return;
                        }
                        // Clearing the selector and pinning the package to this app means
                        // resolution can only match this app's activities.
                        parseUri.setSelector(null);
                        parseUri.setPackage(this.context.getPackageName());
                        // 335544320 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
                        // (0x10000000 | 0x04000000).
                        parseUri.addFlags(335544320);
                        putExtras(parseUri, message.getParams());
                        // 65536 is PackageManager.MATCH_DEFAULT_ONLY; a resolved activity that is
                        // not exported is refused, while a null result still reaches startActivity
                        // and its exception is caught below.
                        ActivityInfo resolveActivityInfo = parseUri.resolveActivityInfo(this.context.getPackageManager(), 65536);
                        if (resolveActivityInfo != null && !resolveActivityInfo.exported) {
                            LogUtil.error(tag, StringDecryptor._se_v1("").intern() + resolveActivityInfo.toString());
                            return;
                        }
                        this.context.startActivity(parseUri);
                    } catch (Exception e2) {
                        // Parse or start failures are logged and, unlike the early returns above,
                        // still fall through to dispatchMessage.
                        LogUtil.error(tag, StringDecryptor._se_v1("").intern().concat(String.valueOf(intentUri)), e2);
                    }
                    dispatchMessage(message);
                    break;
                default:
                    // Unknown skip types are logged and no callback is dispatched.
                    LogUtil.error(tag, StringDecryptor._se_v1("").intern() + message.getSkipType());
                    return;
            }
            return;
        }
        LogUtil.error(tag, StringDecryptor._se_v1("").intern() + message + StringDecryptor._se_v1("").intern() + equals);
    }

    /**
     * 向目标APP添加额外参数（方法描述）<br/>
     *
     * @param intent 参数 intent
     * @param map 附加参数
     */
    private static Intent putExtras(Intent intent, Map<String, String> map) {
        // A null map adds nothing; entries with a null key are skipped but null values are still
        // put, so {a=1, null=2} adds only a.
        if (!(map == null || map.entrySet() == null)) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (!(entry == null || entry.getKey() == null)) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
        }
        return intent;
    }

    /**
     * Posts the message to ClickCallbackTask through TaskExecutor rather than calling the callback
     * inline.
     */
    private void dispatchMessage(UPSNotificationMessage uPSNotificationMessage) {
        TaskExecutor.post(new ClickCallbackTask(this, uPSNotificationMessage));
    }
}
