/*
 * A single shared instance holds the application context and the message callback that the rest of
 * the client reads. init must run first, since sending, the flag getters and the alias/tag cache
 * all use that context. Outgoing commands go either straight to the core package of the account
 * (sendCommand) or through CommandDispatchTask on TaskExecutor (dispatchCommand). Request results
 * are kept in a concurrent map keyed by request id, and aliases and tags are kept in a preferences
 * file separate from the client config.
 */
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.click.CommandDispatchTask;
import com.vivo.push.command.PushCommandSender;
import com.vivo.push.model.AccountInfo;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.AccountUtil;
import com.vivo.push.util.LogUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The client's link to the push core: its context and callback, the sending of commands, the core's flags,
 * the results of pending requests and the local alias/tag state.
 */
public final class PushCoreManager {
    /**
     * Kept apart from ClientConfigManagerImpl's file, so its clearPush leaves cached aliases and
     * tags in place.
     */
    public static final String CACHE_PREFS = "com.vivo.push.cache";
    private static final PushCoreManager INSTANCE = new PushCoreManager();
    /**
     * Result codes keyed by request id; setCommandResult fills it and only resetState empties it.
     */
    private final Map<String, Integer> results = new ConcurrentHashMap<String, Integer>();
    private volatile Context context;
    private volatile PushMessageCallback callback;

    public static PushCoreManager getInstance() {
        return INSTANCE;
    }

    /** Starts the client: keeps the app context and starts the receiver dispatcher. */
    public final void init(Context context) {
        this.context = context.getApplicationContext();
        com.vivo.push.sdk.ReceiverDispatcher.getInstance().start(this.context);
    }

    public final Context getContext() {
        return this.context;
    }

    public final PushMessageCallback getCallback() {
        return this.callback;
    }

    public final void setCallback(PushMessageCallback callback) {
        this.callback = callback;
    }

    /** Sends a command to the core package of the account; dropped while there is no account. */
    public final void sendCommand(PushCommand command) {
        // Reads the volatile field once, so the null check and the send use the same context;
        // before init it is null and the command is dropped as if there were no account.
        Context current = this.context;
        AccountInfo account = current == null ? null : AccountUtil.getAccountInfo(current);
        if (account == null) {
            LogUtil.warn("PushCoreManager", "no push core account, dropped " + command);
            return;
        }
        PushCommandSender.sendServiceCommand(current, account.getAccountId(), command);
    }

    /** Runs a client command (alias, tag, heartbeat, debug reset) through the client's rules on to the core. */
    public final void dispatchCommand(PushCommand command) {
        TaskExecutor.execute(new CommandDispatchTask(command));
    }

    /**
     * Each flag is read fresh from the config preferences on every call, so a value stored later
     * is seen at once; enable_push defaults to true, the others to false.
     */
    public final boolean isPushEnabled() {
        return ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
    }

    public final boolean isSignatureCheckEnabled() {
        return ClientConfigManagerImpl.getInstance(this.context).getBoolean("signature_check", false);
    }

    public final boolean isVerifyEnabled() {
        return ClientConfigManagerImpl.getInstance(this.context).getBoolean("verify", false);
    }

    /** The version code of the core package, 0 when there is none. */
    public final long getServiceVersion() {
        AccountInfo account = AccountUtil.getAccountInfo(this.context);
        if (account == null) {
            return 0L;
        }
        // Any failure, such as the account's package not being installed, yields 0, the same as
        // the no-account case.
        try {
            return this.context.getPackageManager().getPackageInfo(account.getAccountId(), 0).getLongVersionCode();
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Only the request results are cleared; the alias/tag cache and the config preferences stay.
     */
    public final void resetState() {
        this.results.clear();
    }

    /**
     * Registered means a non-empty reg_id in the config preferences, which clearPush removes.
     */
    public final boolean isRegistered() {
        return !TextUtils.isEmpty(ClientConfigManagerImpl.getInstance(this.context).getString("reg_id"));
    }

    public final void setCommandResult(String requestId, int code) {
        // ConcurrentHashMap rejects null keys, so a result without a request id is skipped instead
        // of throwing.
        if (requestId != null) {
            this.results.put(requestId, code);
        }
    }

    /**
     * Null while no result has been recorded for the id.
     */
    public final Integer getCommandResult(String requestId) {
        return this.results.get(requestId);
    }

    private SharedPreferences cache() {
        return this.context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE);
    }

    public final void updateAliases(List<String> aliases) {
        // The set returned by getStringSet must not be changed in place, so a copy is edited and
        // written back; adding merges, e.g. stored {a} plus [a, b] gives {a, b}.
        Set<String> set = new HashSet<String>(cache().getStringSet("aliases", new HashSet<String>()));
        set.addAll(aliases);
        cache().edit().putStringSet("aliases", set).apply();
    }

    public final void updateTags(List<String> tags) {
        Set<String> set = new HashSet<String>(cache().getStringSet("tags", new HashSet<String>()));
        set.addAll(tags);
        cache().edit().putStringSet("tags", set).apply();
    }

    public final void removeAlias(String alias) {
        Set<String> set = new HashSet<String>(cache().getStringSet("aliases", new HashSet<String>()));
        // Removing an alias that is not stored writes the set back unchanged.
        set.remove(alias);
        cache().edit().putStringSet("aliases", set).apply();
    }
}
