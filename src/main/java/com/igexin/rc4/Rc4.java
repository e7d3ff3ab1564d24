/*
 * RC4 stream cipher: crypt builds a 256-entry state from the key, then XORs each data byte with
 * the next keystream byte, so the same call both encrypts and decrypts.
 */
package com.igexin.rc4;

import apkmanager.stringen.v1.StringDecryptor;

//  RC4加解密

public final class Rc4 {
	private static final String EMPTY = "";

	/**
	 * 交换数组元素.
	 *
	 * @param integers
	 *            交换前得数组.
	 * @param firstIndex
	 *            待交换元素索引0.
	 * @param secondIndex
	 *            待交换元素索引1.
	 */
	private static void swap(int[] integers, int firstIndex, int secondIndex) {
		int temp = integers[firstIndex];
		integers[firstIndex] = integers[secondIndex];
		integers[secondIndex] = temp;
	}

	/**
	 * 验证KEY的取值范围和格式是否符合RC4算法需要.
	 *
	 * @param key
	 *            需要验证的key.
	 * @return 若符合规则返回true，否则返回false.
	 */
	private static boolean isValidKey(byte[] key) {
		// Accepts keys of 1 to 256 bytes that hold at most three 0x0E bytes; a fourth 0x0E rejects
		// the key.
		int len = key.length;
		if (len <= 0 || len > 256) {
			return false;
		}
		int fouteenCount = 0;
		for (byte b : key) {
			if ((b & 0xFF) == 0x0E && ++fouteenCount > 3) {
				return false;
			}
		}
		return true;
	}

	/**
	 * RC4算法执行加密或解密运算.
	 *
	 * @param data
	 *            待加密或待解密的数据.
	 * @param key
	 *            RC4算法的KEY.
	 * @return 运算结果.
	 */
	public static byte[] crypt(byte[] data, String key) {
		// The platform default charset turns the text into key bytes, so the same text can give
		// different keys on different platforms.
		return crypt(data, key.getBytes());
	}

	/**
	 * RC4算法执行加密或解密运算.
	 *
	 * @param data
	 *            待加密或待解密的数据.
	 * @param key
	 *            RC4算法的KEY.
	 * @return 运算结果.
	 */
	public static byte[] crypt(byte[] data, byte[] key) {
		if (!isValidKey(key)) 
		{
			throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
		}

		// Empty data is rejected rather than returning an empty array.
		if (data.length <= 0) 
		{
			throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
		}

		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		int j = 0;
		for (int i = 0; i < 256; i++) {
			// The key repeats cyclically over the 256 steps; a 5-byte key, for example, uses
			// key[0] again at i = 5.
			j = (j + s[i] + (key[i % key.length] & 0xFF)) % 256;
			swap(s, i, j);
		}
		final int length = data.length;
		byte[] result = new byte[length];
		int i = 0;
		j = 0;
		for (int k = 0; k < length; k++) {
			i = (i + 1) % 256;
			j = (j + s[i]) % 256;
			swap(s, i, j);

			// The state keeps changing, so each output byte depends on its position in the data.
			result[k] = (byte) (s[(s[i] + s[j]) % 256] ^ data[k]);
		}
		return result;
	}
	
	private static String unusedKey() { return null; }
	
	public static byte[] crypt2(byte[] data, String key) {
		return crypt(data, key.getBytes());
	}
}
