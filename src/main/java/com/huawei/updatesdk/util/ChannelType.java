/*
 * Determines a numeric channel type once, when the class loads, and serves it through a singleton.
 * The constructor first reads an integer property. If that yields 0, it reads a string property,
 * takes the second part of a two-part split and maps it back to a code through codeNames. The
 * static block fills codeNames before creating INSTANCE, and the reverse lookup depends on that
 * order.
 */
package com.huawei.updatesdk.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;
import com.huawei.updatesdk.base.common.device.props.PropertyReader;
import com.huawei.updatesdk.framework.common.log.core.output.AppLogger;

import java.util.HashMap;
import java.util.Map;

public final class ChannelType {
  private static final Map<Integer, String> codeNames = new HashMap();
  private static ChannelType INSTANCE;
  private int type = 0;
  private ChannelType() {
    this.type = this.readStoredType();
    // Zero means no stored type, and it is also what the lookup returns when nothing matches, so
    // getType gives 0 if both sources fail.
    if (this.type == 0) {
      this.type = lookupTypeFromStore();
    }
    String sourceInfo = StringDecryptor._se_v1("").intern() + type;
    AppLogger.info(StringDecryptor._se_v1("").intern(), sourceInfo);
  }
  private String parseValue(String value) {
    if (!TextUtils.isEmpty(value)) {
      String[] values = value.split(StringDecryptor._se_v1("").intern());
      // Exactly two parts are required; a value that splits into one or three parts yields an
      // empty string, and the lookup then returns 0.
      if (values.length == 2) {
        return values[1];
      }
    }
    return "";
  }
  private int lookupTypeFromStore() {
    String value = PropertyReader.getString(StringDecryptor._se_v1("").intern(), "");
    value = parseValue(value);
    if (!TextUtils.isEmpty(value)) {
      // This is a linear search over the names: an entry whose name equals the parsed value gives
      // its key as the type.
      for (Map.Entry<Integer, String> entry : codeNames.entrySet()) {
        if (value.equals(entry.getValue())) {
          return entry.getKey();
        }
      }
    }
    return 0;
  }
  private int readStoredType() {
    return PropertyReader.getInt(StringDecryptor._se_v1("").intern(), (int) 0);
  }
  public static ChannelType getInstance() {
    return INSTANCE;
  }
  public int getType() {
    return type;
  }
  static {
    codeNames.put(1, StringDecryptor._se_v1("").intern());
    codeNames.put(2, StringDecryptor._se_v1("").intern());
    codeNames.put(3, StringDecryptor._se_v1("").intern());
    codeNames.put(4, StringDecryptor._se_v1("").intern());
    codeNames.put(5, StringDecryptor._se_v1("").intern());
    codeNames.put(6, StringDecryptor._se_v1("").intern());
    codeNames.put(7, StringDecryptor._se_v1("").intern());
    codeNames.put(8, StringDecryptor._se_v1("").intern());
    codeNames.put(8, StringDecryptor._se_v1("").intern());
    codeNames.put(9, StringDecryptor._se_v1("").intern());
    codeNames.put(10, StringDecryptor._se_v1("").intern());
    codeNames.put(11, StringDecryptor._se_v1("").intern());
    codeNames.put(12, StringDecryptor._se_v1("").intern());
    // This must stay last in the block, because the constructor's lookup reads codeNames.
    INSTANCE = new ChannelType();
  }
}
