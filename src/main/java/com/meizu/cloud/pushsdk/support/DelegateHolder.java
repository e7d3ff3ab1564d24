package com.meizu.cloud.pushsdk.support;

import apkmanager.stringen.v1.StringDecryptor;

public class DelegateHolder<T> {

  private T overrideDelegate;

  private T delegate;

  public DelegateHolder(T delegate) {
    if (delegate == null) {
      throw new RuntimeException(StringDecryptor._se_v1("").intern());
    }
    this.delegate = delegate;
  }

  // The override wins when set, otherwise the delegate given at construction is used.
  public T getDelegate() {
    return overrideDelegate != null ? overrideDelegate : delegate;
  }
}
