/*
 * Loads an image by URL from three sources in turn: an in-memory soft-reference map and a cache
 * file, both keyed by Md5Util.md5 of the URL, and then a download on a new thread. A hit returns
 * the Drawable at once. A download makes loadDrawable return null and later hands the image to
 * ImageCallback through a Handler on the caller's thread, saving it as PNG when isSaveIcon is set.
 */
package com.zalrorix.newdnstwitter_standard0package729.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {
	/**
	 * The map is synchronized because the download thread writes while the caller reads. Once the
	 * VM clears a soft reference, the entry stays but get() returns null, so the lookup falls
	 * through to disk.
	 */
	private Map<String, SoftReference<Drawable>> imageCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	public Drawable loadDrawable(final String imageUrl,
			final Context context, final boolean isSaveIcon,
			final ImageCallback callback) {
		
		final String md5Url = Md5Util.md5(imageUrl);
		if (imageCache.containsKey(md5Url)) {
			SoftReference<Drawable> softReference = imageCache.get(md5Url);
			if (softReference.get() != null) {
				return softReference.get();
			}
		}
		
		// A disk hit is decoded and returned without being put into imageCache, so every later
		// call reads the file again.
		if(FolderOper.isExistSdcard(context)){
			File file = new File(DnsConstants.STORAGE_PATH + DnsConstants.CACHE_STORE_PATH + md5Url);
			if(file.exists()){
				DecodeBitmapUtil bitmapUtil = new DecodeBitmapUtil();
				Bitmap bitmap = bitmapUtil.decodeBitmap(file.getAbsolutePath());
				return new BitmapDrawable(bitmap);
			}
		}


		// The no-argument Handler binds to the calling thread's Looper, so loadDrawable must run
		// on a thread that has one; the callback receives md5Url, not imageUrl, as its second
		// argument.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				callback.imageLoaded((Drawable) message.obj, md5Url);
			}
		};
		
		if(!imageCache.containsKey(imageUrl)){
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = loadImageFromUrl(imageUrl,md5Url,context,isSaveIcon);
				// A failed download stores a reference to null, which the lookup at the top treats
				// as a miss.
				imageCache.put(md5Url, new SoftReference<Drawable>(drawable));
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();
		}

		return null;
	}
	
	protected Drawable loadImageFromUrl(String imageUrl, Context context,
			boolean isSaveIcon) {
		return loadImageFromUrl(imageUrl, Md5Util.md5(imageUrl), context, isSaveIcon);
	}

	protected Drawable loadImageFromUrl(String imageUrl, String savePhotoName, Context context,
			boolean isSaveIcon) {
		try {
			Drawable draw = null;
			try {
				// The text null or an empty URL skips the download and yields null.
				if (!imageUrl.equals("null") && !imageUrl.equals("")) {

					URL url = new URL(imageUrl);

					HttpURLConnection httpcon = (HttpURLConnection) url
							.openConnection();
					httpcon.setConnectTimeout(30000);
					try (InputStream in = httpcon.getInputStream()) {
						draw = Drawable.createFromStream(in, "src");
					} finally {
						httpcon.disconnect();
					}

					// 保存图片至SD卡
					if (draw != null && isSaveIcon) {
						if (FolderOper.isExistSdcard(context)) { // sd卡存在
							try {
								FolderOper
										.createSDCardDir(DnsConstants.CACHE_STORE_PATH);
							} catch (Exception e) {
								e.printStackTrace();
							}
							File iconFile = new File(DnsConstants.STORAGE_PATH
									+ DnsConstants.CACHE_STORE_PATH
									+ savePhotoName);
							// Saving requires the decoded image to be a BitmapDrawable; PNG is
							// lossless, so the quality value 100 has no effect.
							BitmapDrawable bitmapDrawable = (BitmapDrawable) draw;
							Bitmap bitMap = bitmapDrawable.getBitmap();
							BufferedOutputStream buffOutputStream = new BufferedOutputStream(
									new FileOutputStream(iconFile));
							try {
								bitMap.compress(Bitmap.CompressFormat.PNG, 100,
										buffOutputStream);
								buffOutputStream.flush();
							} finally {
								buffOutputStream.close();
							}
						}
					}
				}
			} catch (Exception e) {

				// 从SD卡中删除图片
				File iconFile = new File(DnsConstants.STORAGE_PATH
						+ DnsConstants.CACHE_STORE_PATH + savePhotoName);
				// Any failure, including one in the middle of a write, deletes the cache file of
				// this name so that a truncated image is not decoded from disk later.
				if (iconFile.exists()) {
					iconFile.delete();
				}

				e.printStackTrace();
				draw = null;
			}
			return draw;
		}finally{
		}
	}
}
