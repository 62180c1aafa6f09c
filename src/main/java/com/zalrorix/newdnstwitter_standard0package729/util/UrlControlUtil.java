/*
 * Builds server addresses from base URLs kept in one private preferences file, falling back to
 * string resources when a stored base is missing or empty. It also tracks a network error count in
 * the same file. getInstance shares one instance across the process, so every caller reads and
 * writes the same preferences. setUrl replaces all three stored bases together and resets the
 * count, and the getters append resource-defined paths where needed.
 */
package com.zalrorix.newdnstwitter_standard0package729.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.zalrorix.newdnstwitter_standard0package729.R;

@SuppressLint("WorldWriteableFiles")
/**
 * TODO  地址管理类
 *
 */
public class UrlControlUtil {
	/**
	 * This context is used both to open the preferences and to read string resources.
	 */
	private Context context;
	
	private final static String URL_PREFERENCES = "Url_Preferences";
	private final static String MAIN_URL = "main_url";
	private final static String LOGIN_URL = "login_url";
	private final static String MESSAGE_URL = "message_url";
	private final static String URL_CHECK_COUNT = "url_check_count";
	
	
	/**
	 * Created lazily on the first getInstance call and then kept for the life of the process.
	 */
	private static UrlControlUtil urlUtil = null;
	
	private UrlControlUtil(Context context){
		this.context = context;
	}
	
	public static UrlControlUtil getInstance(Context context){
		
		// Only the first call's context is kept; the contexts passed to later calls are ignored.
		if(null == urlUtil){
			urlUtil = new UrlControlUtil( context);
		}
		
		
		
		return urlUtil;
		
	}
	

	
	/**
	 * 获得主站地址
	 * 
	 * @return
	 */
	public String getMainUrl() {
		@SuppressWarnings("deprecation")
		SharedPreferences preferences = this.context.getSharedPreferences(URL_PREFERENCES,
				Context.MODE_PRIVATE);
		String mainUrl = preferences.getString(MAIN_URL, "");
		// A missing or empty stored base falls back to R.string.mainurl_replace, so with nothing
		// saved the result is mainurl_replace followed by mainurl_child.
		if ((null == mainUrl) || mainUrl.equals("")) {
			mainUrl = context.getString(R.string.mainurl_replace);
		}
		return mainUrl + context.getString(R.string.mainurl_child);
	}
	
	/**
	 * TODO 获得主站地址的域名
	 * @return
	 */
	public String getMainUrlDomainName() {
		@SuppressWarnings("deprecation")
		SharedPreferences preferences = this.context.getSharedPreferences(URL_PREFERENCES,
				Context.MODE_PRIVATE);
		String mainUrl = preferences.getString(MAIN_URL, "");
		if ((null == mainUrl) || mainUrl.equals("")) {
			mainUrl = context.getString(R.string.mainurl_replace);
		}
		// Unlike getMainUrl, this returns the base alone, without mainurl_child.
		return mainUrl;
	}
	
	/**
	 * 获取更新地址
	 * 
	 * @return
	 */
	public String getUpDateUrl() {
		// Read only from resources, so setUrl never changes it.
		return context.getString(R.string.update_address);
	}

	/**
	 * TODO 获取上传图片地址
	 * @return
	 */
	public String getMemberUploadFileUrl(){
		@SuppressWarnings("deprecation")
		SharedPreferences preferences = this.context.getSharedPreferences(URL_PREFERENCES,
				Context.MODE_PRIVATE);
		// The upload URL and the member-center URL share the LOGIN_URL base and its
		// memberurl_replace fallback; only the appended suffix differs.
		String memberUrl = preferences.getString(LOGIN_URL, "");
		if ((null == memberUrl) || memberUrl.equals("")) {
			memberUrl = context.getString(R.string.memberurl_replace);
		}
		return memberUrl + context.getString(R.string.memberurl_upload_file_child);
		
	}
	
	/**
	 * 获得会员中心地址
	 * 
	 * @return
	 */
	public String getMemberUrl() {
		@SuppressWarnings("deprecation")
		SharedPreferences preferences = this.context.getSharedPreferences(URL_PREFERENCES,
				Context.MODE_PRIVATE);
		String memberUrl = preferences.getString(LOGIN_URL, "");
		if ((null == memberUrl) || memberUrl.equals("")) {
			memberUrl = context.getString(R.string.memberurl_replace);
		}
		return memberUrl + context.getString(R.string.loginurl_chiled);
	}

	/**
	 * TODO 获得消息分发地址
	 * 
	 * @return
	 */
	public String getMessageUrl() {
		@SuppressWarnings("deprecation")
		SharedPreferences preferences = this.context.getSharedPreferences(URL_PREFERENCES,
				Context.MODE_PRIVATE);
		String messageUrl = preferences.getString(MESSAGE_URL, "");
		if ((null == messageUrl) || messageUrl.equals("")) {
			messageUrl = context.getString(R.string.messageurl_replace);
		}
		// The message base is returned as is, with no suffix.
		return messageUrl ;
	}

	/**
	 * 获得静态资源地址
	 * 
	 * @return
	 */
	public String getStaticUrl() {
		// Comes only from resources and does not depend on the stored bases.
		return context.getString(R.string.static_url);
	}

	/**
	 * 获取地址连接错误的次数
	 * 
	 * @return
	 */
	public int getNetErrorCount() {
		@SuppressWarnings("deprecation")
		SharedPreferences preferences = this.context.getSharedPreferences(URL_PREFERENCES,
				Context.MODE_PRIVATE);
		// Returns 0 when the count has never been written.
		return preferences.getInt(URL_CHECK_COUNT, 0);
	}

	/**
	 * 清空连接错误的次数
	 */
	public void clearNetErrorCount() {
			setNetErrorCount(0);
	}
	
	/**
	 * TODO 设置错误次数
	 * @param count
	 */
	public void setNetErrorCount(int count){
		Log.e("tag", "写入URL_CHECK_COUNT count = "+count);
		@SuppressWarnings("deprecation")
		SharedPreferences preferences = this.context.getSharedPreferences(
				URL_PREFERENCES, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt(URL_CHECK_COUNT, count);
		editor.commit();
	}

	/**
	 * 设置连接地址
	 * 
	 * @param mainUrl
	 * @param loginUrl
	 */
	public void setUrl(String mainUrl, String loginUrl,String MessageUrl) {
		@SuppressWarnings("deprecation")
		SharedPreferences preferences = this.context.getSharedPreferences(URL_PREFERENCES,
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// All three bases and the count go out in one commit, so this method never leaves a partly
		// updated set. A null argument removes its key, so that getter falls back to resources.
		editor.putString(MAIN_URL, mainUrl);
		editor.putString(LOGIN_URL, loginUrl);
		editor.putString(MESSAGE_URL, MessageUrl);
		editor.putInt(URL_CHECK_COUNT, 0);
		editor.commit();
		clearNetErrorCount();
	}

}
