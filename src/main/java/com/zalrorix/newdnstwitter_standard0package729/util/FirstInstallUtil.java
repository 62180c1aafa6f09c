/*
 * Stores a boolean first-install flag in its own private preferences file and reads it back.
 */
package com.zalrorix.newdnstwitter_standard0package729.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class FirstInstallUtil{
	
	public static void setIsFirstInstall(Activity context,boolean isFirstInstall){
		@SuppressWarnings("deprecation")
		SharedPreferences preferences = context.getSharedPreferences(DnsConstants.FIRST_INSTALL_FILE_NAME,
				Context.MODE_PRIVATE );
		Editor editor = preferences.edit();
		editor.putBoolean(DnsConstants.FIRST_INSTALL_KEY_VALUE, isFirstInstall);
		// commit() is synchronous, so the flag is persisted before this method returns.
		editor.commit(); 
	}
	
	public static boolean getIsFirstInstall(Activity context){
		@SuppressWarnings("deprecation")
		SharedPreferences preferences = context.getSharedPreferences(DnsConstants.FIRST_INSTALL_FILE_NAME,
				Context.MODE_PRIVATE);
		// The default is true, so a fresh install with nothing saved reports a first install until
		// setIsFirstInstall(false) is committed.
		boolean isFirstInstall = preferences.getBoolean(DnsConstants.FIRST_INSTALL_KEY_VALUE, true);
		return isFirstInstall;
	}
}
