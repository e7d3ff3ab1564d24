/*
 * RC4-style stream cipher: process builds a 256-entry permutation from the key, then XORs each
 * data byte with the next keystream byte, so the same call with the same key both encrypts and
 * decrypts. isValidKey gates the key before any work is done.
 */
package com.igexin.base.util.rc4;

import apkmanager.stringen.v1.StringDecryptor;

public final class Rc4Cipher {

  private static void swap(int[] array, int i, int j) {
    int temp = array[i];
    array[i] = array[j];
    array[j] = temp;
  }

  /**
   * Accepts keys of 1 to 256 bytes in which the byte value 14 appears at most three times; a null
   * key throws a NullPointerException instead of returning false.
   */
  public static boolean isValidKey(byte[] key) {
    int count = key.length;

    if (count <= 0 || count > 256) {
      return false;
    } else {
      int n = 0;
      int length = key.length;
      int i = 0;

      while (true) {
        if (i >= length) {
          break;
        }

        int b = key[i] & 0xFF;
        if (b == 14) {
          ++n;
          if (n > 3) {
            return false;
          }
        }
        i++;
      }
    }

    return true;
  }

  public static byte[] process(byte[] data, byte[] key) {
    if (!isValidKey(key)) {
      throw new IllegalArgumentException(StringDecryptor.decrypt("").intern());
    } else if (data.length <= 0) {
      throw new IllegalArgumentException(StringDecryptor.decrypt("").intern());
    } else {

      int[] array = new int[256];

      int i;
      for (i = 0; i < 256; i++) {
        array[i] = i;
      }

      i = 0;

      int j;
      // Key scheduling repeats the key cyclically, so a 5-byte key feeds bytes 0 to 4, then 0 to 4
      // again, across the 256 steps.
      for (j = 0; i < 256; i++) {
        j = (j + array[i] + (key[i % key.length] & 0xFF)) % 256;
        swap(array, i, j);
      }

      int len = data.length;
      byte[] result = new byte[len];
      i = 0;
      int y = 0;

      // j steps through 1, 2, and so on modulo 256, and y accumulates array[j]; each output byte
      // uses array[(array[j] + array[y]) % 256], taken after j and y are swapped.
      for (j = 0; i < len; i++) {
        j++;
        j %= 256;
        int a = array[j];
        y += a;
        y %= 256;
        swap(array, j, y);
        int t = (array[j] + array[y]) % 256;
        int k = array[t];
        result[i] = (byte) (k ^ data[i]);
      }

      return result;
    }
  }
}
