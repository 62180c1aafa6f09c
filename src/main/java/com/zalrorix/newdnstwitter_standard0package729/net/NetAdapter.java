/*
 * Synchronous request helper: it posts the parser's request XML to a fixed URL on the calling
 * thread and returns the parsed entity or null.
 */
package com.zalrorix.newdnstwitter_standard0package729.net;

import android.app.Activity;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;

import java.io.IOException;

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
	 * POST请求报文（UTF-8，与 NetTask.post 相同），返回解析结果；请求失败时返回 null
	 */
	public BaseEntity invokeServerPost() {
		try {
			// A network failure and an unparsable reply both give null, since parser() already
			// maps its own errors to null. Call this off the UI thread because it does network
			// I/O.
			return mParser.parser(NetTask.post(mUrl, mParser.getSendXML()));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
