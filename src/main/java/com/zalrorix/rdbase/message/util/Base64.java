/*
 * Converts message text to and from Base64 over its UTF-8 bytes; for example, "hi" encodes to
 * "aGk=". decode throws IllegalArgumentException on input that is not Base64.
 */
package com.zalrorix.rdbase.message.util;

import java.nio.charset.Charset;

// 消息内容的Base64编码(UTF-8文本, 不换行)
public class Base64 {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encode(String text) {
		return android.util.Base64.encodeToString(text.getBytes(UTF8),
				android.util.Base64.NO_WRAP);
	}

	// 内容不是Base64时抛出 IllegalArgumentException
	public static String decode(String text) {
		return new String(android.util.Base64.decode(text,
				android.util.Base64.DEFAULT), UTF8);
	}
}
