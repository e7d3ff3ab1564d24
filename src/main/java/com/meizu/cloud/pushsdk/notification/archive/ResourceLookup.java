/*
 * Keeps one process-wide instance. Each request is logged with its type and name and then resolved
 * to an id through the caller's own resources and package name.
 */
package com.meizu.cloud.pushsdk.notification.archive;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;

import apkmanager.stringen.v1.H73bbfddb;

import com.meizu.cloud.pushinternal.DebugLogger;

public class ResourceLookup
{
  /**
   * The first getInstance call creates this, and later contexts never replace it.
   */
  private static ResourceLookup instance;
  /**
   * Comes from whichever context first built the instance.
   */
  private AssetManager assets;
  
  private ResourceLookup(Context context)
  {
    initAssets(context);
  }
  
  public static ResourceLookup getInstance(Context context)
  {
    if (instance == null) {
      instance = new ResourceLookup(context);
    }
    return instance;
  }
  
  private void initAssets(Context context)
  {
    this.assets = context.getAssets();
  }
  
  public int getResourceId(Context context, String name, String type)
  {
    String message = H73bbfddb._se_v1("").intern() + type + H73bbfddb._se_v1("").intern() + name;
    DebugLogger.i(H73bbfddb._se_v1("").intern(), message);
    ApplicationInfo applicationInfo = context.getApplicationInfo();
    // This uses the context passed in, not the stored assets, so lookups follow the caller's
    // package.
    return context.getResources().getIdentifier(name, type, applicationInfo.packageName);
  }
}
