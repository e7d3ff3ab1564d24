/*
 * Command type 3, which CommandDispatcher hands to PassThroughHandler. The message travels as the
 * JSON string unpackToJson returns and is rebuilt with the UnvarnishedMessage string constructor.
 */
package com.vivo.push.b;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleAccessor;
import com.vivo.push.model.UnvarnishedMessage;

public final class UnvarnishedMessageCommand extends v {
    public UnvarnishedMessage a;

    @Override
    public final void c(BundleAccessor bundle) {
        super.c(bundle);
        bundle.a(StringDecryptor._se_v1("")
                          .intern(), this.a.unpackToJson());
    }

    public final UnvarnishedMessage e() {
        return this.a;
    }

    /**
     * Null while no message is set; otherwise it builds a fresh JSON string on each call.
     */
    public final String d() {
        if (this.a == null) {
            return null;
        }
        return this.a.unpackToJson();
    }

    @Override
    public final void d(BundleAccessor bundle) {
        super.d(bundle);
        String json = bundle.a(StringDecryptor._se_v1("")
                                        .intern());
        // An empty or missing string leaves the message unset; a rebuilt message takes the value
        // f() returns as its msg id.
        if (!TextUtils.isEmpty(json)) {
            this.a = new UnvarnishedMessage(json);
            this.a.setMsgId(f());
        }
    }

    @Override
    public final String toString() {
        return StringDecryptor._se_v1("")
                .intern();
    }

    public UnvarnishedMessageCommand() {
        super(3);
    }
}
