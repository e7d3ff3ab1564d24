/*
 * Merges two JSON objects that each hold a string array under one shared key into one object whose
 * array is the union of both, with duplicates dropped. merge returns its first argument unchanged
 * when the two strings are equal, and otherwise hands both to mergeJsonArrays. That method parses
 * each non-empty input, collects its array entries in a HashSet and serializes the set back under
 * the same key.
 */
package com.huawei.hms.framework.network.grs.query;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayMerger {
    /**
     * local must not be null, because equals is called on it; a null server fails the equality
     * test and goes on to the merge.
     */
    public static String merge(final String local, final String server) throws JSONException {
        // 对比最新结果和缓存结果，如果相同则无需merge
        if (!local.equals(server)) {
            // 合并单集和本来最新查询结果
            return mergeJsonArrays(local, server);
        }
        return local;
    }

    private static String mergeJsonArrays(String jsonStr1, String jsonStr2)
            throws JSONException {
        // A HashSet keeps no order, so the merged array can list its items in any order; for
        // example, [a, b] and [b, c] give a, b and c once each, in whatever order the set yields.
        Set<String> mergedSet = new HashSet<String>();
        String grsValues = StringDecryptor._se_v1("").intern();
        if (!TextUtils.isEmpty(jsonStr1)) {
            JSONObject jsonObject1 = new JSONObject(jsonStr1);
            JSONArray arrayJson1 = jsonObject1.getJSONArray(grsValues);
            for (int i = 0; i < arrayJson1.length(); i++) {
                mergedSet.add(arrayJson1.getString(i));
            }
        }
        if (!TextUtils.isEmpty(jsonStr2)) {
            JSONObject jsonObject2 = new JSONObject(jsonStr2);
            JSONArray arrayJson2 = jsonObject2.getJSONArray(grsValues);
            for (int i = 0; i < arrayJson2.length(); i++) {
                mergedSet.add(arrayJson2.getString(i));
            }
        }
        // Empty input strings or empty arrays on both sides give an empty string rather than an
        // object holding an empty array.
        if (mergedSet.isEmpty()) {
            return "";
        }
        // 将合并后的集合转换回JSON字符串
        JSONObject merged = new JSONObject();
        JSONArray mergedArray = new JSONArray();
        for (String item : mergedSet) {
            mergedArray.put(item);
        }
        merged.put(grsValues, mergedArray);
        return merged.toString();
    }
}
