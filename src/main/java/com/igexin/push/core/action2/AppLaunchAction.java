/*
 * Parses an action that names a package and up to two follow-up action ids. At run time it picks
 * one of them by whether the package is installed and hands it to PushDispatcher.processTask with
 * the task's task and message ids. parseAction returns null when required fields are missing or
 * any JSON read throws. prepareExecuteAction always reports success.
 */
package com.igexin.push.core.action2;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.PushState;
import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.core.action3.AppLaunchActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

public final class AppLaunchAction implements PushMessageInterface {
  /**
   * getPackageInfo throws for an unknown package, and the catch turns that, or any other failure,
   * into "not installed".
   */
  private static boolean isPackageInstalled(String str) {
    try {
      return PushState.context.getPackageManager().getPackageInfo(str, 0)
              != null;
    } catch (Exception e) {
      return false;
    }
  }

  @Override
  public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
    AppLaunchActionBean actionBean = (AppLaunchActionBean) baseActionBean;
    String taskId = pushTaskBean.getTaskId();
    String messageId = pushTaskBean.getMessageId();
    String doActionId;
    // For example, an installed package with installedDoActionId "" returns true without
    // dispatching, while a missing package with missingDoActionId set dispatches that id.
    if (isPackageInstalled(actionBean.packageName)) {
      if (actionBean.installedDoActionId == null ||
              actionBean.installedDoActionId.equals("")) return true;
      // The returned instance is discarded, because processTask is called statically below.
      PushDispatcher.getInstance();
      doActionId = actionBean.installedDoActionId;
    } else {
      if (actionBean.missingDoActionId == null ||
              actionBean.missingDoActionId.equals("")) return true;
      PushDispatcher.getInstance();
      doActionId = actionBean.missingDoActionId;
    }

    PushDispatcher.processTask(taskId, messageId, doActionId);
    return true;
  }

  @Override
  public final BaseActionBean parseAction(JSONObject jsonObject) {
    String key = StringDecryptor._se_v1("").intern();
    String key2 = StringDecryptor._se_v1("").intern();
    String key3 = StringDecryptor._se_v1("").intern();
    String key4 = StringDecryptor._se_v1("").intern();
    String key5 = StringDecryptor._se_v1("").intern();
    try {
      if (!jsonObject.has(StringDecryptor._se_v1("").intern()) || !jsonObject.has(key3)) {
        return null;
      }
      AppLaunchActionBean actionBean = new AppLaunchActionBean();
      actionBean.setType(StringDecryptor._se_v1("").intern());
      actionBean.setActionId(jsonObject.getString(key3));
      if (!jsonObject.has(key2)) {
        return null;
      }
      // The package name sits in a nested object under key2, and a missing object or name drops
      // the whole bean.
      JSONObject packageObject = jsonObject.getJSONObject(key2);
      if (!packageObject.has(key)) {
        return null;
      }
      actionBean.packageName = packageObject.getString(key);
      // At least one of the two follow-up ids must be present, otherwise null is returned even
      // though the package was read.
      if (jsonObject.has(key4) || jsonObject.has(key5)) {
        if (jsonObject.has(key4)) {
          actionBean.installedDoActionId = jsonObject.getString(key4);
        }
        if (jsonObject.has(key5)) {
          actionBean.missingDoActionId = jsonObject.getString(key5);
        }
        return actionBean;
      }
      return null;
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
    return ActionPrepareState.success;
  }
}
