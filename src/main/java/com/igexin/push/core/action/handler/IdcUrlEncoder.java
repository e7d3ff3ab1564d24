package com.igexin.push.core.action.handler;

import org.json.JSONArray;

/** Turns the IDC address list of the server into the comma-separated list SDKUrlConfig keeps. */
public final class IdcUrlEncoder {
    public static String encode(JSONArray urls) {
        if (urls == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < urls.length(); i++) {
            String url = urls.optString(i, null);
            if (url == null || url.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(url);
        }
        return sb.toString();
    }
}
