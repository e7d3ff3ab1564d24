/*
 * Fetches a configuration over HTTP and applies it. On success the reply is Base64-decoded and
 * then decoded by Codec. The result is saved through SdkConfigSaveTask and parsed by ConfigParser.
 * The static idcConfig array from the constructor is then stored through SdkConfigIdcTask and
 * encoded into the IDC config URL. The token time in SettingsStore is reset to 0 on success and
 * set to the current time on an error or a failed decode or parse.
 */
package com.igexin.push.core.request;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base.codec.Codec;
import com.igexin.framework.common.log.AppLogger;
import com.igexin.base.core.task.TaskDispatcher;
import com.igexin.push.config.ConfigParser;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.config.SdkConfigIdcTask;
import com.igexin.push.config.SdkConfigSaveTask;
import com.igexin.push.core.action.handler.IdcUrlEncoder;
import com.igexin.push.core.storage.SettingsStore;
import com.igexin.push.net.HttpRequest;

import org.json.JSONArray;

public final class IdcConfigTask extends HttpRequest {

    public static final String TAG = "";
    /**
     * Static, so each new task replaces the array that any later onSuccess uses, not only its own.
     */
    public static JSONArray idcConfig;

    public IdcConfigTask(String url, JSONArray idcConfig) {
        super(url);
        setIdcConfig(idcConfig);
    }

    private static void setIdcConfig(JSONArray config) {
        idcConfig = config;
    }

    @Override
    public final int getType() {
        return 0;
    }

    @Override
    public final void onError(Exception exception) {
        SettingsStore.getInstance().setTokenTime(System.currentTimeMillis());
        AppLogger.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(exception.toString()).toString());
    }

    @Override
    public final void onSuccess(byte[] data) {
        if (data != null) {
            try {
                byte[] decoded = Codec.decode(Base64.decode(data, 0));
                String config = new String(decoded);
                AppLogger.log(StringDecryptor._se_v1("").intern().concat(config));
                SdkConfig sdkConfig = SdkConfig.getInstance();
                // Saving is handed to TaskDispatcher, while parsing below runs directly on this
                // thread.
                TaskDispatcher.getInstance().runOrEnqueue(new SdkConfigSaveTask(sdkConfig, config), true, false);
                ConfigParser.parse(config, true);
                SettingsStore.getInstance().setTokenTime(0L);
                SdkConfig idcSdkConfig = SdkConfig.getInstance();
                // idcConfig must be non-null by now; a null array throws here and takes the catch
                // path, which records the failure time.
                String idcConfigJson = idcConfig.toString();
                TaskDispatcher.getInstance().runOrEnqueue(new SdkConfigIdcTask(idcSdkConfig, idcConfigJson), true, false);
                SDKUrlConfig.setIdcConfigUrl(IdcUrlEncoder.encode(idcConfig));
            } catch (Exception e) {
                SettingsStore.getInstance().setTokenTime(System.currentTimeMillis());
                // The failure time is recorded before rethrowing, so a bad reply still marks the
                // attempt as failed.
                throw e;
            }
        }
    }
}
