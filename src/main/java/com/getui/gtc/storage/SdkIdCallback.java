/*
 * Receives an id through a callback stub. When the id is non-empty, it sends two broadcasts
 * restricted to the host package, each carrying the id under the same extra key. The first uses
 * the package name as its action, and the second uses the action given at construction. Each
 * broadcast has its own try, so a failure in the first does not stop the second. Afterwards it
 * asks GtcManager to load an SDK module, even when the id is empty, and failures passed to
 * onFailure are ignored.
 */
package com.getui.gtc.storage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.GtcManager;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.i.log.AppLog;

public final class SdkIdCallback extends GtcIdCallback.Stub {
  private final Context context;
  /**
   * Appended to a fixed prefix to form the module name passed to loadSdk.
   */
  private final int moduleId;
  private final String appId;
  private final String action;

  public SdkIdCallback(Context context, String action, int moduleId, String appId) {
    this.context = context;
    this.action = action;
    this.moduleId = moduleId;
    this.appId = appId;
  }

  @Override
  public final void onSuccess(String cid) {
    String cidKey = StringDecryptor._se_v1("").intern();
    Context ctx = context;
    // Broadcast the id with the package name as action
    try {
      if (!TextUtils.isEmpty(cid)) {
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(ctx.getPackageName());
        intent.putExtra(cidKey, cid);
        ctx.sendBroadcast(intent);
      } else {
        AppLog.debug(StringDecryptor._se_v1("").intern());
      }
    } catch (Exception e) {
      AppLog.fileLogError(e);
    }

    // Broadcast the id again, restricted to this package, with the given action
    String act = action;
    ctx = context;
    try {
      if (!TextUtils.isEmpty(cid)) {
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(act);
        intent.putExtra(cidKey, cid);
        ctx.sendBroadcast(intent);
      } else {
        AppLog.debug(StringDecryptor._se_v1("").intern());
      }
    } catch (Exception e) {
      AppLog.fileLogError(e);
    }

    // The action string is reused as the module version, and cid is passed on unchanged, so it may
    // be null or empty.
    GtcManager.getInstance().loadSdk(
        new SdkInfo.Builder().moduleName(StringDecryptor._se_v1("").intern() + moduleId).appid(appId).version(action).cid(cid).build()
    );
  }

  @Override
  public final void onFailure(String s) {

  }
}
