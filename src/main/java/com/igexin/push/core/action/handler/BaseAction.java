package com.igexin.push.core.action.handler;

import org.json.JSONObject;

/** Handler of one server JSON command. */
public abstract class BaseAction {
    public abstract boolean handle(Object data, JSONObject jsonObject);
}
