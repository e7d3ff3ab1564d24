/*
 * Carries a push task's ids, a stop flag and its ordered chain of action steps, along with the
 * index of the current step and of the step before it. Steps are found by their action id.
 */
package com.igexin.push.extension.mod;

import java.util.ArrayList;
import java.util.List;

/** A push message: its ids and its chain of action steps. */
public class PushTaskBean {
    private String appid;
    private String messageId;
    private String taskId;
    private String id;
    private boolean stop;
    private int currentActionid;
    private int perActionid;
    /**
     * Starts as an empty list, so the getter returns null only after setActionChains(null).
     */
    private List<BaseActionBean> actionChains = new ArrayList<>();

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public int getCurrentActionid() {
        return currentActionid;
    }

    public void setCurrentActionid(int currentActionid) {
        // The old index moves to perActionid before it is replaced: with current 2,
        // setCurrentActionid(3) leaves perActionid 2 and current 3.
        this.perActionid = this.currentActionid;
        this.currentActionid = currentActionid;
    }

    public int getPerActionid() {
        return perActionid;
    }

    public List<BaseActionBean> getActionChains() {
        return actionChains;
    }

    public void setActionChains(List<BaseActionBean> actionChains) {
        this.actionChains = actionChains;
    }

    public BaseActionBean getBaseAction(String actionId) {
        for (BaseActionBean bean : actionChains) {
            // Returns the first step with an equal id; steps without an id are skipped, so a null
            // argument never matches.
            if (bean.getActionId() != null && bean.getActionId().equals(actionId)) {
                return bean;
            }
        }
        return null;
    }
}
