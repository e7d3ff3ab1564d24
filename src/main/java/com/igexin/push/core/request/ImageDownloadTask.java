/*
 * Downloads an image, stores it as a PNG under PushState.imageDir, and writes the saved path into
 * the action bean before notifying a callback. The type field picks which ActionConfig field gets
 * the path: TYPE_ICON sets channelId and TYPE_BANNER sets payload. Any other type stores the file
 * without updating the bean. onSuccess reports completion only when the bytes decode to a bitmap.
 * Any exception there is routed to onError, so a set callback hears about failure either way.
 */
package com.igexin.push.core.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.PushState;
import com.igexin.push.core.action3.ActionConfig;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.net.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;

public final class ImageDownloadTask extends HttpRequest {

    private static final String TAG = "";
    public static final int ACTION_ID = 65557;
    public static final int TYPE_BANNER = 8;
    public static final int TYPE_ICON = 2;
    private BaseActionBean actionBean;
    private String imageId;
    private int type;
    private ImageDownloadCallback callback;
    private String fileName;

    public ImageDownloadTask(String url, String fileName, String imageId, BaseActionBean actionBean, int type, ImageDownloadCallback callback) {
        super(url);
        this.actionBean = actionBean;
        this.imageId = imageId;
        this.type = type;
        this.callback = callback;
        this.fileName = fileName;
        this.keepAlive = false;
    }

    private static void ensureImageDir() {
        File file = new File(PushState.imageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private void setImagePath(String path) {
        switch (this.type) {
            case TYPE_ICON:
                ((ActionConfig) this.actionBean).channelId = path;
                return;
            case TYPE_BANNER:
                ((ActionConfig) this.actionBean).payload = path;
                return;
            default:
                return;
        }
    }

    @Override
    public final int getType() {
        return ACTION_ID;
    }

    @Override
    public final void onError(Exception exception) {
        if (this.callback != null) {
            this.callback.onDownloadFailed();
        }
    }

    @Override
    public final void onSuccess(byte[] data) {
        boolean saved;
        // success starts false so that a thrown exception leaves the task marked as failed.
        this.success = false;
        try {
            // Two substrings are stripped from fileName before it becomes part of the file path.
            this.fileName = this.fileName.replace(StringDecryptor._se_v1("").intern(), "").replace(StringDecryptor._se_v1("").intern(), "");
            File file = new File(PushState.imageDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            // imageDir, fileName and a suffix are joined with no separator added between them.
            String path = new StringBuilder(String.valueOf(PushState.imageDir)).append(this.fileName).append(StringDecryptor._se_v1("").intern()).toString();
            FileOutputStream fileOutputStream = new FileOutputStream(path);
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
            // decodeByteArray returns null for bytes that are not a decodable image; that branch
            // closes the stream and reports failure, but the file opened above remains on disk.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                // Quality 100 has no effect for PNG, which is lossless.
                bitmap.compress(compressFormat, 100, fileOutputStream);
                fileOutputStream.close();
                bitmap.recycle();
                // Same mapping as setImagePath; the bean's field receives the path only after the
                // file has been written and closed.
                switch (this.type) {
                    case TYPE_ICON:
                        ((ActionConfig) this.actionBean).channelId = path;
                        break;
                    case TYPE_BANNER:
                        ((ActionConfig) this.actionBean).payload = path;
                        break;
                }
                saved = true;
            } else {
                fileOutputStream.close();
                saved = false;
            }
            this.success = saved;
            if (this.callback != null) {
                if (this.success) {
                    this.callback.onDownloadComplete(this.actionBean);
                    return;
                }
                new Exception(StringDecryptor._se_v1("").intern());
                // Failure reaches the callback only when one is set; with no callback the outcome
                // is kept in success alone.
                this.callback.onDownloadFailed();
            }
        } catch (Exception e) {
            // Write errors, or null data failing at data.length, end up here and are reported
            // through onError.
            onError(e);
        }
    }
}
