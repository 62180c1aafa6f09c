/*
 * Process-wide settings held in plain static fields, written at startup and from the settings
 * screen and read anywhere. The one method clears the image cache directory on external storage.
 */
package com.zalrorix.newdnstwitter_standard0package729.constant;

import android.os.Environment;

import com.zalrorix.newdnstwitter_standard0package729.util.DnsConstants;
import com.zalrorix.rdbase.message.DatabaseManager;

import java.io.File;

/**
 * 全局共享的运行时参数，由主界面启动时及设置界面写入
 */
public class Constants {

	/** 屏幕宽高（像素） */
	public static int screenWidth;
	public static int screenHeigth;

	/** 资讯、应用、公司的标识与资讯地址（取自 strings.xml） */
	public static String infoId;
	public static String appId;
	public static String infoAddress;
	public static String companyId;

	/** 已登录的手机号码 */
	public static String mobileNumber;
	/** 短信拦截到的验证码，下次弹出输入框时填入 */
	public static String Msg;

	/** 正文字体大小，取 SettingActivity.fontSize 之一；默认中号，与主界面的默认序号1一致 */
	public static String textSize = "m";
	/** 是否全屏阅读 */
	public static boolean isFull;
	/** 是否翻页阅读 */
	public static boolean isTurn;
	/** 是否已登录 */
	public static boolean isLogIn;

	/** 栏目标签选中与未选中时的字号（sp） */
	public static final int toptextsize_click = 18;
	public static final int toptextsize_normal = 15;

	/** 可分享到的微博类型 */
	public static String[] weiboTypes;

	/** 即时消息数据库 */
	public static DatabaseManager myDBManager;

	/**
	 * 清除列表图片的缓存：AsyncImageLoader 保存在SD卡缓存目录中的图片
	 */
	public static void clearAllPhotoListBitmapCache() {
		// Without mounted external storage the cache path cannot be used, so nothing is deleted.
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			return;
		}
		File[] files = new File(DnsConstants.STORAGE_PATH
				+ DnsConstants.CACHE_STORE_PATH).listFiles();
		// listFiles returns null when the directory does not exist.
		if (files != null) {
			for (File file : files) {
				// Only plain files are removed; subdirectories and the directory itself stay.
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}
}
