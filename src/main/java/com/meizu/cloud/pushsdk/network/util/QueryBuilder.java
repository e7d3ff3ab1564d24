/*
 * Builds an application/x-www-form-urlencoded query string one key=value pair at a time. Keys and
 * values are URL-encoded as UTF-8, and a null key or value becomes an empty string.
 */
package com.meizu.cloud.pushsdk.network.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class QueryBuilder {

    private final StringBuilder query = new StringBuilder();

    public QueryBuilder add(String key, String value) {
        // The separator goes only between pairs, so the result never starts or ends with '&'.
        if (query.length() > 0) {
            query.append('&');
        }
        // Example: add("a b", "x&y") then add("k", null) gives a+b=x%26y&k=.
        query.append(encode(key)).append('=').append(encode(value));
        return this;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    @Override
    public String toString() {
        return query.toString();
    }
}
