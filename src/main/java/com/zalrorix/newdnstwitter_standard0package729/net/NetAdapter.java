package com.zalrorix.newdnstwitter_standard0package729.net;

import android.app.Activity;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步的服务器请求：在调用者的（后台）线程中把解析器的请求报文POST到URL，返回解析出的实体。
 * 不操作界面。
 */
public class NetAdapter {

	private AbstractBaseParser mParser;
	private String mUrl;

	/**
	 * activity 不被使用：请求在调用者线程中完成，不弹出任何界面
	 */
	public NetAdapter(Activity activity, AbstractBaseParser parser, String url) {
		mParser = parser;
		mUrl = url;
	}

	/**
	 * POST请求报文（UTF-8），返回解析结果；请求失败时返回 null
	 */
	public BaseEntity invokeServerPost() {
		String back = post(mParser.getSendXML());
		if (back == null) {
			return null;
		}
		return mParser.parser(back);
	}

	private String post(String sendtext) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("content-type", "text/html");
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			Writer writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
			writer.write(sendtext);
			writer.close();
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] b = new byte[256];
			int len;
			while ((len = is.read(b)) >= 0) {
				baos.write(b, 0, len);
			}
			is.close();
			return new String(baos.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
