/*
 * Builds the comment-post request from the item id, reply id, text and user name, escaping each
 * value, then reads result and msg from the reply. parse remembers the most recently opened tag
 * and copies the text events inside result or msg elements. The second entry is result itself when
 * it equals "yes", and the msg text otherwise.
 */
package com.zalrorix.newdnstwitter_standard0package729.parse.comment;

import android.util.Xml;

import com.zalrorix.newdnstwitter_standard0package729.parse.PoolParse;

import java.io.Serializable;
import java.io.StringReader;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * 发表评论：把评论（或对某条评论的回复）发给服务器。
 * 结果 Vector：0 为服务器的 result，1 为 "yes"（发表成功）或服务器给的提示。
 */
public class SendCommentParse extends PoolParse {
	private final String RESULT = "result";
	private final String MSG = "msg";

	private String itemId;
	// 回复的评论 id，发表新评论时为 ""
	private String replyCommentId;
	private String text;
	private String userName;

	public SendCommentParse(String itemId, String replyCommentId, String text, String userName) {
		this.itemId = itemId;
		this.replyCommentId = replyCommentId;
		this.text = text;
		this.userName = userName;
	}

	@Override
	public String getSendXML() {
		StringBuffer sbf = new StringBuffer();
		sbf.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sbf.append("<dns version=\"\">");
		sbf.append("<mode>33.1</mode>");
		sbf.append("<from>android</from>");
		sbf.append("<item_id>").append(escape(itemId)).append("</item_id>");
		sbf.append("<reply_id>").append(escape(replyCommentId)).append("</reply_id>");
		sbf.append("<content>").append(escape(text)).append("</content>");
		sbf.append("<user_name>").append(escape(userName)).append("</user_name>");
		sbf.append("</dns>");
		return sbf.toString();
	}

	/**
	 * A null value becomes an empty element. & is replaced first so that the entities added for <
	 * and > are not escaped a second time. For example, "a<b&c" becomes "a&lt;b&amp;c".
	 */
	private String escape(String value) {
		return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public Serializable parse(String xml) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		// Both start as "", so a missing element gives an empty string rather than null.
		String result = "";
		String msg = "";
		String tag = null;
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.START_TAG) {
				tag = parser.getName();
			} else if (type == XmlPullParser.TEXT) {
				if (RESULT.equals(tag)) {
					result = parser.getText();
				} else if (MSG.equals(tag)) {
					msg = parser.getText();
				}
			} else if (type == XmlPullParser.END_TAG) {
				// Clearing tag at every end tag stops whitespace between elements, such as a line
				// break after </result>, from overwriting result or msg.
				tag = null;
			}
			type = parser.next();
		}
		Vector<String> v = new Vector<String>();
		v.add(result);
		// For example, result "no" with a msg gives ["no", msg], while result "yes" gives ["yes",
		// "yes"].
		v.add("yes".equals(result) ? result : msg);
		return v;
	}
}
