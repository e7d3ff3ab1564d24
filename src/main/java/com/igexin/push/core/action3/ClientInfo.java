/*
 * Gathers app, SDK and device details into one object and serializes them as nested JSON. The
 * constructor copies values from the static PushState, from Build and from the default locale. It
 * reads the network type and app version only when PushState.context is set, and it records the
 * creation time. toJson writes each nullable field as an empty string when null. It adds device
 * values, a notification flag and a digest, all computed at call time, and then nests that object
 * inside an outer one next to the timestamp.
 */
package com.igexin.push.core.action3;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base.codec.Codec;
import com.igexin.push.core.MessageCodes;
import com.igexin.push.core.PushContext;
import com.igexin.push.core.PushState;
import com.igexin.push.util.ConnectivityChecker;
import com.igexin.push.util.DeviceProperties;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientInfo {

    public String prefix = StringDecryptor._se_v1("").intern();
    public String clientId;
    public String pkgName;
    public String extra;
    public String channel;
    public String sdkVersion;

    public String appId;
    public String appKey;

    public String sessionKey;
    public String token;
    /**
     * deviceId, macAddress, imsi and advertisingId are not set by the constructor and stay null
     * unless a caller assigns them. toJson writes deviceId as an empty string in that case.
     */
    public String deviceId;
    public String brand;
    public String osVersion;
    public String region;
    public long timestamp;
    public String macAddress;
    public String model;
    public String systemVersion;
    public String appVersion;
    public String networkType;
    public String language;
    public String imsi;
    public String advertisingId;

    public ClientInfo() {
        // The prefix is extended only when PushState.prefixSuffix is non-null; the suffix is
        // joined with a separator string.
        if (PushState.prefixSuffix != null) {
            prefix = prefix + StringDecryptor._se_v1("").intern() + PushState.prefixSuffix;
        }
        sessionKey = StringDecryptor._se_v1("").intern();

        appId = PushState.appId;
        appKey = PushState.appKey;
        channel = PushState.channel;
        pkgName = PushState.pkgName;

        extra = StringDecryptor._se_v1("").intern();
        osVersion = StringDecryptor._se_v1("").intern() + Build.VERSION.RELEASE;
        token = StringDecryptor._se_v1("").intern();

        sdkVersion = PushState.sdkVersion;
        // The timestamp is taken at construction, so the serialized value reflects when the object
        // was built, not when toJson ran.
        this.timestamp = System.currentTimeMillis();
        region = PushState.region;
        brand = PushState.brand;
        clientId = PushState.clientToken;
        model = Build.MODEL;
        systemVersion = String.valueOf(Build.VERSION.SDK_INT);
        language = java.util.Locale.getDefault().getLanguage();
        // Without a context, networkType and appVersion stay null. toJson reads the network type
        // again from PushState.context instead of using this field.
        if (PushState.context != null) {
            networkType = PushContext.Holder.getInstance().getNetworkType(PushState.context).getName();
            try {
                // Any exception from the package lookup, such as NameNotFoundException, leaves
                // appVersion null.
                appVersion = PushState.context.getPackageManager().getPackageInfo(PushState.context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                appVersion = null;
            }
        }
    }

    private static String toJson(ClientInfo info) throws JSONException {
        JSONObject map = new JSONObject();
        // Null fields are replaced with empty strings because JSONObject.put with a null value
        // removes the key. This way each of these keys is present in the output.
        map.put(StringDecryptor._se_v1("").intern(), info.pkgName == null ? "" : info.pkgName);
        map.put(StringDecryptor._se_v1("").intern(), info.appId == null ? "" : info.appId);
        map.put(StringDecryptor._se_v1("").intern(), info.appKey == null ? "" : info.appKey);
        map.put(StringDecryptor._se_v1("").intern(), info.channel == null ? "" : info.channel);
        map.put(StringDecryptor._se_v1("").intern(), info.sessionKey == null ? "" : info.sessionKey);
        map.put(StringDecryptor._se_v1("").intern(), info.prefix == null ? "" : info.prefix);
        map.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        map.put(StringDecryptor._se_v1("").intern(), info.token == null ? "" : info.token);
        map.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + (info.sdkVersion == null ? "" : info.sdkVersion));
        map.put(StringDecryptor._se_v1("").intern(), info.region == null ? "" : info.region);
        map.put(StringDecryptor._se_v1("").intern(), info.brand == null ? "" : info.brand);
        map.put(StringDecryptor._se_v1("").intern(), info.osVersion == null ? "" : info.osVersion);
        map.put(StringDecryptor._se_v1("").intern(), info.deviceId == null ? "" : info.deviceId);
        map.put(StringDecryptor._se_v1("").intern(), DeviceProperties.getFirstDeviceValue());
        map.put(StringDecryptor._se_v1("").intern(), DeviceProperties.getSecondDeviceValue());
        // TextUtils.isEmpty treats null and an empty clientId alike; both become an empty string.
        map.put(StringDecryptor._se_v1("").intern(), TextUtils.isEmpty(info.clientId) ? "" : info.clientId);
        map.put(StringDecryptor._se_v1("").intern(), PushState.sessionValue == null ? "" : PushState.sessionValue);

        String networkStrByCategory = PushContext.Holder.getInstance().getNetworkType(PushState.context).getName();
        // When the network name equals MessageCodes.UNKNOWN_NAME, this key is left out entirely,
        // so consumers must allow for its absence.
        if (!MessageCodes.UNKNOWN_NAME.equals(networkStrByCategory)) {
            map.put(StringDecryptor._se_v1("").intern(), networkStrByCategory);
        }

        // the instance is fetched before the static address lookup
        PushContext.Holder.getInstance();
        String addressString = PushContext.getAddressString(PushState.context);

        map.put(StringDecryptor._se_v1("").intern(), addressString);
        // The flag is stored as an int: 1 when notifications are not disabled, 0 when they are.
        map.put(StringDecryptor._se_v1("").intern(), !ConnectivityChecker.isNotificationsDisabled(PushState.context) ? 1 : 0);
        // The digest is recomputed on each call from PushState.codecSource, and every match of the
        // pattern is then removed from its text.
        map.put(StringDecryptor._se_v1("").intern(), Codec.digest(PushState.codecSource, "").replaceAll(StringDecryptor._se_v1("").intern(), ""));

        JSONObject map1 = new JSONObject();
        map1.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        // The construction time is written as a decimal string, not as a JSON number.
        map1.put(StringDecryptor._se_v1("").intern(), String.valueOf(info.timestamp));
        // The inner object is nested under this key, so the returned text holds the device fields
        // one level down.
        map1.put("", map);
        return map1.toString();
    }
}
