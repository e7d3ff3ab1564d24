/*
 * Resolves Android resource ids for notification parts. Each getter passes a resource name and a
 * resource type to the shared ResourceLookup instance, with both strings made by H73bbfddb._se_v1
 * and then interned. Each getter uses its own context twice: once for ResourceLookup.getInstance
 * and once for getResourceId. Because the instance is created only once, the first caller's
 * context is the one the lookup keeps. Only getStatusBarIconId picks its name at run time, from
 * the Flyme version or the display density.
 */
package com.meizu.cloud.pushsdk.notification.archive;

import android.content.Context;

import apkmanager.stringen.v1.H73bbfddb;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class NotificationResources
{
  /**
   * Like every getter here, this looks the id up by name on each call, and it returns 0 when the
   * package has no matching resource.
   */
  public static int getDefaultIconId(Context context)
  {
    return ResourceLookup.getInstance(context).getResourceId(context, H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern());
  }
  
  public static int getLargeIconId(Context context)
  {
    return ResourceLookup.getInstance(context).getResourceId(context, H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern());
  }
  
  // Picks the resource name by Flyme version, falling back to the screen density.
  public static int getStatusBarIconId(Context context)
  {
    ResourceLookup lookup = ResourceLookup.getInstance(context);
    int flymeVersion = MzSystemUtils.getFlymeVersion();
    String type = H73bbfddb._se_v1("").intern();
    String name;
    // Versions 1 to 6 share one name. A version of 0 or below, or one above 8, falls through to
    // the density branch.
    if ((flymeVersion > 0) && (flymeVersion <= 6)) {
      name = H73bbfddb._se_v1("").intern();
    } else if (flymeVersion == 7) {
      name = H73bbfddb._se_v1("").intern();
    } else if (flymeVersion == 8) {
      name = H73bbfddb._se_v1("").intern();
    } else {
      // The float density becomes text here; for example, 1.5f gives "1.5" and 2.625f gives
      // "2.625".
      String density = String.valueOf(context.getResources().getDisplayMetrics().density);
      // Cutting the text to three characters turns "2.625" into "2.6", while "1.5" is left as it
      // is. All the comparisons below test this shortened string.
      if (density.length() > 3) {
        density = density.substring(0, 3);
      }
      // If the density matches any of these four strings, the else branch's name is used.
      // Otherwise one more comparison chooses between two other names.
      if ((!H73bbfddb._se_v1("").intern().equals(density)) && (!H73bbfddb._se_v1("").intern().equals(density)) && (!H73bbfddb._se_v1("").intern().equals(density)) && (!H73bbfddb._se_v1("").intern().equals(density))) {
        if (H73bbfddb._se_v1("").intern().equals(density)) {
          name = H73bbfddb._se_v1("").intern();
        } else {
          name = H73bbfddb._se_v1("").intern();
        }
      } else {
        name = H73bbfddb._se_v1("").intern();
      }
    }
    // Every branch uses the same type and changes only the name.
    return lookup.getResourceId(context, name, type);
  }
  
  public static int getButtonId(Context context)
  {
    return ResourceLookup.getInstance(context).getResourceId(context, H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern());
  }
  
  public static int getTextId(Context context)
  {
    return ResourceLookup.getInstance(context).getResourceId(context, H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern());
  }
  
  public static int getImageId(Context context)
  {
    return ResourceLookup.getInstance(context).getResourceId(context, H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern());
  }
  
  public static int getBackgroundId(Context context)
  {
    return ResourceLookup.getInstance(context).getResourceId(context, H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern());
  }
  
  public static int getLayoutId(Context context)
  {
    return ResourceLookup.getInstance(context).getResourceId(context, H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern());
  }
  
  public static int getTitleId(Context context)
  {
    return ResourceLookup.getInstance(context).getResourceId(context, H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern());
  }
  
  public static int getContentId(Context context)
  {
    return ResourceLookup.getInstance(context).getResourceId(context, H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern());
  }
  
  public static int getSmallIconId(Context context)
  {
    return ResourceLookup.getInstance(context).getResourceId(context, H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern());
  }
  
  public static int getActionId(Context context)
  {
    return ResourceLookup.getInstance(context).getResourceId(context, H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern());
  }
  
  public static int getSoundId(Context context)
  {
    // Nothing is cached apart from the ResourceLookup singleton, so each call does a fresh lookup.
    return ResourceLookup.getInstance(context).getResourceId(context, H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern());
  }
}
