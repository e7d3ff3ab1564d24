package com.igexin.push.extension.mod;

import org.json.JSONObject;

/** Parses and runs one type of step of a push message's action chain. */
public interface PushMessageInterface {
    enum ActionPrepareState { success, wait, stop }

    BaseActionBean parseAction(JSONObject jsonObject);

    ActionPrepareState prepareExecuteAction(PushTaskBean taskBean, BaseActionBean actionBean);

    boolean executeAction(PushTaskBean taskBean, BaseActionBean actionBean);
}
