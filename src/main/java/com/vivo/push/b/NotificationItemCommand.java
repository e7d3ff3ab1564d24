/*
 * Command type 4, which CommandDispatcher hands to NotificationHandler. It adds a packed
 * notification item on top of the fields the parent class writes and reads, calling the parent
 * first in both directions.
 */
package com.vivo.push.b;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleAccessor;
import com.vivo.push.model.InsideNotificationItem;

public final class NotificationItemCommand extends v {
    public  InsideNotificationItem a;
    private String                 b;

    @Override
    public final void c(BundleAccessor bundle) {
        super.c(bundle);
        // The packed string is also kept in b, so e() can return it later without packing again.
        this.b = com.vivo.push.util.NotificationItemPacker.pack(this.a);
        bundle.a(StringDecryptor._se_v1("")
                          .intern(), this.b);
    }

    public final InsideNotificationItem d() {
        return this.a;
    }

    @Override
    public final void d(BundleAccessor bundle) {
        super.d(bundle);
        this.b = bundle.a(StringDecryptor._se_v1("")
                                         .intern());
        // Only a non-empty string is unpacked, and the rebuilt item then takes the value f()
        // returns as its msg id.
        if (!TextUtils.isEmpty(this.b)) {
            this.a = com.vivo.push.util.NotificationItemPacker.unpack(this.b);
            if (this.a != null) {
                this.a.setMsgId(f());
            }
        }
    }

    @Override
    public final String toString()
    {
        return StringDecryptor._se_v1("").intern();
    }

    public NotificationItemCommand() {
        super(4);
    }

    /**
     * Returns the string last read or written if there is one; otherwise it packs the item now,
     * and it gives null when neither exists.
     */
    public final String e() {
        if (!TextUtils.isEmpty(this.b)) {
            return this.b;
        }
        if (this.a == null) {
            return null;
        }
        return com.vivo.push.util.NotificationItemPacker.pack(this.a);
    }
}
