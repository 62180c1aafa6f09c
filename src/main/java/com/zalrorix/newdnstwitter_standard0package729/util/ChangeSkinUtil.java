/*
 * Persists the chosen skin id as an int in its own private preferences file and reads it back.
 * When nothing has been saved, the read returns the resource id of R.drawable.ic_titlebg_skin_06.
 */
package com.zalrorix.newdnstwitter_standard0package729.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zalrorix.newdnstwitter_standard0package729.R;

public class ChangeSkinUtil {
	public static void setSkinId(Activity context, int value) {
		@SuppressWarnings("deprecation")
		SharedPreferences preferences = context
				.getSharedPreferences(DnsConstants.CHANGE_SKIN_FILE_NAME,
						Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt(DnsConstants.CHANGE_SKIN_KEY_VALUE, value);
		// commit() writes synchronously, so the new skin id is on disk before setSkinId returns.
		editor.commit();
	}

	public static int getSkinId(Activity context) {
		@SuppressWarnings("deprecation")
		SharedPreferences preferences = context
				.getSharedPreferences(DnsConstants.CHANGE_SKIN_FILE_NAME,
						Context.MODE_PRIVATE);
		int value = preferences.getInt(DnsConstants.CHANGE_SKIN_KEY_VALUE,
				R.drawable.ic_titlebg_skin_06);
		return value;
	}
}
