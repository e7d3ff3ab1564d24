/*
 * Runs a push action that opens a URL in an activity. parseAction builds an ActionUrl from a JSON
 * action that has a URL, an action id and a follow-up action id, and executeAction later runs it.
 * Before the launch, executeAction removes one query parameter from baseUrl and stores its value
 * in clientId, which becomes the package the intent is sent to. After the launch attempt it passes
 * the follow-up action id, if any, to PushDispatcher with the task and message ids.
 */
package com.igexin.push.core.action2;

import android.content.Intent;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushState;
import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.core.action3.ActionUrl;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityAction implements PushMessageInterface {
    private static final String TAG = SdkConfig.LOG_TAG;

    // Takes the parameter named by key out of the URL; its value becomes the intent's target package.
    private static void extractParameter(ActionUrl actionUrl, String key) {
        String url = actionUrl.baseUrl;
        if (url == null) {
            return;
        }
        // The key is found with a plain indexOf, so it matches that text anywhere in the URL, not
        // only where a parameter starts.
        int keyIndex = url.indexOf(key);
        if (keyIndex == -1) {
            return;
        }
        String value = null;
        String delimiter = StringDecryptor.decrypt("").intern();
        // This is the first delimiter in the whole URL, not the first one after the key, so the
        // branches below depend on where it falls.
        int delimiterIndex = url.indexOf(delimiter);
        String remaining = "";
        String valueMarker = StringDecryptor.decrypt("").intern();
        String parameter;
        if (delimiterIndex == -1) {
            // With no delimiter the key is treated as the last parameter, and keyIndex - 1 drops
            // the one character before it; a key at index 0 makes substring throw
            // StringIndexOutOfBoundsException.
            remaining = url.substring(0, keyIndex - 1);
            parameter = url.substring(keyIndex);
            if (parameter.contains(valueMarker)) {
                // The + 1 skips one character from where the marker starts, and the value is
                // everything after it.
                value = parameter.substring(parameter.indexOf(valueMarker) + 1);
            }
        } else {
            int previousIndex = keyIndex - 1;
            // If the character before the key is neither '?' nor '&', remaining stays empty and
            // value stays null.
            if (url.charAt(previousIndex) != '?') {
                if (url.charAt(previousIndex) == '&') {
                    String head = url.substring(0, previousIndex);
                    String tail = url.substring(keyIndex);
                    int nextIndex = tail.indexOf(delimiter);
                    if (nextIndex != -1) {
                        remaining = tail.substring(nextIndex);
                        tail = tail.substring(0, nextIndex);
                    }
                    // Here the marker is not checked first: if it is missing, indexOf gives -1, +
                    // 1 gives 0, and the whole parameter becomes the value.
                    value = tail.substring(tail.indexOf(valueMarker) + 1);
                    // The '&' before the key is dropped, and any later delimiter is kept at the
                    // start of remaining.
                    remaining = head + remaining;
                }
            } else {
                // Example: with a 30-character URL, keyIndex 10 and delimiterIndex 20, remaining
                // is url[0..10) + url[21..30). The '?' stays, and the key text and the delimiter
                // are removed.
                remaining = url.substring(0, keyIndex) + url.substring(delimiterIndex + 1);
                parameter = url.substring(keyIndex, delimiterIndex);
                if (parameter.contains(valueMarker)) {
                    value = parameter.substring(parameter.indexOf(valueMarker) + 1);
                }
            }
        }
        // Both fields are always overwritten, so an unmatched layout leaves baseUrl empty and
        // clientId null.
        actionUrl.baseUrl = remaining;
        actionUrl.clientId = value;
    }

    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        // The bean must be an ActionUrl, like the one parseAction returns; any other type throws
        // ClassCastException.
        ActionUrl actionUrl = (ActionUrl) baseActionBean;
        String url = actionUrl.baseUrl;
        if (url != null) {
            int keyIndex = url.indexOf(StringDecryptor.decrypt("").intern());
            if (keyIndex != -1) {
                String value = null;
                String delimiter = StringDecryptor.decrypt("").intern();
                int delimiterIndex = url.indexOf(delimiter);
                String valueMarker = StringDecryptor.decrypt("").intern();
                String remaining;
                String parameter;
                if (delimiterIndex == -1) {
                    remaining = url.substring(0, keyIndex - 1);
                    parameter = url.substring(keyIndex);
                    if (parameter.contains(valueMarker)) {
                        value = parameter.substring(parameter.indexOf(valueMarker) + 1);
                    }
                } else if (url.charAt(keyIndex - 1) == '?') {
                    remaining = url.substring(0, keyIndex) + url.substring(delimiterIndex + 1);
                    parameter = url.substring(keyIndex, delimiterIndex);
                    if (parameter.contains(valueMarker)) {
                        value = parameter.substring(parameter.indexOf(valueMarker) + 1);
                    }
                } else if (url.charAt(keyIndex - 1) == '&') {
                    // Unlike the '?' case, this drops the '&' in front of the key. Text from the
                    // next delimiter onward is appended back.
                    remaining = url.substring(0, keyIndex - 1);
                    parameter = url.substring(keyIndex);
                    int nextIndex = parameter.indexOf(delimiter);
                    if (nextIndex != -1) {
                        remaining = remaining + parameter.substring(nextIndex);
                        parameter = parameter.substring(0, nextIndex);
                    }
                    value = parameter.substring(parameter.indexOf(valueMarker) + 1);
                } else {
                    // The URL is cleared and value stays null, so clientId becomes null and
                    // setPackage below does not restrict the intent to one package.
                    remaining = "";
                }
                actionUrl.baseUrl = remaining;
                actionUrl.clientId = value;
            }
        }
        Intent intent = new Intent();
        intent.setAction(StringDecryptor.decrypt("").intern());
        // Android needs FLAG_ACTIVITY_NEW_TASK when startActivity is called from a Context that is
        // not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(actionUrl.clientId);
        intent.setData(Uri.parse(actionUrl.build()));
        // A failed launch, such as one with no matching activity, is swallowed, so the follow-up
        // dispatch below still runs.
        try {
            PushState.context.startActivity(intent);
        } catch (Exception e) {
        }
        actionUrl.build();
        // An empty doActionId means there is no follow-up action. getDoActionId must not return
        // null here.
        if (!baseActionBean.getDoActionId().equals("")) {
            PushDispatcher.getInstance();
            PushDispatcher.processTask(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), baseActionBean.getDoActionId());
        }
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject json) {
        String clientIdFlagName = StringDecryptor.decrypt("").intern();
        String appIdFlagName = StringDecryptor.decrypt("").intern();
        String actionIdName = StringDecryptor.decrypt("").intern();
        String doActionIdName = StringDecryptor.decrypt("").intern();
        String urlName = StringDecryptor.decrypt("").intern();
        try {
            if (json.has(urlName) && json.has(doActionIdName) && json.has(actionIdName)) {
                String url = json.getString(urlName);
                if (!url.equals("")) {
                    ActionUrl actionUrl = new ActionUrl();
                    actionUrl.setType(StringDecryptor.decrypt("").intern());
                    actionUrl.setActionId(json.getString(actionIdName));
                    actionUrl.setDoActionId(json.getString(doActionIdName));
                    actionUrl.baseUrl = url;
                    boolean hasAppIdFlag = json.has(appIdFlagName);
                    // Each optional flag is set only when its string equals this one value; any
                    // other value, or no key, leaves the flag unchanged.
                    String enabledValue = StringDecryptor.decrypt("").intern();
                    if (hasAppIdFlag && enabledValue.equals(json.getString(appIdFlagName))) {
                        actionUrl.withAppId = true;
                    }
                    if (json.has(clientIdFlagName) && enabledValue.equals(json.getString(clientIdFlagName))) {
                        actionUrl.withClientId = true;
                    }
                    return actionUrl;
                }
            }
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        return ActionPrepareState.success;
    }
}
