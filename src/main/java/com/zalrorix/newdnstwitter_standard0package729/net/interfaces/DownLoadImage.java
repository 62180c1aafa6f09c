/*
 * Callback for image downloads: onUpload fires once for each finished bitmap with its index and
 * address, and onEnd fires after the last one.
 */
package com.zalrorix.newdnstwitter_standard0package729.net.interfaces;

import android.graphics.Bitmap;

/**
 * 图片下载的回调：每张图片下载完成后交回，全部结束后调用 onEnd
 */
public interface DownLoadImage {
	/**
	 * @param index
	 *            图片地址的序号，或 BitmapEntity 的 uuid
	 * @param tag
	 *            图片地址
	 * @param bitmap
	 *            下载的图片
	 */
	void onUpload(int index, Object tag, Bitmap bitmap);

	void onEnd();
}
