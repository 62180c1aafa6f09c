package com.zalrorix.newdnstwitter_standard0package729.parse.share;

import android.util.Xml;

import com.zalrorix.newdnstwitter_standard0package729.parse.PoolParse;

import java.io.Serializable;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * 分享：无参时取可分享的微博列表（结果 Vector 的 0 为 ShareList），
 * 带微博类型和内容时取分享微博的结果（0 为 ShareResult）。
 */
public class ShareParse extends PoolParse {
	private String weiboType;
	private String content;

	/** 取可分享的微博列表 */
	public ShareParse() {
	}

	/** 分享微博的url */
	public ShareParse(String weiboType, String content) {
		this.weiboType = weiboType;
		this.content = content;
	}

	@Override
	public String getSendXML() {
		StringBuffer sbf = new StringBuffer();
		sbf.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sbf.append("<dns version=\"\">");
		if (weiboType == null) {
			sbf.append("<mode>34.1</mode>");
		} else {
			sbf.append("<mode>34.2</mode>");
			sbf.append("<weibo_type>").append(weiboType).append("</weibo_type>");
			sbf.append("<content>").append(content.replace("&", "&amp;").replace("<", "&lt;")
					.replace(">", "&gt;")).append("</content>");
		}
		sbf.append("</dns>");
		return sbf.toString();
	}

	@Override
	public Serializable parse(String xml) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		HashMap<String, String> values = new HashMap<String, String>();
		String tag = null;
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.START_TAG) {
				tag = parser.getName();
			} else if (type == XmlPullParser.TEXT && tag != null) {
				values.put(tag, parser.getText());
			} else if (type == XmlPullParser.END_TAG) {
				tag = null;
			}
			type = parser.next();
		}
		Vector<Serializable> v = new Vector<Serializable>();
		if (weiboType == null) {
			v.add(new ShareList(value(values, "weibo_type")));
		} else {
			v.add(new ShareResult(value(values, "result"), value(values, "url"), value(values, "msg")));
		}
		return v;
	}

	private String value(HashMap<String, String> values, String key) {
		return values.containsKey(key) ? values.get(key) : "";
	}
}
