/*
 * Returns a module's saved config at once and queues a task on ScheduleQueue that posts a JSON
 * request, parses the reply object into a string map and saves it through ConfigManager, which
 * notifies config listeners. The callback, if one is set, learns the outcome only from that task.
 */
package com.getui.gtc.net;

import android.content.Context;

import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.dyc.ConfigManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 配置请求：立即返回模块已保存的配置，并在后台向服务器取新配置（JSON 对象），保存后回调
 */
public final class HttpClient {

    public static Map<String, String> execute(Context context, final HttpRequest request) {
        // This is null when the module was never saved; the same map is later passed to onResult
        // as its second argument.
        final Map<String, String> saved = ConfigManager.getInstance().getConfig(request.module);
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = post(request);
                } catch (Exception e) {
                    if (request.callback != null) request.callback.onFailure(e);
                    return;
                }
                if (request.callback != null) request.callback.onSuccess(body);
                Map<String, String> results = null;
                try {
                    JSONObject json = new JSONObject(body);
                    // The map is created only after the body parses as a JSON object, so a reply
                    // that is not an object leaves results null for onResult.
                    results = new HashMap<>();
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        results.put(key, json.getString(key));
                    }
                    // Saving happens only when every key was read; an exception partway leaves a
                    // partial map that is passed to onResult but not stored. Example: a reply
                    // whose only key a maps to 1 saves the map a=1 under request.module.
                    ConfigManager.getInstance().saveConfig(request.module, results);
                } catch (Exception ignored) {
                }
                if (request.callback != null) request.callback.onResult(results, saved);
            }
        });
        return saved;
    }

    private static String post(HttpRequest request) throws Exception {
        // JSONObject.put with a null value stores no key, so builder fields left unset are left
        // out of the body.
        JSONObject json = new JSONObject();
        json.put("module", request.module);
        json.put("cid", request.cid);
        json.put("version", request.version);
        json.put("appid", request.appid);
        Request httpRequest = new Request.Builder().url(request.url).method("POST")
                .body(RequestBody.create(MediaType.parse("application/json"), json.toString())).build();
        // Runs synchronously inside the queued task.
        return new GtHttpClient.Builder().build().newCall(httpRequest).execute().body().string();
    }
}
