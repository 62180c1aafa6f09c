/*
 * Builds a password-change request carrying a phone number, a new password and an auth code, and
 * reads the server's reply into a ResultEntity. getSendXML HTML-escapes the three constructor
 * values into the request next to the app and info ids from Constants. myParser reads result and
 * msg with a pull parser, based on the element opened last. Only "true" is rewritten, to "yes";
 * every other result text is stored as received.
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

/**
 * 用于发送和解析重置密码的xml,发送时isReset = 1。
 */
public class ModifyPasswordParser extends AbstractBaseParser {
	/** 根元素 **/
    private final String DNS = "dns";
	/** 结果元素 **/
	private final String RESULT = "result";

	/** 结果信息元素 **/
	private final String MSG = "msg";

	/**
	 * These are used only by getSendXML; myParser does not read them.
	 */
	private String mUserName;
	private String mPassWord;
	private String mAuthCode;
	public ModifyPasswordParser(String userName, String password,String authCode) {
		this.mUserName = userName;
		this.mPassWord = password;
		this.mAuthCode = authCode;
	}

	@Override
	public String getSendXML() {
		StringBuffer sbf = new StringBuffer();
		sbf.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sbf.append("<dns>");
		sbf.append("<mode>2.31</mode>");
		sbf.append("<tel>");
		sbf.append(TextUtils.htmlEncode(mUserName));
		sbf.append("</tel>");
		sbf.append("<password>");
		sbf.append(TextUtils.htmlEncode(mPassWord));
		sbf.append("</password>");
		sbf.append("<auth_code>");
		// The auth code is escaped like the credentials, so any characters it holds stay inside
		// the element.
		sbf.append(TextUtils.htmlEncode(mAuthCode));
		sbf.append("</auth_code>");
		sbf.append("<app_id>");
		sbf.append(Constants.appId);
		sbf.append("</app_id>");
		sbf.append("<infoId>");
		sbf.append(Constants.infoId);
		sbf.append("</infoId>");
		// The isReset flag and the mode value are what set this request apart from the one
		// RegisterParser builds, which sends mode 2.3 and isReset 0.
		sbf.append("<isReset>");
		sbf.append("1");
		sbf.append("</isReset>");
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
		sbf.append("<msg>修改成功!</msg>");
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
						// Example: "true" becomes "yes", while "false" is stored as "false", not
						// "no".
						if(value.equals("true")){
							value = "yes";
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
