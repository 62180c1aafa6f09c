/*
 * Checks whether external storage is mounted and creates directories under
 * DnsConstants.STORAGE_PATH, appending the given path to it directly.
 */
package com.zalrorix.newdnstwitter_standard0package729.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * SD卡目录操作
 */
public class FolderOper {

	/**
	 * SD卡是否已挂载可用
	 */
	public static boolean isExistSdcard(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 在SD卡根目录下创建目录（含上级目录），如 "/dns/PD_StandardRD/cache/"
	 */
	public static void createSDCardDir(String path) {
		File dir = new File(DnsConstants.STORAGE_PATH + path);
		// mkdirs also creates every missing parent directory along the path.
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
