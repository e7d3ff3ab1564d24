/*
 * Runs one push-platform command, on the given executor or on the calling thread, and routes it
 * down one of three paths. A parameter error is reported. If a platform service resolves, the
 * command's intents are forwarded to it. Otherwise a status is computed locally through
 * createCachedStatus. Subclasses supply readiness, the command type, the intents and three status
 * builders, and get results back through handleStatus. resolveServiceName records servicePackage
 * as a side effect, and sendIntent and isDifferentPackage later read it, so process checks
 * isServiceAvailable before either of them runs.
 */
package com.meizu.cloud.pushsdk.platform.command;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushCacheCleaner;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.request.PlatformRequests;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public abstract class BasePushCommand<T extends BasicPushStatus> {
    public final Context context;
    public String targetPackage;
    public String appId = null;
    public String appKey = null;
    public final PlatformRequests client;
    public boolean enabled = true;
    public boolean verifyPackage = true;
    private String servicePackage = null;
    /**
     * When null, execute runs process synchronously on the caller's thread.
     */
    private ScheduledExecutorService executor = null;

    public abstract void handleStatus(T status);

    public abstract boolean isReady();

    public BasePushCommand(Context context, String appId, String appKey, PlatformRequests client, ScheduledExecutorService executor) {
        this.executor = executor;
        this.context = context;
        setAppId(appId);
        setAppKey(appKey);
        this.client = client;
    }

    /**
     * With an executor, this returns true as soon as the task is queued, so the real outcome of
     * process is discarded. Without one, it returns the result of process.
     */
    public boolean execute() {
        ScheduledExecutorService scheduledExecutorService = this.executor;
        if (scheduledExecutorService != null) {
            scheduledExecutorService.execute(new Runnable() { // from class: com.meizu.cloud.pushsdk.platform.command.BasePushCommand.1
                @Override // java.lang.Runnable
                public void run() {
                    BasePushCommand.this.process();
                }
            });
            return true;
        }
        return process();
    }

    public boolean process() {
        boolean ready = isReady();
        boolean result = true;
        String tag = StringDecryptor._se_v1("").intern();
        T status;
        // Missing parameters produce an error status that is always delivered, and its code also
        // decides the return value.
        if (!ready) {
            DebugLogger.e(tag, StringDecryptor._se_v1("").intern());
            status = createErrorStatus();
            handleStatus(status);
        } else if (isServiceAvailable()) {
            DebugLogger.i(tag, StringDecryptor._se_v1("").intern());
            // Single commands (types 2 and 32) get no request status, so status stays null, the
            // final code check is skipped and process returns true.
            if (!isSingleCommand()) {
                status = createRequestStatus();
                if (status != null) {
                    DebugLogger.e(tag, StringDecryptor._se_v1("").intern() + status);
                    handleStatus(status);
                }
            } else {
                status = null;
            }
            // The main intent and any extra intents are both sent to the package found during
            // service resolution.
            Intent intent = createIntent();
            if (intent != null) {
                sendIntent(intent);
            }
            Intent[] intents = createExtraIntents();
            if (intents != null) {
                DebugLogger.e(tag, StringDecryptor._se_v1("").intern() + intents.length);
                for (Intent extraIntent : intents) {
                    sendIntent(extraIntent);
                }
            }
            // Only single commands clear the push cache, and they do so after their intents are
            // sent.
            if (isSingleCommand()) {
                PushCacheCleaner.clean(this.context);
            }
        } else {
            // No service is reachable, so the subclass produces the status itself, for example
            // through a direct network request.
            status = createCachedStatus();
            DebugLogger.i(tag, StringDecryptor._se_v1("").intern() + status);
            if (status != null) {
                if (isSingleCommand()) {
                    String code = status.getCode();
                    // A single command whose cached code equals a fixed string returns true at
                    // once and reports nothing.
                    if (StringDecryptor._se_v1("").intern().equals(code)) {
                        return true;
                    }
                }
                // When package verification is on and the resolved service package is not this
                // app's package, the status is delivered unconditionally.
                if (isDifferentPackage()) {
                    DebugLogger.e(tag, StringDecryptor._se_v1("").intern());
                    handleStatus(status);
                } else {
                    String code = status.getCode();
                    // An empty code is replaced with a fixed fallback before parsing. A
                    // non-numeric code still throws NumberFormatException out of process.
                    if (TextUtils.isEmpty(code)) {
                        code = StringDecryptor._se_v1("").intern();
                    }
                    if (StringDecryptor._se_v1("").intern().equals(status.getCode())) {
                        handleStatus(status);
                    }
                    int codeValue = Integer.valueOf(code).intValue();
                    // Codes from 110000 to 200000 are delivered together with a log of the code
                    // and message.
                    if (isInternalCode(codeValue)) {
                        DebugLogger.e(tag, StringDecryptor._se_v1("").intern() + codeValue
                                + StringDecryptor._se_v1("").intern() + status.getMessage());
                        handleStatus(status);
                    }
                }
            }
        }
        // A null status means success. Otherwise the result is false exactly when isFailedStatus
        // matches the code.
        if (status != null) {
            DebugLogger.e(tag, StringDecryptor._se_v1("").intern() + status.getCode());
            result = !isFailedStatus(status);
        }
        return result;
    }

    /**
     * The ranges are exclusive, so 404 and 1500 fail while 200, 600 and 1000 do not, and 0 also
     * counts as failure. The parse throws on a non-numeric code.
     */
    private boolean isFailedStatus(T status) {
        int code = Integer.valueOf(status.getCode()).intValue();
        return (code > 200 && code < 600) || (code > 1000 && code < 2000) || code == 0;
    }

    /**
     * Both bounds are inclusive: 110000 and 200000 match, and 109999 does not.
     */
    private boolean isInternalCode(int code) {
        return code >= 110000 && code <= 200000;
    }

    /**
     * Returns false whenever verification is off. When it is on, a servicePackage that was never
     * resolved (null) also counts as different.
     */
    private boolean isDifferentPackage() {
        return this.verifyPackage && !this.context.getPackageName().equals(this.servicePackage);
    }

    public abstract Intent createIntent();

    public abstract int getCommandType();

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    /**
     * Only types 2 and 32 count as single commands.
     */
    public boolean isSingleCommand() {
        return 2 == getCommandType() || 32 == getCommandType();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Both flags must be true before any lookup happens. Because of short-circuit evaluation,
     * servicePackage is left untouched when either flag is false.
     */
    public boolean isServiceAvailable() {
        return this.verifyPackage && this.enabled && !TextUtils.isEmpty(resolveServiceName(this.context, StringDecryptor._se_v1("").intern()));
    }

    // Prefers a service from the expected package, otherwise falls back to the first match
    public String resolveServiceName(Context context, String action) {
        String className = null;
        // An empty action, or a null query result, returns null and leaves servicePackage as it
        // was.
        if (!TextUtils.isEmpty(action)) {
            Intent intent = new Intent(action);
            List<ResolveInfo> infoList = context.getPackageManager().queryIntentServices(intent, 0);
            if (infoList != null) {
                Iterator<ResolveInfo> it = infoList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    ResolveInfo resolveInfo = it.next();
                    String packageName = resolveInfo.serviceInfo.packageName;
                    // The first service whose package equals a fixed expected name wins, and the
                    // loop stops there.
                    if (StringDecryptor._se_v1("").intern().equals(packageName)) {
                        this.servicePackage = resolveInfo.serviceInfo.packageName;
                        className = resolveInfo.serviceInfo.name;
                        break;
                    }
                }
                // If no preferred package matched, the first resolved service is used. For
                // example, with two results and no match, entry 0 supplies both the package and
                // the class name.
                if (TextUtils.isEmpty(className) && infoList.size() > 0) {
                    this.servicePackage = infoList.get(0).serviceInfo.packageName;
                    className = infoList.get(0).serviceInfo.name;
                }
            }
        }
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + this.servicePackage);
        return className;
    }

    /**
     * Every intent has its package and action overwritten here, so any action set earlier by
     * createIntent is replaced.
     */
    public void sendIntent(Intent intent) {
        try {
            intent.setPackage(this.servicePackage);
            intent.setAction(StringDecryptor._se_v1("").intern());
            this.context.startService(intent);
        } catch (Exception e) {
            DebugLogger.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + e.getMessage());
        }
    }

    /**
     * Subclasses override this to send more intents. The default null means no extras are sent.
     */
    public Intent[] createExtraIntents() {
        return null;
    }

    public abstract T createCachedStatus();

    public abstract T createErrorStatus();

    public abstract T createRequestStatus();
}
