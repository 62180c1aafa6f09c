/*
 * Hashes the UTF-8 bytes of a string with MD5 and renders the 16-byte digest as hex. Equal inputs
 * always give the same name.
 */
package com.zalrorix.newdnstwitter_standard0package729.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，用作图片缓存的文件名和视图的 tag
 */
public class Md5Util {

	/**
	 * 返回字符串（UTF-8）MD5 的32位小写十六进制文本；没有图片地址（null）时按 "null" 计算
	 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					String.valueOf(str).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0 to 255 so it prints as exactly
				// two digits; byte -1 becomes 255 and prints ff, not ffffffff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// 每个Java运行环境都提供MD5与UTF-8
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
