/*
 * Thin wrapper over android.util.Base64. encode returns unwrapped Base64 bytes, and decode reads a
 * string with DEFAULT flags.
 */
package com.zalrorix.newdnstwitter_standard0package729.util;

/**
 * Base64编码，LoginManager用它保存用户名和密码
 */
public class Base64 {

	/** 编码，结果为不换行的Base64字符 */
	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	/** 解码 */
	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
