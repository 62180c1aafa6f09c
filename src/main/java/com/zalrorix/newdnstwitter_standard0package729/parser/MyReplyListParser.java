/*
 * Sends the member id with the app and info ids in a mode 2.7 request and turns the reply into a
 * ReplyListEntity holding one ReplyEntity per reply element. A single pull loop does the parsing:
 * the last start tag seen decides which field of the current reply a text event fills. A reply
 * joins the list when its end tag arrives. Any XML or IO error is printed and yields null instead
 * of a partial list.
 */
package com.zalrorix.newdnstwitter_standard0package729.parser;

import com.zalrorix.newdnstwitter_standard0package729.constant.Constants;
import com.zalrorix.newdnstwitter_standard0package729.model.ReplyEntity;
import com.zalrorix.newdnstwitter_standard0package729.model.ReplyListEntity;

import java.io.IOException;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 我的回复：发送会员ID，解析别人对该会员评论的回复列表
 */
public class MyReplyListParser extends AbstractBaseParser {
	/** 根元素 **/
	private final String DNS = "dns";
	/** 一条回复 **/
	private final String REPLY = "reply";
	/** 回复人 **/
	private final String USER = "user";
	/** 回复时间 **/
	private final String TIME = "time";
	/** 被回复的我的评论 **/
	private final String COMMENT = "comment";
	/** 回复内容 **/
	private final String CONTENT = "content";

	/**
	 * Goes into the userId element of the request as passed.
	 */
	private String mUserId;

	public MyReplyListParser(String userId) {
		this.mUserId = userId;
	}

	@Override
	public String getSendXML() {
		StringBuffer sbf = new StringBuffer();
		sbf.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sbf.append("<dns>");
		sbf.append("<mode>2.7</mode>");
		sbf.append("<userId>");
		sbf.append(mUserId);
		sbf.append("</userId>");
		sbf.append("<app_id>");
		sbf.append(Constants.appId);
		sbf.append("</app_id>");
		sbf.append("<infoId>");
		sbf.append(Constants.infoId);
		sbf.append("</infoId>");
		sbf.append("</dns>");
		return sbf.toString();
	}

	@Override
	public String getBackTestXML() {
		return null;
	}

	@Override
	public BaseEntity myParser(XmlPullParser xmlPullParser)
			throws XmlPullParserException, IOException {
		int type;
		String tag = null;
		ReplyListEntity tmpListEntity = null;
		ReplyEntity tmpReplyEntity = null;
		try {
			// move to first event
			xmlPullParser.nextTag();

			// get event type
			type = xmlPullParser.getEventType();

			while (type != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_DOCUMENT) {
					xmlPullParser.nextTag();
				} else if (type == XmlPullParser.START_TAG) {// 開始
					// tag is remembered for the TEXT events that follow; dns creates the list
					// entity, reply starts a fresh entry, and any other tag only updates tag.
					tag = xmlPullParser.getName();
					if (DNS.equals(tag)) {
						tmpListEntity = new ReplyListEntity();
					} else if (REPLY.equals(tag)) {
						tmpReplyEntity = new ReplyEntity();
					}
				} else if (type == XmlPullParser.TEXT) {
					String value = xmlPullParser.getText();
					if (USER.equals(tag)) {
						tmpReplyEntity.user = value;
					} else if (TIME.equals(tag)) {
						tmpReplyEntity.time = value;
					} else if (COMMENT.equals(tag)) {
						tmpReplyEntity.comment = value;
					} else if (CONTENT.equals(tag)) {
						tmpReplyEntity.content = value;
					}
				} else if (type == XmlPullParser.END_TAG) {// 結束
					if (REPLY.equals(xmlPullParser.getName())) {
						tmpListEntity.list.add(tmpReplyEntity);
					}
					// Resetting tag after every end tag stops whitespace between elements, e.g.
					// the newline after the time end tag, from overwriting time with blank text.
					tag = "";
				}
				type = xmlPullParser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
			tmpListEntity = null;
		} catch (IOException e) {
			e.printStackTrace();
			tmpListEntity = null;
		}
		return tmpListEntity;
	}
}
