/*
 * Offers a lowercase hex digest of a string, chunked file encryption through CipherHelper, and a
 * framing scheme around ByteCodec. encrypt encodes the data and wraps it between the first 8 and
 * last 8 characters of the hex digest of the current time. decrypt drops those 16 framing bytes
 * and decodes the middle, so the frame layout must stay the same in both methods.
 */
package com.getui.gtc.i.crypt;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.i.file.FileUtils;
import com.getui.gtc.i.log.AppLog;
import com.getui.gtc.i.codec.ByteCodec;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;

/**
 * 加/解密工具
 */
public class CipherUtils {

  /**
   * 断言检查始终关闭
   */
  private static final boolean $assertionsOff = true;

  /**
   * 计算16进制摘要
   */
  public static String digestHex(String data) {
    String result = null;
    byte[] bytes = data.getBytes();
    char[] digits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};
    try {
      MessageDigest md = MessageDigest.getInstance(StringDecryptor._se_v1("").intern());
      md.update(bytes);
      byte[] digest = md.digest();
      // Only the first 16 digest bytes are read, each becoming two hex characters, high nibble
      // first, for 32 characters; for example, byte 0x3A gives '3' then 'a'.
      char[] out = new char[32];
      int j = 0;
      for (int i = 0; i < 16; i++) {
        byte b = digest[i];
        out[j++] = digits[b >>> 4 & 0xf];
        out[j++] = digits[b & 0xf];
      }
      result = new String(out);
    } catch (Throwable e) {
    }
    return result;
  }

  public static void encryptFile(File sourceFile, File encryptedFile, String key) {
    // 加密文件
    FileInputStream fis = null;
    BufferedOutputStream bos = null;
    FileOutputStream fos = null;
    try {
      fis = new FileInputStream(sourceFile);
      fos = new FileOutputStream(encryptedFile);
      bos = new BufferedOutputStream(fos);
      byte[] buffer = new byte[1024];
      int byteCount;
      while ((byteCount = fis.read(buffer)) != -1) { // 循环从输入流读取buffer字节
        // Each read of up to 1024 bytes is copied to an exact-size array and encrypted on its own,
        // and the results are written back to back.
        byte[] chunk = new byte[byteCount];
        System.arraycopy(buffer, 0, chunk, 0, byteCount);
        bos.write(CipherHelper.encrypt(chunk, key));
      }
      bos.flush();
    } catch (Exception e) {
      AppLog.error(e);
      /*
       * 加密异常时删除输出文件
       */
      FileUtils.deleteRecursively(encryptedFile);
    } finally {
      IOUtils.safeClose(fis);
      IOUtils.safeClose(bos);
      IOUtils.safeClose(fos);
    }
  }

  /**
   * 加密byte
   */
  public static byte[] encrypt(byte[] plainData) {
    if (plainData == null) {
      return null;
    }
    byte[] encodedData = ByteCodec.encode(plainData);
    if (encodedData != null) {
      // 时间戳摘要前8位 + 数据 + 时间戳摘要的后8位
      String digestStr = CipherUtils.digestHex(String.valueOf(System.currentTimeMillis()));
      // The output is 16 bytes longer than the encoded data; with 10 encoded bytes it is 26:
      // digest characters 0 to 7 at 0 to 7, data at 8 to 17, and characters 24 to 31 at 18 to 25.
      byte[] retVal = new byte[encodedData.length + 16];
      // $assertionsOff is always true, so this check never throws.
      if (!$assertionsOff && digestStr == null) {
        throw new AssertionError();
      }
      byte[] pre = digestStr.substring(0, 8).getBytes();
      byte[] suf = digestStr.substring(24, 32).getBytes();
      System.arraycopy(pre, 0, retVal, 0, 8);
      System.arraycopy(encodedData, 0, retVal, 8, encodedData.length);
      System.arraycopy(suf, 0, retVal, encodedData.length + 8, 8);
      return retVal;
    }
    return null;
  }

  /**
   * 解密byte
   */
  public static byte[] decrypt(byte[] encryptedData) {
    if (encryptedData == null || encryptedData.length < 16) {
      return null;
    }
    // This mirrors encrypt: a 26-byte input yields bytes 8 to 17, and a 16-byte input decodes an
    // empty array.
    byte[] encodedData = new byte[encryptedData.length - 16];
    System.arraycopy(encryptedData, 8, encodedData, 0, encryptedData.length - 16);
    return ByteCodec.decode(encodedData);
  }
}
