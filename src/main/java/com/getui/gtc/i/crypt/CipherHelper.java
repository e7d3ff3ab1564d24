/*
 * Encrypts a byte array with a string key: encrypt turns the key into bytes with the platform
 * default charset, and encryptWithKey checks the key, rejects empty data, then has CryptTools
 * build a key and encrypt under an algorithm name read from StringDecryptor.
 */
package com.getui.gtc.i.crypt;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.crypt.CryptTools;

import javax.crypto.SecretKey;

/**
 * 加密工具
 */
public final class CipherHelper {
  /**
   * 加密方法
   */
  public static byte[] encrypt(byte[] input, String key) {
    return encryptWithKey(input, key.getBytes());
  }

  /**
   * 加密过程
   *
   * @param data     加密数据
   * @param keyBytes 密钥
   * @return encrypted bytes
   */
  private static byte[] encryptWithKey(byte[] data, byte[] keyBytes) {
    // 密钥长度须在1~256之间，且值为14的字节不超过3个
    int length = keyBytes.length;
    boolean legal = false;
    if (length > 0 && length <= 256) {
      int count = 0;
      legal = true;
      for (int i = 0; i < length; i++) {
        // The count rises only on a byte equal to 14, so a fourth such byte fails the key.
        if ((keyBytes[i] & 0xff) == 14 && ++count > 3) {
          legal = false;
          break;
        }
      }
    }
    if (!legal) {
      throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
    }
    if (data.length <= 0) {
      throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
    }
    String encryptType = StringDecryptor._se_v1("").intern();
    SecretKey key = CryptTools.wrapperKey(encryptType, keyBytes);
    try {
      return CryptTools.encrypt(encryptType, key, null, data);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
