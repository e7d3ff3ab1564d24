/*
 * Subscribes, unsubscribes or queries an alias for a push id, with type 0, 1 or 2 choosing the
 * action, and reports the outcome as a SubAliasStatus. When the platform service resolves, the
 * base class sends an intent carrying credentials, package, push id, command type 8, the type and
 * the alias. For type 2 no intent is built, and createRequestStatus answers at once from the
 * stored alias. Without a service, buildStatus calls the PlatformRequests client directly. It
 * skips the network when the stored alias already matches and the per-instance cache does not ask
 * for a resend.
 */
package com.meizu.cloud.pushsdk.platform.command;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.networking.common.PushResponse;
import com.meizu.cloud.pushsdk.networking.error.ErrorDetail;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.request.PlatformRequests;
import com.meizu.cloud.pushsdk.util.AliasStore;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

public class SubAliasCommand extends BasePushCommand {
    private String alias;
    private String pushId;
    private int type;
    /**
     * Keyed by target package, a fixed separator and type. A true value, or no entry at all, means
     * the request must be sent again.
     */
    private final Map<String, Boolean> cache = new HashMap();

    public SubAliasCommand(Context context, PlatformRequests client, ScheduledExecutorService executor) {
        // Delegates to the six-argument constructor with null appId, appKey and pushId, so isReady
        // fails until they are set.
        this(context, null, null, null, client, executor);
    }

    public SubAliasCommand(Context context, PlatformRequests client, ScheduledExecutorService executor, boolean verifyPackage) {
        this(context, client, executor);
        this.verifyPackage = verifyPackage;
    }

