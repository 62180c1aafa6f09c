/*
 * Background loader whose work is chosen by the types of the execute arguments: parser entities,
 * image addresses or a whole page for offline download. Results pass through onProgressUpdate to
 * the listener that matches the shape of each published value. onPostExecute ends with exactly one
 * listener, taken in file, serialize, image order. Set the listener with the matching
 * setDownloadInterface overload before execute, since the callbacks do not check for null.
 */
package com.zalrorix.newdnstwitter_standard0package729.net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.zalrorix.newdnstwitter_standard0package729.channel.magazine.Magazine;
import com.zalrorix.newdnstwitter_standard0package729.channel.news.NewsPage;
import com.zalrorix.newdnstwitter_standard0package729.net.entity.BitmapEntity;
import com.zalrorix.newdnstwitter_standard0package729.net.entity.SerializeEntity;
import com.zalrorix.newdnstwitter_standard0package729.net.interfaces.DownLoadFile;
import com.zalrorix.newdnstwitter_standard0package729.net.interfaces.DownLoadImage;
import com.zalrorix.newdnstwitter_standard0package729.net.interfaces.DownLoadSerialize;
import com.zalrorix.newdnstwitter_standard0package729.util.UrlControlUtil;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载线程，execute 的参数决定下载内容，回调都在 UI 线程上：
 * <ul>
 * <li>SerializeEntity：提交其解析类的请求到主站，onUpload(formMethod, 解析类, 解析结果)，然后 onEnd()；
 * 请求失败时只调用 onEnd()</li>
 * <li>图片地址（String）或 BitmapEntity：逐张下载，onUpload(序号或 uuid, 地址, 图片)，然后 onEnd()；
 * 下载失败的图片不交回</li>
 * <li>NewsPage 或 Magazine（离线下载）：逐条 onUpload(条目)，然后 onEnd(整页)</li>
 * </ul>
 */
public class DownloadTask extends AsyncTask<Object, Object, Object> {

	private DownLoadFile downLoadFile;
	private DownLoadSerialize downLoadSerialize;
	private DownLoadImage downLoadImage;
	/**
	 * Used only to look up the main server address for parser requests.
	 */
	private Activity mActivity;

	public DownloadTask() {
	}

	/**
	 * Each overload sets one listener and the activity; if several are set, onPostExecute calls
	 * only the first in its order.
	 */
	public void setDownloadInterface(DownLoadFile listener, Activity activity) {
		downLoadFile = listener;
		mActivity = activity;
	}

	public void setDownloadInterface(DownLoadSerialize listener,
			Activity activity) {
		downLoadSerialize = listener;
		mActivity = activity;
	}

	public void setDownloadInterface(DownLoadImage listener, Activity activity) {
		downLoadImage = listener;
		mActivity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		for (int i = 0; i < params.length; i++) {
			Object param = params[i];
			if (param instanceof SerializeEntity) {
				SerializeEntity entity = (SerializeEntity) param;
				try {
					// A failed request or parse only prints the trace; nothing is published for
					// this entity and the loop moves on.
					String reply = NetTask.post(UrlControlUtil.getInstance(mActivity)
							.getMainUrl(), entity.getParse().getSendXML());
					publishProgress(entity.getFormMethod(), entity.getParse(),
							entity.getParse().parse(reply));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (param instanceof BitmapEntity) {
				BitmapEntity entity = (BitmapEntity) param;
				Bitmap bitmap = loadBitmap(entity.getUrl());
				if (bitmap != null) {
					publishProgress(entity.getUuid(), entity.getUrl(), bitmap);
				}
			} else if (param instanceof String) {
				Bitmap bitmap = loadBitmap((String) param);
				if (bitmap != null) {
					// The index is the argument position, so gaps mark failures: with three
					// addresses where the second fails, callbacks arrive for 0 and 2.
					publishProgress(i, param, bitmap);
				}
			} else if (param instanceof NewsPage) {
				for (Object item : ((NewsPage) param).getNewsListItems()) {
					publishProgress(item);
				}
				// Returning here ends the loop, so arguments after a page are never processed, and
				// the page becomes the onEnd value.
				return param;
			} else if (param instanceof Magazine) {
				for (Object item : ((Magazine) param).getMagazineItems()) {
					publishProgress(item);
				}
				return param;
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// A single value can only come from a page entry. Three values are told apart by whether
		// the third is a Bitmap, so a null parse result goes to the serialize listener.
		if (values.length == 1) {
			downLoadFile.onUpload(values[0]);
		} else if (values[2] instanceof Bitmap) {
			downLoadImage.onUpload((Integer) values[0], values[1],
					(Bitmap) values[2]);
		} else {
			downLoadSerialize.onUpload((Integer) values[0], values[1],
					(Serializable) values[2]);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (downLoadFile != null) {
			downLoadFile.onEnd(result);
		} else if (downLoadSerialize != null) {
			downLoadSerialize.onEnd();
		} else if (downLoadImage != null) {
			downLoadImage.onEnd();
		}
	}

	/**
	 * 下载一张图片，失败时返回 null
	 */
	private Bitmap loadBitmap(String address) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(address)
					.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			try {
				InputStream is = conn.getInputStream();
				// decodeStream returns null for data that is not an image, which counts as a
				// failure just like a network error.
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				is.close();
				return bitmap;
			} finally {
				// Runs on both paths, releasing the connection even when decoding throws.
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
