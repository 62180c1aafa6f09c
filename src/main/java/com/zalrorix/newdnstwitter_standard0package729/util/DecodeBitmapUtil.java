/*
 * Instance wrapper around BitmapFactory.decodeFile, which loads the image at full size with no
 * sampling or decode options.
 */
package com.zalrorix.newdnstwitter_standard0package729.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 从文件解码图片
 */
public class DecodeBitmapUtil {

	/**
	 * 解码指定路径的图片文件，无法解码时返回 null
	 */
	public Bitmap decodeBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
