/*
 * Loads images for a notification off the main thread and then shows it. doInBackground downloads
 * one bitmap per URL argument, and onPostExecute treats the first as the icon and the second as
 * the picture. It passes both to NotifyAdapterUtil.showNotify and reports the outcome to the
 * callback, so the task must be executed with the icon URL first and the picture URL second.
 */
package com.vivo.push.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.vivo.push.click.NotificationHandler;
import com.vivo.push.model.InsideNotificationItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Downloads a notification's icon and big picture, then shows the notification. */
public final class BigPicLoadTask extends AsyncTask<String, Void, List<Bitmap>> {
    private final Context context;
    private final InsideNotificationItem item;
    private final long msgId;
    private final boolean allowNet;
    private final NotificationHandler.ShowResultCallback callback;

    public BigPicLoadTask(Context context, InsideNotificationItem item, long msgId, boolean allowNet,
                          NotificationHandler.ShowResultCallback callback) {
        this.context = context;
        this.item = item;
        this.msgId = msgId;
        this.allowNet = allowNet;
        this.callback = callback;
    }

    @Override
    protected final List<Bitmap> doInBackground(String... urls) {
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        for (String url : urls) {
            // A slot is filled with null rather than skipped when the network is not allowed, the
            // URL is empty or loading fails, so positions still match the order of the URLs.
            bitmaps.add(this.allowNet && !TextUtils.isEmpty(url) ? load(url) : null);
        }
        return bitmaps;
    }

    private static Bitmap load(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Each request waits at most 10 seconds to connect and 10 seconds per read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 gives no bitmap.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null for data it can't decode, which counts the same as a
                // failed download.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtil.warn("BigPicLoadTask", "load failed: " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected final void onPostExecute(List<Bitmap> bitmaps) {
        // Missing entries become null; for example, a task run with one URL shows the notification
        // with an icon but no picture.
        Bitmap icon = bitmaps.size() > 0 ? bitmaps.get(0) : null;
        Bitmap picture = bitmaps.size() > 1 ? bitmaps.get(1) : null;
        if (NotifyAdapterUtil.showNotify(this.context, this.item, this.msgId, icon, picture)) {
            this.callback.onShowSuccess();
        } else {
            this.callback.onShowFailed();
        }
    }
}
