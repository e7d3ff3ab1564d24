/*
 * Builds a URL string from baseUrl, optionally appending the app id from PushState and the client
 * id from PushCore. Each append chooses one of two prefixes, depending on whether the separator
 * string occurs past the first character of the URL built so far. As a result, the client-id
 * parameter sees the separator that the app-id step may have just added.
 */
package com.igexin.push.core.action3;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushState;
import com.igexin.push.extension.mod.BaseActionBean;

public final class ActionUrl extends BaseActionBean {
    public String baseUrl;
    public String clientId;
    public boolean withAppId;
    public boolean withClientId;

    private void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    private String getBaseUrl() {
        return baseUrl;
    }

    private void setClientId(String clientId) {
        this.clientId = clientId;
    }

    private boolean isWithAppId() {
        return withAppId;
    }

    private void enableAppId() {
        withAppId = true;
    }

    private boolean isWithClientId() {
        return withClientId;
    }

    private void enableClientId() {
        withClientId = true;
    }

    private String getClientId() {
        return clientId;
    }

    public final String build() {
        // If either flag is set, baseUrl must be non-null, since indexOf would throw. If neither
        // flag is set, baseUrl is returned unchanged, even when it is null.
        String baseUrl = this.baseUrl;
        String separator = StringDecryptor._se_v1("").intern();
        if (withAppId) {
            // indexOf > 0 means the separator was found past index 0. A match at index 0, or no
            // match at all, takes the else branch.
            if (baseUrl.indexOf(separator) > 0) {
                baseUrl += StringDecryptor._se_v1("").intern() + PushState.urlAppId;
            } else {
                baseUrl += StringDecryptor._se_v1("").intern() + PushState.urlAppId;
            }
        }
        if (withClientId) {
            PushCore.Holder.getInstance();
            String clientId = PushCore.getClientId();
            // The client id is appended only when it is non-null. The app id above has no such
            // check, so a null urlAppId is concatenated as the text "null".
            if (clientId != null) {
                if (baseUrl.indexOf(separator) > 0) {
                    baseUrl += StringDecryptor._se_v1("").intern() + clientId;
                } else {
                    baseUrl += StringDecryptor._se_v1("").intern() + clientId;
                }
            }
        }
        return baseUrl;
    }
}
