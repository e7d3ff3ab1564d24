/*
 * Keeps one Messenger link per intent action to a service in the package named by the account
 * info. The static lookup creates and caches the link, and binds it whenever no messenger is set.
 * The system's connection callbacks then set or clear the messenger, which the send method reads.
 * Binding completes asynchronously, so a send made before the callback arrives returns false.
 */
package com.vivo.push.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.vivo.push.model.AccountInfo;

import java.util.HashMap;
import java.util.Map;

/** A bound link to the push core's service for an action; commands go over it as Messenger messages. */
public final class ServiceBinder implements ServiceConnection {
    /**
     * One link per action, kept for the life of the process; it is read and written only inside
     * the synchronized lookup.
     */
    private static final Map<String, ServiceBinder> BINDERS = new HashMap<String, ServiceBinder>();
    private Context context;
    /**
     * Volatile because the connection callbacks write it while callers on other threads read it.
     */
    private volatile Messenger messenger;

    /** The link for an action, bound on first use and bound again while it is not connected. */
    public static synchronized ServiceBinder a(Context context, String action) {
        ServiceBinder binder = BINDERS.get(action);
        if (binder == null) {
            binder = new ServiceBinder();
            BINDERS.put(action, binder);
        }
        // Also rebinds a link that lost its connection; a bind still in progress has no messenger
        // yet, so a lookup made before the callback calls bind again.
        if (!binder.a()) {
            binder.bind(context, action);
        }
        return binder;
    }

    public final boolean bind(Context context, String action) {
        // Stored so that unbind can later use the same context that bound the service.
        this.context = context.getApplicationContext();
        AccountInfo account = AccountUtil.getAccountInfo(context);
        if (account == null) {
            return false;
        }
        Intent intent = new Intent(action);
        intent.setPackage(account.getAccountId());
        try {
            return this.context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            LogUtil.warn("ServiceBinder", "bind failed", e);
            return false;
        }
    }

    public final void unbind() {
        try {
            if (this.context != null) {
                this.context.unbindService(this);
            }
        } catch (Exception e) {
            LogUtil.warn("ServiceBinder", "unbind failed", e);
        }
        this.messenger = null;
    }

    /** Whether the service is connected. */
    public final boolean a() {
        return this.messenger != null;
    }

    /** Sends a command bundle; false when not connected or the send fails. */
    public final boolean a(Bundle bundle) {
        // Read once into a local, so a disconnect between the null check and the send cannot clear
        // it mid-call.
        Messenger current = this.messenger;
        if (current == null) {
            return false;
        }
        Message message = Message.obtain();
        message.setData(bundle);
        try {
            current.send(message);
            return true;
        } catch (Exception e) {
            LogUtil.warn("ServiceBinder", "send failed", e);
            return false;
        }
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.messenger = service == null ? null : new Messenger(service);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.messenger = null;
    }
}
