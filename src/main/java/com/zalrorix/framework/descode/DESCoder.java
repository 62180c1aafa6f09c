/*
 * Encrypts and decrypts strings with DES in ECB mode under a fixed built-in key and carries the
 * ciphertext as single-line Base64 text; decrypt(encrypt(s)) gives back s.
 */
package com.zalrorix.framework.descode;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密：密文以 Base64 文本表示，可存入 SharedPreferences
 */
public class DESCoder {

	private static final String ALGORITHM = "DES";
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
	/**
	 * DESKeySpec reads only the first 8 bytes of this array.
	 */
	private static final byte[] KEY = "zalrorix".getBytes();

	private static SecretKey getKey() throws Exception {
		return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(
				new DESKeySpec(KEY));
	}

	public static String encrypt(String data) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey());
		// PKCS5 padding rounds up to the next 8-byte block: a 5-byte input gives 8 bytes of
		// ciphertext and an 8-byte input gives 16.
		byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	public static String decrypt(String data) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getKey());
		// Text that is not Base64, or whose padding does not check out, throws here, so callers
		// must catch it.
		byte[] decrypted = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
		return new String(decrypted, "UTF-8");
	}
}
