/*
 * Sends a password-reset request for an email address and reads the reply into a ResultEntity.
 * getSendXML builds the request from the email and app name given to the constructor, plus the app
 * and info ids from Constants. myParser fills result and msg from the reply and turns the short
 * codes "y" and "n" into "yes" and "no".
 */
package com.zalrorix.newdnstwitter_standard0package729.parser;

import android.text.TextUtils;

import com.zalrorix.newdnstwitter_standard0package729.constant.Constants;
import com.zalrorix.newdnstwitter_standard0package729.model.ResultEntity;

import java.io.IOException;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** 邮箱找回密码的 */
public class EmailFindPasswordBackParser extends AbstractBaseParser {
	/** 根元素 **/
	private final String DNS = "dns";
	/** 结果元素 **/
	private final String RESULT = "result";
	/** 结果信息元素 **/
	private final String MSG = "msg";

	/**
	 * The email is HTML-escaped when sent; the app name is inserted as is.
	 */
	private String mEmail;
	private String mAppName;

	public EmailFindPasswordBackParser(String email, String app_name) {
		mEmail = email;
		mAppName = app_name;
	}

	@Override
	public String getSendXML() {
		StringBuffer sbf = new StringBuffer();
		sbf.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sbf.append("<dns>");
		sbf.append("<mode>2.5</mode>");
		sbf.append("<userName>");
		// htmlEncode escapes characters such as < and & so the address cannot break the request
		// XML.
		sbf.append(TextUtils.htmlEncode(mEmail));
		sbf.append("</userName>");
		sbf.append("<app_id>");
		sbf.append(Constants.appId);
		sbf.append("</app_id>");
		sbf.append("<infoId>");
		sbf.append(Constants.infoId);
		sbf.append("</infoId>");
		sbf.append("<productName>");
		sbf.append(mAppName);
		sbf.append("</productName>");
		sbf.append("</dns>");
		return sbf.toString();
	}

	@Override
	public String getBackTestXML() {
		// A sample successful reply with result "yes" and a message.
		StringBuffer sbf = new StringBuffer();
		sbf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sbf.append("<dns>");
		sbf.append("<result>yes</result>");
		sbf.append("<msg>重置密码邮件已经发到您的邮箱中,请查收!</msg>");
		sbf.append("</dns>");
		return sbf.toString();
	}

	@Override
	public BaseEntity myParser(XmlPullParser xmlPullParser)
			throws XmlPullParserException, IOException {
		int type;
		String tag = null;
		ResultEntity tmpResultEntity = null;
		try {
			// move to first event
			xmlPullParser.nextTag();

			// get event type
			type = xmlPullParser.getEventType();

			while (type != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_DOCUMENT) {
					xmlPullParser.nextTag();
				} else if (type == XmlPullParser.START_TAG) {// 開始
					tag = xmlPullParser.getName();
					// The entity exists only after the dns root opens; result and msg are read
					// inside it.
					if (DNS.equals(tag)) {
						tmpResultEntity = new ResultEntity();
					}
				} else if (type == XmlPullParser.TEXT) {
					String value = xmlPullParser.getText();
					if (RESULT.equals(tag)) {
						// Example: "y" becomes "yes" and "n" becomes "no"; any other value, such
						// as "yes", is stored unchanged.
						if(value.equals("y")){
							value = "yes";
						}
						if(value.equals("n")){
							value = "no";
						}
						tmpResultEntity.result = value;
					} else if (MSG.equals(tag)) {
						tmpResultEntity.msg = value;
					}
				} else if (type == XmlPullParser.END_TAG) {// 結束
					// Clearing the tag keeps whitespace after a closing element from overwriting
					// result or msg.
					tag = "";
				}
				type = xmlPullParser.next();
			}

		} catch (XmlPullParserException e) {
			// Parser or I/O errors are printed and the method returns null.
			e.printStackTrace();
			tmpResultEntity = null;
		} catch (IOException e) {
			e.printStackTrace();
			tmpResultEntity = null;
		}
		return tmpResultEntity;
	}
}
