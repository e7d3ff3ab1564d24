/*
 * Formats download progress and sizes for display: it computes percentages from byte counts, turns
 * them into percent strings, and renders file sizes in megabytes through a string resource found
 * by name.
 */
package com.huawei.updatesdk.util;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

/**
 * 格式化工具类
 */
public class FormatUtils {
  public static int getPercent(long progress, long max) {
    if (max <= 0) {
      return 0;
    }
    // The ratio is rounded and capped at 100: 512 of 1024 gives 50, and 2000 of 1000 gives 100. A
    // non-positive max returns 0 earlier.
    return Math.min((int) Math.round(((double) progress / max) * 100), 100);
  }
  public static String formatPercent(int percent) {
    NumberFormat formatter = NumberFormat.getPercentInstance();
    formatter.setMinimumFractionDigits(0);
    // Percent formatting multiplies by 100, so the integer is divided first: 45 becomes 0.45 and
    // prints as 45 in the locale's percent style.
    return formatter.format((double) percent / 100);
  }
  public static String formatFileSize(Context context, long fileSize) {
    String formatString = StringDecryptor._se_v1("").intern();
    if (fileSize == 0) {
      return context.getString(ResourceUtils.getResourceIdAlt2(context, formatString), StringDecryptor._se_v1("").intern());
    }
    // 1.048576E06 is bytes per megabyte (1024 × 1024), so 2097152 bytes gives 2.0.
    double size = fileSize / 1.048576E06;
    //大于0.1M
    DecimalFormat decimalFormat = null;
    // 104857 and 10485 bytes are about 0.1 and 0.01 MB. Each range gets its own decimal pattern,
    // and sizes at or below 10485 bytes fall back to a fixed text instead of a number.
    if (fileSize > 104857L) {
      decimalFormat = new DecimalFormat(StringDecryptor._se_v1("").intern());
    } else if (fileSize > 10485L) {  //大于0.01M
      decimalFormat = new DecimalFormat(StringDecryptor._se_v1("").intern());
    }
    return decimalFormat != null ? context.getString(ResourceUtils.getResourceIdAlt2(context, formatString), decimalFormat.format(size)) :
        context.getString(ResourceUtils.getResourceIdAlt2(context, formatString),  StringDecryptor._se_v1("").intern());
  }
  public static boolean isEmpty(List list) {
    return list == null || list.size() <= 0;
  }

}
