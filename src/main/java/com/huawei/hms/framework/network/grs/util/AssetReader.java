/*
 * Reads a whole file from the app's assets into a string, returning an empty string when the name
 * is empty or the read fails.
 */
package com.huawei.hms.framework.network.grs.util;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
    private static final String TAG = "";

    public static String readAsset(String fileName, Context context) {
        // Checked before the context is used, so a null or empty name never opens an asset.
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }

        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            inputStream = context.getAssets().open(fileName);
            // Bytes are copied in 8192-byte chunks until read returns -1, so a 20000-byte file
            // takes reads of 8192, 8192 and 3616.
            byte[] buf = new byte[8192];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.flush();
            // An unknown charset name throws UnsupportedEncodingException, an IOException
            // subclass, so it is handled by the catch below.
            return new String(outputStream.toByteArray(), StringDecryptor._se_v1("").intern());
        } catch (IOException e) {
            Logger.w(TAG, StringDecryptor._se_v1("").intern(), fileName);
        } finally {
            // Both streams are closed on every path, including the early return inside the try.
            IoUtils.closeSecure(outputStream);
            IoUtils.closeSecure(inputStream);
        }
        return "";
    }

}
