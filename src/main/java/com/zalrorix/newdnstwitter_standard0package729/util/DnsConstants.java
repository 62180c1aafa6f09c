/*
 * Shared constants used across the util classes: SharedPreferences file names and keys, the
 * external-storage root and its image cache subfolder, the page size, activity request codes and
 * result status codes.
 */
package com.zalrorix.newdnstwitter_standard0package729.util;

import android.os.Environment;

public class DnsConstants {
	
	/** TODO Start: 配置 文件 名及Key */
	public static final String SCREEN_WIDTH_FILE_NAME = "screen.width.file.name";
	/**
	 * Each setting lives in its own preferences file, paired with a key of the same stem further
	 * down.
	 */
	public static final String SCREEN_HEIGHT_FILE_NAME = "screen.height.file.name";
	public static final String USER_ID_FILE_NAME = "user.id.file.name";
	public static final String USER_NAME_FILE_NAME = "user.name.file.name";
	public static final String PASS_WORD_FILE_NAME = "pass.word.file.name";
	public static final String FIRST_INSTALL_FILE_NAME = "first.install.file.name";
	public static final String CHANGE_SKIN_FILE_NAME = "change.skin.file.name";
	public static final String SCREEN_WIDTH_KEY_VALUE = "screen.width.key.value";
	public static final String SCREEN_HEIGHT_KEY_VALUE = "screen.height.key.value";
	public static final String USER_ID_KEY_VALUE = "user.id.key.value";
	public static final String USER_NAME_KEY_VALUE = "user.name.key.value";
	public static final String PASS_WORD_KEY_VALUE = "pass.word.key.value";
	/**
	 * FirstInstallUtil reads this key with a default of true when it is absent.
	 */
	public static final String FIRST_INSTALL_KEY_VALUE = "first.install.key.value";
	public static final String CHANGE_SKIN_KEY_VALUE = "change.skin.key.value";
	/** TODO End: 配置 文件 名及Key */
	
	/** TODO Start: 存储卡路径 */
	public static final String STORAGE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/** TODO End: 存储卡路径 */
	
	/** TODO Start: 缓存路径 */
	public static final String CACHE_STORE_PATH = "/dns/PD_StandardRD/cache/";
	/** TODO End: 缓存路径 */
	
	/** TODO Start: 每页加载数目 */
	public static final int ONE_PAGE_ITEM_COUNT = 20;
	/** TODO End: 每页加载数目 */
	
	/** TODO Start: activity回传标识 */
	public static final int GO_TO_REGISTER_ACTIVITY_REQUEST_CODE = 5;
	/**
	 * The request codes continue on from the register code 5; keep them distinct so a result
	 * handler can tell the launched activities apart.
	 */
	public static final int GO_TO_FIND_PASSWORD_ACTIVITY_REQUEST_CODE = 6;
	public static final int GO_TO_MODIFY_PASSWORD_ACTIVITY_REQUEST_CODE = 7;
	/** TODO End: activity回传标识 */
	
	/** TODO Start: 返回值标识 */
	public static final int STATUS_SUCCESS = 0;
	/**
	 * DnsResult starts with status -1, which matches neither STATUS_SUCCESS nor STATUS_FAILD, so a
	 * result that was never filled in can be told apart.
	 */
	public static final int STATUS_FAILD = -2;
	/** TODO End: 返回值标识 */
	
	public static final long LOADING_TIME = 1000;

}
