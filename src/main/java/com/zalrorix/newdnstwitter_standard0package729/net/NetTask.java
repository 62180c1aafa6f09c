/*
 * Background request that posts a parser's XML to the main server, or to the update address for
 * AUTO_UPDATE. It hands the parsed Vector, with the request type and channel, to the result
 * listener on the UI thread. The static post() is also the shared HTTP call used by NetAdapter and
 * DownloadTask. setBackResultInterface must run before execute.
 */
package com.zalrorix.newdnstwitter_standard0package729.net;

import android.app.Activity;
import android.os.AsyncTask;

import com.zalrorix.newdnstwitter_standard0package729.parse.PoolParse;
import com.zalrorix.newdnstwitter_standard0package729.util.UrlControlUtil;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

/**
 * 网络请求线程：把解析类的请求 XML 提交到主站（版本更新提交到更新地址），解析回复，
 * 在 UI 线程上以 backResultInterface(结果, {请求类型, 频道}) 交回。
 * 请求或解析失败时交回首个元素为 "error" 的 Vector。
 */
public class NetTask extends AsyncTask<String, Integer, Vector> {

	/** 请求类型（频道请求在 MIN_CHANNEL 与 MAX_CHANNEL 之间） */
	public static final Integer NETWORK_GET_NEWS = 1;
	public static final Integer NETWORK_GET_MAGAZINES = 2;
	public static final Integer NETWORK_GET_PICTORIAL_LIST = 3;
	public static final Integer NETWORK_GET_COMMENT_LIST = 4;
	public static final Integer NETWORK_GET_VOTE_LIST = 5;
	public static final Integer NETWORK_GET_VOTE_INFO = 11;
	public static final Integer NETWORK_GET_ORDERLIST = 7;
	public static final Integer AUTO_UPDATE = 8;
	public static final Integer NETWORK_GET_SHARELIST = 9;
	public static final Integer NETWORK_GET_SHARERESUTL = 10;
	public static final Integer MAX_CHANNEL = 6;
	public static final Integer MIN_CHANNEL = 0;

	private NetWorkResultInterface nwri;
	private PoolParse mParse;
	private Activity mActivity;
	private int[] networkStyles;

	public NetTask() {
	}

	public void setBackResultInterface(NetWorkResultInterface nwri,
			PoolParse parse, Activity activity) {
		this.nwri = nwri;
		this.mParse = parse;
		this.mActivity = activity;
	}

	/**
	 * @param params
	 *            请求类型，频道（省略时为 0）
	 */
	@Override
	protected Vector doInBackground(String... params) {
		// The first argument is required and must be numeric; a bad value throws here, outside the
		// try, so no error Vector is returned.
		int type = Integer.parseInt(params[0]);
		int channel = params.length > 1 ? Integer.parseInt(params[1]) : 0;
		// Kept in a field because onPostExecute receives only the result; AsyncTask makes this
		// write visible on the UI thread.
		networkStyles = new int[] { type, channel };
		UrlControlUtil urlUtil = UrlControlUtil.getInstance(mActivity);
		// type is boxed and compared by value: "8" selects the update address and any other type
		// the main one.
		String url = AUTO_UPDATE.equals(type) ? urlUtil.getUpDateUrl() : urlUtil
				.getMainUrl();
		try {
			// A reply that parses to something other than a Vector fails the cast and also yields
			// the error Vector.
			return (Vector) mParse.parse(post(url, mParse.getSendXML()));
		} catch (Exception e) {
			e.printStackTrace();
			Vector error = new Vector();
			error.add("error");
			return error;
		}
	}

	@Override
	protected void onPostExecute(Vector result) {
		nwri.backResultInterface(result, networkStyles);
	}

	/**
	 * 以 POST 提交请求文本（UTF-8），返回回复文本（UTF-8）
	 * 
	 * @throws IOException
	 *             连接失败或服务器返回错误状态
	 */
	public static String post(String address, String sendText)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address)
				.openConnection();
		try {
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("content-type", "text/html");
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
					conn.getOutputStream(), "UTF-8"));
			bw.write(sendText);
			// Closing the writer sends the whole body before the reply is requested.
			bw.close();
			// HttpURLConnection throws IOException here for error statuses, which is how a server
			// error reaches callers.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] b = new byte[256];
			int len;
			while ((len = is.read(b)) >= 0) {
				baos.write(b, 0, len);
			}
			is.close();
			// Decoding once, after all bytes are collected, avoids splitting multi-byte UTF-8
			// characters across the 256-byte reads.
			return new String(baos.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
