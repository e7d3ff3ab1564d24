/*
 * Describes the device for the BaseInfo contract: type 2, a name and a one-item value list built
 * from constant strings, a hash read through PropertyReader with an empty default, and the build
 * product name.
 */
package com.huawei.updatesdk.device;

import android.os.Build;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.framework.base.util.verify.IdentityVerifier;
import com.huawei.updatesdk.base.common.device.props.PropertyReader;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfo
  extends BaseInfo
{
  @Override
  public String getName()
  {
    return StringDecryptor._se_v1("").intern();
  }
  
  @Override
  public int getType()
  {
    return 2;
  }
  
  @Override
  public String getHash()
  {
    return PropertyReader.getString(StringDecryptor._se_v1("").intern(), "");
  }
  
  @Override
  public String getProductName()
  {
    // Returns an empty string, not null, when identity verification fails.
    return IdentityVerifier.verify() ? Build.PRODUCT : "";
  }
  
  @Override
  public List<String> getValues()
  {
    List<String> localList = new ArrayList<>();
    localList.add(StringDecryptor._se_v1("").intern());
    return localList;
  }
}
