/*
 * Saves and reads the user id, user name and password as strings, each in its own private
 * SharedPreferences file under its own DnsConstants key. Every getter returns an empty string when
 * nothing has been saved. Every setter commits synchronously, so a value that is saved and then
 * read in the same flow is already visible.
 */
package com.zalrorix.newdnstwitter_standard0package729.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class LoginStatusUtil {
	public static void saveUserId(Activity context, String user_id) {
		@SuppressWarnings("deprecation")
		SharedPreferences preferences = context
				.getSharedPreferences(DnsConstants.USER_ID_FILE_NAME,
						Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Passing null removes the key, so getUserId then returns the empty default.
		editor.putString(DnsConstants.USER_ID_KEY_VALUE, user_id);
		editor.commit();
	}

	public static String getUserId(Activity context) {
		@SuppressWarnings("deprecation")
		SharedPreferences preferences = context
				.getSharedPreferences(DnsConstants.USER_ID_FILE_NAME,
						Context.MODE_PRIVATE);
		// A missing id comes back as an empty string, not null.
		String userId = preferences.getString(DnsConstants.USER_ID_KEY_VALUE,
				"");
		return userId;
	}

	public static void saveUserName(Activity context, String user_name) {
		@SuppressWarnings("deprecation")
		SharedPreferences preferences = context
				.getSharedPreferences(DnsConstants.USER_NAME_FILE_NAME,
						Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// The user name uses a file separate from the user id, so each value can be overwritten or
		// cleared on its own.
		editor.putString(DnsConstants.USER_NAME_KEY_VALUE, user_name);
		editor.commit();
	}

	public static String getUserName(Activity context) {
		@SuppressWarnings("deprecation")
		SharedPreferences preferences = context
				.getSharedPreferences(DnsConstants.USER_NAME_FILE_NAME,
						Context.MODE_PRIVATE);
		String userName = preferences.getString(
				DnsConstants.USER_NAME_KEY_VALUE, "");
		return userName;
	}

	public static void savePassword(Activity context, String pass_word) {
		@SuppressWarnings("deprecation")
		SharedPreferences preferences = context
				.getSharedPreferences(DnsConstants.PASS_WORD_FILE_NAME,
						Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// A null password removes the key, so getPassword then returns the empty default.
		editor.putString(DnsConstants.PASS_WORD_KEY_VALUE, pass_word);
		editor.commit();
	}

	public static String getPassword(Activity context) {
		@SuppressWarnings("deprecation")
		SharedPreferences preferences = context
				.getSharedPreferences(DnsConstants.PASS_WORD_FILE_NAME,
						Context.MODE_PRIVATE);
		String password = preferences.getString(
				DnsConstants.PASS_WORD_KEY_VALUE, "");
		return password;
	}
}
