/*
 * Builds signed parameter maps for push platform operations and sends them to endpoint URLs that
 * are fixed when the object is constructed. The constructor joins one host prefix with a path per
 * operation, and swaps in a different prefix when the system reports an overseas device. It also
 * initializes the network client, so an instance must be created before any request method runs.
 * The request methods put their fields into an insertion-ordered map, copy it, sign the original
 * and add the signature to the copy only, log the parameters, then execute a GET, POST or upload
 * through the network client and return its response unchanged.
 */
package com.meizu.cloud.pushsdk.platform.request;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.networking.NetworkClient;
import com.meizu.cloud.pushsdk.networking.common.PushResponse;
import com.meizu.cloud.pushsdk.platform.RequestSigner;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlatformRequests {
    /**
     * Host prefix shared by every endpoint URL. It is read only while the constructor builds URLs,
     * and it is replaced by the overseas prefix on overseas devices.
     */
    private String basePrefix = StringDecryptor._se_v1("").intern();
    /**
     * Each URL field is basePrefix plus one fixed path. None is reassigned after the constructor
     * returns, so the region chosen at construction holds for the life of the instance.
     */
    private String registerUrl;
    private String unregisterUrl;
    private String subscribeUrl;
    private String unsubscribeUrl;
    private String statusUrl;
    private String switchUrl;
    private String pushUrl;
    private String tokenUrl;
    private String aliasUrl;
    private String logUrl;
    private String notifyUrl;
    private String tagUrl;
    private String configUrl;
    private String uploadUrl;

    public PlatformRequests(Context context) {
        // Each path is kept in a local so the overseas branch below can rebuild the URL from the
        // same path with a different prefix, without fetching the path again.
        String registerPath = StringDecryptor._se_v1("").intern();
        registerUrl = basePrefix + registerPath;
        String unregisterPath = StringDecryptor._se_v1("").intern();
        unregisterUrl = basePrefix + unregisterPath;
        String subscribePath = StringDecryptor._se_v1("").intern();
        subscribeUrl = basePrefix + subscribePath;
        String unsubscribePath = StringDecryptor._se_v1("").intern();
        unsubscribeUrl = basePrefix + unsubscribePath;
        String statusPath = StringDecryptor._se_v1("").intern();
        statusUrl = basePrefix + statusPath;
        String switchPath = StringDecryptor._se_v1("").intern();
        switchUrl = basePrefix + switchPath;
        String pushPath = StringDecryptor._se_v1("").intern();
        pushUrl = basePrefix + pushPath;
        String tokenPath = StringDecryptor._se_v1("").intern();
        tokenUrl = basePrefix + tokenPath;
        String aliasPath = StringDecryptor._se_v1("").intern();
        aliasUrl = basePrefix + aliasPath;
        String logPath = StringDecryptor._se_v1("").intern();
        logUrl = basePrefix + logPath;
        String notifyPath = StringDecryptor._se_v1("").intern();
        notifyUrl = basePrefix + notifyPath;
        String tagPath = StringDecryptor._se_v1("").intern();
        tagUrl = basePrefix + tagPath;
        String configPath = StringDecryptor._se_v1("").intern();
        configUrl = basePrefix + configPath;
        String uploadPath = StringDecryptor._se_v1("").intern();
        uploadUrl = basePrefix + uploadPath;

        // The client is initialized before the region check, so it happens once per construction
        // in both regions, before any request method can use NetworkClient.
        NetworkClient.initialize();
        // Only the prefix differs between regions, so every URL field must be reassigned here. A
        // field left out of this block would keep the domestic prefix on an overseas device.
        if (MzSystemUtils.isOverseas()) {
            // same paths on the overseas host
            basePrefix = StringDecryptor._se_v1("").intern();
            registerUrl = basePrefix + registerPath;
            unregisterUrl = basePrefix + unregisterPath;
            subscribeUrl = basePrefix + subscribePath;
            unsubscribeUrl = basePrefix + unsubscribePath;
            statusUrl = basePrefix + statusPath;
            switchUrl = basePrefix + switchPath;
            pushUrl = basePrefix + pushPath;
            tokenUrl = basePrefix + tokenPath;
            aliasUrl = basePrefix + aliasPath;
            logUrl = basePrefix + logPath;
            notifyUrl = basePrefix + notifyPath;
            tagUrl = basePrefix + tagPath;
            configUrl = basePrefix + configPath;
            uploadUrl = basePrefix + uploadPath;
        }
    }

    /**
     * Register a new android device for platform
     * @param appId app id
     * @param appSecret App secret
     * @param deviceId device id
     * @return PushResponse
     */
    public PushResponse requestRegister(String appId, String appSecret, String deviceId) {
        // The map keeps insertion order, so anything that iterates it, such as the signer and the
        // logger, sees the entries in the order they are put here.
        Map<String, String> params = new LinkedHashMap<>();
        params.put(StringDecryptor._se_v1("").intern(), appId);
        params.put(StringDecryptor._se_v1("").intern(), deviceId);
        // The copy is taken before signing, and the signature is added only to the copy. That
        // keeps params free of the signature entry, so the signature is not part of its own input.
        HashMap<String, String> map = new LinkedHashMap<>(params);
        // The signature covers the app id and the device id, keyed by appSecret. The secret is not
        // itself a parameter in this request, so it is not sent.
        String sign = RequestSigner.sign(params, appSecret);
        map.put(StringDecryptor._se_v1("").intern(), sign);
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + map);
        // Register is a POST. Any failure or error status comes back inside the returned
        // PushResponse; nothing here checks it.
        return NetworkClient.post(registerUrl).addParams(map).build().execute();
    }

    /**
     * Unsubscribe an android device
     * @param appId app id
     * @param appSecret app secret
     * @param pushId pushId
     * @return PushResponse
     */
    public PushResponse requestUnsubscribe(String appId, String appSecret, String pushId) {
        // Builds the same two signed fields as unregister and log; only the target URL differs.
        Map<String, String> params = new LinkedHashMap<>();
        params.put(StringDecryptor._se_v1("").intern(), appId);
        params.put(StringDecryptor._se_v1("").intern(), pushId);
        HashMap<String, String> map = new LinkedHashMap<>(params);
        String sign = RequestSigner.sign(params, appSecret);
        map.put(StringDecryptor._se_v1("").intern(), sign);
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + map);
        // Sent as a GET to unsubscribeUrl, unlike register, which posts.
        return NetworkClient.get(unsubscribeUrl).addParams(map).build().execute();
    }

    /**
     * Logout for an android device
     * @param appId app id
     * @param appSecret app secret
     * @param pushId push id
     * @return PushResponse
     */
    public PushResponse requestUnregister(String appId, String appSecret, String pushId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(StringDecryptor._se_v1("").intern(), appId);
        params.put(StringDecryptor._se_v1("").intern(), pushId);
        HashMap<String, String> map = new LinkedHashMap<>(params);
        String sign = RequestSigner.sign(params, appSecret);
        map.put(StringDecryptor._se_v1("").intern(), sign);
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + map);
        // Identical to requestUnsubscribe apart from the URL, so changing the parameter set in one
        // does not change the other.
        return NetworkClient.get(unregisterUrl).addParams(map).build().execute();
    }

    /**
     * Enable or disable push message for an android device
     * @param appId app id
     * @param appSecret app secret
     * @param pushId push id
     * @param type type
     * @param used used
     * @return PushResponse
     */
    public PushResponse requestSwitch(String appId, String appSecret, String pushId, int type, boolean used) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(StringDecryptor._se_v1("").intern(), appId);
        params.put(StringDecryptor._se_v1("").intern(), pushId);
        // The int type is sent as its decimal text. For example, type 3 becomes "3", giving four
        // signed fields (app id, push id, type, enable) and five entries in map once the signature
        // is added.
        String typeStr = String.valueOf(type);
        params.put(StringDecryptor._se_v1("").intern(), typeStr);
        // The boolean chooses one of two fixed values for the enable field; the value true or
        // false itself is not sent.
        String enable = used?StringDecryptor._se_v1("").intern():StringDecryptor._se_v1("").intern();
        params.put(StringDecryptor._se_v1("").intern(), enable);
        HashMap<String, String> map = new LinkedHashMap<>(params);
        String sign = RequestSigner.sign(params, appSecret);
        map.put(StringDecryptor._se_v1("").intern(), sign);
        // This overload logs and posts to statusUrl, while the overload without a type uses
        // switchUrl.
        DebugLogger.i(StringDecryptor._se_v1("").intern(), statusUrl + StringDecryptor._se_v1("").intern() + map);
        return NetworkClient.post(statusUrl).addParams(map).build().execute();
    }

    /**
     * Enable or disable push for an android device
     * @param appId app id
     * @param appSecret app secret
     * @param pushId push id
     * @param used used
     * @return PushResponse
     */
    public PushResponse requestSwitch(String appId, String appSecret, String pushId, boolean used) {
        // No type field in this overload, so only three fields are signed.
        Map<String, String> params = new LinkedHashMap<>();
        params.put(StringDecryptor._se_v1("").intern(), appId);
        params.put(StringDecryptor._se_v1("").intern(), pushId);
        String enable = used?StringDecryptor._se_v1("").intern():StringDecryptor._se_v1("").intern();
        params.put(StringDecryptor._se_v1("").intern(), enable);
        HashMap<String, String> map = new LinkedHashMap<>(params);
        String sign = RequestSigner.sign(params, appSecret);
        map.put(StringDecryptor._se_v1("").intern(), sign);
        DebugLogger.i(StringDecryptor._se_v1("").intern(), switchUrl + StringDecryptor._se_v1("").intern() + map);
        // Posts to switchUrl, so the two requestSwitch overloads reach different endpoints even
        // with the same app, push id and flag.
        return NetworkClient.post(switchUrl).addParams(map).build().execute();
    }

    /**
     * push message to an android deice
     * @param appId app id
     * @param appSecret app key
     * @param pushId push id
     * @param message push message
     * @return PushResponse
     */
    public PushResponse requestPush(String appId,String appSecret, String pushId, String message) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(StringDecryptor._se_v1("").intern(), appId);
        params.put(StringDecryptor._se_v1("").intern(), pushId);
        // The message is the third signed field, after the app id and the push id.
        params.put(StringDecryptor._se_v1("").intern(), message);
        HashMap<String, String> map = new LinkedHashMap<>(params);
        String sign = RequestSigner.sign(params, appSecret);
        map.put(StringDecryptor._se_v1("").intern(), sign);
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + map);
        return NetworkClient.post(pushUrl).addParams(map).build().execute();
    }

    /**
     * Send a push token for an android device
     * @param appId app id
     * @param appSecret app secret
     * @param pushId push id
     * @param token push token
     * @return PushResponse
     */
    public PushResponse requestToken(String appId,String appSecret, String pushId, String token) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(StringDecryptor._se_v1("").intern(), appId);
        params.put(StringDecryptor._se_v1("").intern(), pushId);
        // The token is signed with the other fields, so the signature covers the token value as
        // given.
        params.put(StringDecryptor._se_v1("").intern(), token);
        HashMap<String, String> map = new LinkedHashMap<>(params);
        String sign = RequestSigner.sign(params, appSecret);
        map.put(StringDecryptor._se_v1("").intern(), sign);
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + map);
        return NetworkClient.post(tokenUrl).addParams(map).build().execute();
    }

    /**
     * Alias request for an android device
     * @param appId app id
     * @param appSecret app secret
     * @param pushId push id
     * @return PushResponse
     */
    public PushResponse requestAlias(String appId,String appSecret, String pushId) {
        // Unlike subscribeAlias and unsubscribeAlias, this request carries no alias value; only
        // the app id and the push id are signed.
        Map<String, String> params = new LinkedHashMap<>();
        params.put(StringDecryptor._se_v1("").intern(), appId);
        params.put(StringDecryptor._se_v1("").intern(), pushId);
        HashMap<String, String> map = new LinkedHashMap<>(params);
        String sign = RequestSigner.sign(params, appSecret);
        map.put(StringDecryptor._se_v1("").intern(), sign);
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + map);
        return NetworkClient.post(aliasUrl).addParams(map).build().execute();
    }

    /**
     * Send the notification status for an android device
     * @param appId app id
     * @param appSecret app secret
     * @param pushId push id
     * @param status status
     * @return PushResponse
     */
    public PushResponse requestNotify(String appId,String appSecret, String pushId,String status) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(StringDecryptor._se_v1("").intern(), appId);
        String secretKey = StringDecryptor._se_v1("").intern();
        // Here the app secret is both a signed parameter and the signing key, and because it sits
        // in params it also ends up in map and travels with the request.
        params.put(secretKey, appSecret);
        params.put(StringDecryptor._se_v1("").intern(), pushId);
        params.put(StringDecryptor._se_v1("").intern(), status);
        HashMap<String, String> map = new LinkedHashMap<>(params);
        String sign = RequestSigner.sign(params, appSecret);
        map.put(StringDecryptor._se_v1("").intern(), sign);
        // the app secret is sent but kept out of the log
        Map<String, String> logged = new LinkedHashMap<>(map);
        // Removal happens on a third copy, so map still holds the secret and the signature when it
        // is sent below.
        logged.remove(secretKey);
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + logged);
        return NetworkClient.post(notifyUrl).addParams(map).build().execute();
    }

    /**
     * send tag to platform with user
     * @param appId app id
     * @param appSecret app secret
     * @param pushId push id
     * @param tag Tag
     * @return PushResponse
     */
    public PushResponse requestTag(String appId,String appSecret, String pushId,String tag) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(StringDecryptor._se_v1("").intern(), appId);
        params.put(StringDecryptor._se_v1("").intern(), pushId);
        // The tag is the third signed field; a null or empty tag is passed through as is.
        params.put(StringDecryptor._se_v1("").intern(), tag);
        HashMap<String, String> map = new LinkedHashMap<>(params);
        String sign = RequestSigner.sign(params, appSecret);
        map.put(StringDecryptor._se_v1("").intern(), sign);
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + map);
        return NetworkClient.post(tagUrl).addParams(map).build().execute();
    }

    /**
     * Subscribing and unsubscribing an alias share aliasUrl and an identical signed parameter map.
     * Only the HTTP method, POST here and GET below, tells the two apart.
     */
    public PushResponse subscribeAlias(String appId, String appSecret, String pushId, String alias) {
        return NetworkClient.post(aliasUrl).addParams(aliasParams(appId, appSecret, pushId, alias)).build().execute();
    }

    /**
     * The same signed map is built again for this call, so a change to aliasParams affects
     * subscribe and unsubscribe alike.
     */
    public PushResponse unsubscribeAlias(String appId, String appSecret, String pushId, String alias) {
        return NetworkClient.get(aliasUrl).addParams(aliasParams(appId, appSecret, pushId, alias)).build().execute();
    }

    /**
     * Builds, signs and logs the alias parameters, then returns the signed copy for the caller to
     * send. It is static because it reads no instance state.
     */
    private static HashMap<String, String> aliasParams(String appId, String appSecret, String pushId, String alias) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(StringDecryptor._se_v1("").intern(), appId);
        params.put(StringDecryptor._se_v1("").intern(), pushId);
        params.put(StringDecryptor._se_v1("").intern(), alias);
        // As in the other methods, params stays without the signature so the signer sees only the
        // three data fields.
        HashMap<String, String> map = new LinkedHashMap<>(params);
        String sign = RequestSigner.sign(params, appSecret);
        map.put(StringDecryptor._se_v1("").intern(), sign);
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + map);
        return map;
    }

    /**
     * Same two signed fields as unsubscribe and unregister, sent as a GET to logUrl.
     */
    public PushResponse requestLog(String appId, String appSecret, String pushId) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecryptor._se_v1("").intern(), appId);
        params.put(StringDecryptor._se_v1("").intern(), pushId);
        HashMap<String, String> map = new LinkedHashMap<String, String>(params);
        String sign = RequestSigner.sign(params, appSecret);
        map.put(StringDecryptor._se_v1("").intern(), sign);
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + map);
        return NetworkClient.get(logUrl).addParams(map).build().execute();
    }

    /**
     * Takes no app secret, so the caller cannot choose the signing key. The optional name is added
     * after signing, and the file goes along with the signed parameters.
     */
    public PushResponse<String> uploadFile(String appId, String pushId, String name, File file){
        Map<String, String> params = new LinkedHashMap<>();
        params.put(StringDecryptor._se_v1("").intern(), appId);
        params.put(StringDecryptor._se_v1("").intern(), pushId);
        HashMap<String, String> map = new LinkedHashMap<>(params);
        // signed with a fixed key instead of the app secret
        String sign = RequestSigner.sign(params, StringDecryptor._se_v1("").intern());
        map.put(StringDecryptor._se_v1("").intern(), sign);
        // The name is added after the signature is computed, so it is not covered by it. It is
        // left out when TextUtils.isEmpty reports null or zero length.
        if(!TextUtils.isEmpty(name)) {
            map.put(StringDecryptor._se_v1("").intern(), name);
        }
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + map);
        // Uses the client's upload builder instead of GET or POST, attaching the file under a
        // fixed field name next to the parameter map.
        return NetworkClient.upload(uploadUrl).addParams(map)
                .addFile(StringDecryptor._se_v1("").intern(), file)
                .build().execute();
    }

}
