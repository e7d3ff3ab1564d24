/*
 * Command type 5, which CommandDispatcher hands to ClickSkipHandler, carrying a string, a message
 * id, a notification item, a second string and a byte array. The item travels as the string
 * NotificationItemPacker.pack returns and is rebuilt with unpack on read. After reading, the item
 * is given the command's message id, so the two match.
 */
package com.vivo.push.b;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleAccessor;
import com.vivo.push.model.InsideNotificationItem;

public final class NotificationCommand extends com.vivo.push.PushCommand {
    private InsideNotificationItem e;
    private long     d;
    private String   a;
    private String   b;
    private byte[]   c;

    public NotificationCommand() {
        super(5);
    }

    @Override
    public final void c(BundleAccessor bundle) {
        bundle.a(StringDecryptor._se_v1("")
                        .intern(), this.a);
        bundle.a(StringDecryptor._se_v1("")
                        .intern(), this.d);
        bundle.a(StringDecryptor._se_v1("")
                        .intern(), com.vivo.push.util.NotificationItemPacker.pack(this.e));
        bundle.a(StringDecryptor._se_v1("")
                        .intern(), this.b);
        bundle.a(StringDecryptor._se_v1("")
                        .intern(), this.c);
    }

    public final String d() {
        return this.a;
    }

    public final long e() {
        return this.d;
    }

    public final InsideNotificationItem f() {
        return this.e;
    }

    @Override
    public final void d(BundleAccessor bundle) {
        this.a = bundle.a(StringDecryptor._se_v1("")
                                      .intern());
        // A missing id reads as -1, and that -1 is then set on the item too.
        this.d = bundle.b(StringDecryptor._se_v1("")
                                      .intern(), -1L);
        this.b = bundle.a(StringDecryptor._se_v1("")
                                            .intern());
        this.c = bundle.b(StringDecryptor._se_v1("")
                                        .intern());
        String itemJson = bundle.a(StringDecryptor._se_v1("")
                                     .intern());
        // An empty or missing item string leaves the item as it was, which is null on a fresh
        // command.
        if (!TextUtils.isEmpty(itemJson)) {
            this.e = com.vivo.push.util.NotificationItemPacker.unpack(itemJson);
        }
        // Runs after both reads, so an item kept from an earlier read also takes the newly read
        // id.
        if (this.e != null) {
            this.e.setMsgId(this.d);
        }
    }

    @Override
    public final String toString()
    {
        return StringDecryptor._se_v1("").intern();
    }

    /**
     * Sets the three fields c writes first; the second string and the byte array stay null.
     */
    public NotificationCommand(String token, long msgId, InsideNotificationItem notificationItem) {
        super(5);
        this.a = token;
        this.d = msgId;
        this.e = notificationItem;
    }
}