    private boolean shouldStoreAlias() {
        // Holds only when the command is disabled and the target package equals a fixed name. Only
        // in that case is the alias written locally before the request.
        return !this.enabled && StringDecryptor._se_v1("").intern().equals(this.targetPackage);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override // com.meizu.cloud.pushsdk.platform.command.BasePushCommand
    public void handleStatus(BasicPushStatus status) {
        sendStatus((SubAliasStatus) status);
    }

    public void sendStatus(SubAliasStatus status) {
        // Results go to the target package when one is set, and to this app's own package
        // otherwise.
        PlatformMessageSender.sendSubAliasStatus(this.context, !TextUtils.isEmpty(this.targetPackage) ? this.targetPackage : this.context.getPackageName(), status);
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override // com.meizu.cloud.pushsdk.platform.command.BasePushCommand
    public int getCommandType() {
        return 8;
    }

    @Override // com.meizu.cloud.pushsdk.platform.command.BasePushCommand
    public boolean isReady() {
        // All three of appId, appKey and pushId must be non-empty. buildParamErrorStatus reports
        // the first one missing, checked in the same order.
        return (TextUtils.isEmpty(this.appId) || TextUtils.isEmpty(this.appKey) || TextUtils.isEmpty(this.pushId)) ? false : true;
    }

    @Override // com.meizu.cloud.pushsdk.platform.command.BasePushCommand
    public BasicPushStatus createErrorStatus() {
        return buildParamErrorStatus();
    }

    @Override // com.meizu.cloud.pushsdk.platform.command.BasePushCommand
    public Intent createIntent() {
        // Type 2 is query-only, so it sends no intent, and its reply comes from
        // buildCheckAliasStatus instead.
        if (this.type == 2) {
            return null;
        }
        Intent mIntent = new Intent();
        mIntent.putExtra(StringDecryptor._se_v1("").intern(), this.appId);
        mIntent.putExtra(StringDecryptor._se_v1("").intern(), this.appKey);
        mIntent.putExtra(StringDecryptor._se_v1("").intern(), this.context.getPackageName());
        mIntent.putExtra(StringDecryptor._se_v1("").intern(), this.pushId);
        mIntent.putExtra(StringDecryptor._se_v1("").intern(), getCommandType());
        mIntent.putExtra(StringDecryptor._se_v1("").intern(), this.type);
        mIntent.putExtra(StringDecryptor._se_v1("").intern(), this.alias);
        return mIntent;
    }

    @Override // com.meizu.cloud.pushsdk.platform.command.BasePushCommand
    public BasicPushStatus createCachedStatus() {
        return buildStatus();
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    @Override // com.meizu.cloud.pushsdk.platform.command.BasePushCommand
    public BasicPushStatus createRequestStatus() {
        return buildCheckAliasStatus();
    }

    public SubAliasCommand(Context context, String appId, String appKey, PlatformRequests client, ScheduledExecutorService executor) {
        super(context, appId, appKey, client, executor);
    }

    public SubAliasCommand(Context context, String appId, String appKey, String pushId, PlatformRequests client, ScheduledExecutorService executor) {
        this(context, appId, appKey, client, executor);
        this.pushId = pushId;
    }

    // Remembers per target package and type whether the alias request still has to be sent
    private void cacheState(boolean valid) {
        // A null targetPackage becomes the text "null" in the key, so every null-target command of
        // one type shares an entry.
        this.cache.put(String.valueOf(this.targetPackage) + StringDecryptor._se_v1("").intern() + this.type, Boolean.valueOf(valid));
    }

    private boolean needsUpdate() {
        Boolean v = this.cache.get(String.valueOf(this.targetPackage) + StringDecryptor._se_v1("").intern() + this.type);
        // A missing entry counts as needing an update, so the first request of each package and
        // type is always sent.
        return v == null || v.booleanValue();
    }

    private void saveAlias(String alias) {
        AliasStore.saveAlias(this.context, !TextUtils.isEmpty(this.targetPackage) ? this.targetPackage : this.context.getPackageName(), alias);
    }

    private String loadAlias() {
        return AliasStore.getAlias(this.context, !TextUtils.isEmpty(this.targetPackage) ? this.targetPackage : this.context.getPackageName());
    }

    /**
     * Computes the status used when no platform service is available. Any type other than 0, 1 or
     * 2 yields a status with the push id, an empty message and no code.
     */
    public SubAliasStatus buildStatus() {
        SubAliasStatus status = new SubAliasStatus();
        status.setPushId(this.pushId);
        String aliasValue = "";
        status.setMessage("");
        int type = this.type;
        // This fixed code marks success both for the locally answered cases and for the check that
        // clears the cache after a request.
        String code = StringDecryptor._se_v1("").intern();
        PushResponse response;
        if (type != 0) {
            if (type != 1) {
                // Type 2 answers from the stored alias without a request.
                if (type == 2) {
                    status.setAlias(loadAlias());
                    status.setCode(code);
                }
                response = null;
            } else if (!TextUtils.isEmpty(loadAlias()) || needsUpdate()) {
                // The key is flagged before the request and cleared only when a success code comes
                // back, so a failed attempt is retried on the next call.
                cacheState(true);
                if (shouldStoreAlias()) {
                    saveAlias("");
                }
                response = this.client.unsubscribeAlias(this.appId, this.appKey, this.pushId, this.alias);
            } else {
                status.setCode(code);
                status.setAlias(aliasValue);
                response = null;
            }
        } else if (!this.alias.equals(loadAlias()) || needsUpdate()) {
            cacheState(true);
            if (shouldStoreAlias()) {
                saveAlias(this.alias);
            }
            response = this.client.subscribeAlias(this.appId, this.appKey, this.pushId, this.alias);
        } else {
            status.setCode(code);
            aliasValue = this.alias;
            status.setAlias(aliasValue);
            response = null;
        }
        if (response != null) {
            boolean success = response.isSuccess();
            String tag = StringDecryptor._se_v1("").intern();
            if (success) {
                // On success the status is rebuilt only from the result string, so the push id and
                // message set above are not carried over.
                status = new SubAliasStatus((String) response.getResult());
                DebugLogger.e(tag, StringDecryptor._se_v1("").intern() + status);
                if (code.equals(status.getCode())) {
                    cacheState(false);
                }
            } else {
                ErrorDetail error = response.getError();
                if (error.getDetail() != null) {
                    DebugLogger.e(tag, StringDecryptor._se_v1("").intern() + error.getCode()
                            + StringDecryptor._se_v1("").intern() + error.getDetail());
                }
                // On failure the status keeps the push id but takes the error's numeric code as a
                // string, plus the error's message.
                status.setCode(String.valueOf(error.getCode()));
                status.setMessage(error.getMessage());
                DebugLogger.e(tag, StringDecryptor._se_v1("").intern() + status);
            }
        }
        return status;
    }

    public SubAliasStatus buildParamErrorStatus() {
        SubAliasStatus status = new SubAliasStatus();
        status.setCode(StringDecryptor._se_v1("").intern());
        // Only the first empty field is named. If none is empty, the message stays unset while the
        // code is still the fixed error code.
        if (TextUtils.isEmpty(this.appId)) {
            status.setMessage(StringDecryptor._se_v1("").intern());
        } else if (TextUtils.isEmpty(this.appKey)) {
            status.setMessage(StringDecryptor._se_v1("").intern());
        } else if (TextUtils.isEmpty(this.pushId)) {
            status.setMessage(StringDecryptor._se_v1("").intern());
        }
        return status;
    }

    public SubAliasStatus buildCheckAliasStatus() {
        SubAliasStatus status = null;
        // Only type 2 yields a status here. Every other type returns null, so process delivers
        // nothing before sending the intent.
        if (this.type == 2) {
            status = new SubAliasStatus();
            status.setCode(StringDecryptor._se_v1("").intern());
            status.setPushId(this.pushId);
            status.setAlias(loadAlias());
            status.setMessage(StringDecryptor._se_v1("").intern());
        }
        return status;
    }
}
