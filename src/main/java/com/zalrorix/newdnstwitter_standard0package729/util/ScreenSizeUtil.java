/*
 * Caches the screen width and height as ints, each in its own private preferences file, so other
 * code can read the size that was saved earlier.
 */
package com.zalrorix.newdnstwitter_standard0package729.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class ScreenSizeUtil {
	public static void saveScreenWidth(Activity context, int screen_width) {
		@SuppressWarnings("deprecation")
		SharedPreferences preferences = context
				.getSharedPreferences(DnsConstants.SCREEN_WIDTH_FILE_NAME,
						Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt(DnsConstants.SCREEN_WIDTH_KEY_VALUE, screen_width);
		editor.commit();
	}

	public static int getScreenWidth(Activity context) {
		@SuppressWarnings("deprecation")
		SharedPreferences preferences = context
				.getSharedPreferences(DnsConstants.SCREEN_WIDTH_FILE_NAME,
						Context.MODE_PRIVATE);
		// Returns 0 when no width has been saved, so callers that divide by it must first make
		// sure saveScreenWidth has run.
		int screen_width = preferences.getInt(
				DnsConstants.SCREEN_WIDTH_KEY_VALUE, 0);
		return screen_width;
	}
	
	public static void saveScreenHeight(Activity context, int screen_height) {
		@SuppressWarnings("deprecation")
		SharedPreferences preferences = context
				.getSharedPreferences(DnsConstants.SCREEN_HEIGHT_FILE_NAME,
						Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt(DnsConstants.SCREEN_HEIGHT_KEY_VALUE, screen_height);
		editor.commit();
	}

	public static int getScreenHeight(Activity context) {
		@SuppressWarnings("deprecation")
		SharedPreferences preferences = context
				.getSharedPreferences(DnsConstants.SCREEN_HEIGHT_FILE_NAME,
						Context.MODE_PRIVATE);
		// Height has the same 0 default as width. The two are saved separately, so they can be out
		// of step if only one is updated.
		int screen_height = preferences.getInt(
				DnsConstants.SCREEN_HEIGHT_KEY_VALUE, 0);
		return screen_height;
	}
}
