/*
 * Stores and reads login settings in the SharedPreferences file "db", opened with the access mode
 * given to the constructor. The name and password are Base64-encoded into strings before storing
 * and decoded on load. The save-password and auto-login flags are plain booleans that read as
 * false when absent.
 */
package com.zalrorix.newdnstwitter_standard0package729.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zalrorix.newdnstwitter_standard0package729.util.Base64;

public class LoginManager {

	private final String TAG = "LoginManager";

	private Context mContext = null;

	private int mMode = -1;

	// 存放用户相关信息的SharedPreferences名称
	private final String prefs_Name = "db";

	// 用户名
	private final String key_Name = "name";
	// 密码
	private final String key_Passsword = "password";
	// 是否保存密码
	private final String key_IsSave = "issave";
	// 是否自动登陆
	private final String key_ISAutoLogin = "isauto";

	/**
	 * mode 为 SharedPreferences 的访问模式，例如 Context.MODE_PRIVATE
	 */
	public LoginManager(Context context, int mode) {
		mContext = context;
		mMode = mode;
	}

	private void sysout(Object obj) {
		Log.e(TAG, TAG + "-" + obj.toString());
	}

	/**
	 * 保存登陆信息
	 * 
	 * 如果isSaveSelect为true那么就保存用户名和密码，若为false则仅记录isSaveSelect和isAutoLogin的值
	 */
	public void saveUserInfo(String name, String pwd, boolean isSaveSelect,
			boolean isAutoLogin) {

		// Both values are encoded even when they end up not being stored. getBytes uses the
		// platform default charset, the same one the new String(...) calls in loadUserInfo use to
		// decode.
		String name_Base64 = new String(Base64.encode(name.getBytes()));
		String password_Base64 = new String(Base64.encode(pwd.getBytes()));

		SharedPreferences pref = mContext.getSharedPreferences(prefs_Name,
				mMode);

		SharedPreferences.Editor editor = pref.edit();

		// Clearing first wipes every key in the file, so saving with isSaveSelect false also
		// removes a name and password stored earlier.
		editor.clear();

		if (isSaveSelect) { // 如果需要保存
			editor.putString(key_Name, name_Base64);
			editor.putString(key_Passsword, password_Base64);
		}
		editor.putBoolean(key_IsSave, isSaveSelect);
		editor.putBoolean(key_ISAutoLogin, isAutoLogin);

		// commit writes synchronously, and its boolean result is ignored.
		editor.commit();
	}

	/**
	 * 加载用户信息 <br>
	 * index = 0 ==> 用户名<br>
	 * index = 1 ==> 用户密码
	 */
	public String[] loadUserInfo() {
		SharedPreferences pref = mContext.getSharedPreferences(prefs_Name,
				mMode);

		String name_Base64 = pref.getString(key_Name, "");
		String name = new String(Base64.decode(name_Base64));

		String password_Base64 = pref.getString(key_Passsword, "");
		String password = new String(Base64.decode(password_Base64));

		String[] info = { name, password };
		return info;
	}

	public boolean loadIsSave() {
		SharedPreferences pref = mContext.getSharedPreferences(prefs_Name,
				mMode);
		return pref.getBoolean(key_IsSave, false);
	}

	public boolean loadIsAutoLogin() {
		SharedPreferences pref = mContext.getSharedPreferences(prefs_Name,
				mMode);
		return pref.getBoolean(key_ISAutoLogin, false);
	}

}
