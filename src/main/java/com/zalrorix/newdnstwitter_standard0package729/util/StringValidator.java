/*
 * Precompiled patterns with matchers that tolerate null; a null string always fails.
 */
package com.zalrorix.newdnstwitter_standard0package729.util;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class StringValidator {

	/** 只含字母和数字 */
	private static final Pattern LETTERS_AND_DIGITS = Pattern.compile("^[A-Za-z0-9]+$");

	/** 邮箱：名称@域名.后缀 */
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** 密码、手机号码：只能由字母和数字组成 */
	public static boolean isLettersAndDigits(String str) {
		// The + rejects the empty string. Only ASCII letters and digits pass, so a space or a
		// Chinese character fails.
		return str != null && LETTERS_AND_DIGITS.matcher(str).matches();
	}

	/** 是否为邮箱地址 */
	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}
}
