/*
 * Sends a login request with a phone number and password and reads the reply into a ResultEntity
 * holding result, msg and user_id. getSendXML HTML-escapes both credentials and adds the app and
 * info ids from Constants. myParser fills the entity using a pull parser. In the result it turns
 * "true" into "yes" and the codes "1", "2" and "3" into "no". Parser or I/O failures return null.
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

public class LoginInParser extends AbstractBaseParser {
	/** 根元素 **/
	private final String DNS = "dns";

	/** 结果元素 **/
	private final String RESULT = "result";

	/** 结果信息元素 **/
	private final String MSG = "msg";

	/** 用户ID元素 **/
	private final String USER_ID = "userId";

	/**
	 * The user name is sent in the tel element.
	 */
	private String mUserName;
	private String mPassWord;

	public LoginInParser(String userName, String password) {
		this.mUserName = userName;
		this.mPassWord = password;
	}

	@Override
	public String getSendXML() {
		StringBuffer sbf = new StringBuffer();
		sbf.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sbf.append("<dns>");
		sbf.append("<mode>2.4</mode>");
		sbf.append("<tel>");
		sbf.append(TextUtils.htmlEncode(mUserName));
		sbf.append("</tel>");
		sbf.append("<password>");
		// Escaping matters here because a password may contain &, < or quotes that would otherwise
		// break the request XML.
		sbf.append(TextUtils.htmlEncode(mPassWord));
		sbf.append("</password>");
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
		// A sample successful reply that includes a user id.
		StringBuffer sbf = new StringBuffer();
		sbf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sbf.append("<dns>");
		sbf.append("<result>yes</result>");
		sbf.append("<msg>登录成功!</msg>");
		sbf.append("<userId>0001</userId>");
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
					// The entity is created when the dns root opens; later fields are written into
					// it.
					if (DNS.equals(tag)) {
						tmpResultEntity = new ResultEntity();
					}
				} else if (type == XmlPullParser.TEXT) {
					String value = xmlPullParser.getText();
					if (RESULT.equals(tag)) {
						// Example: "true" becomes "yes" and "2" becomes "no"; anything else, such
						// as "yes" or "0", passes through unchanged.
						if(value.equals("true")){
							value = "yes";
						}
						if(value.equals("1") || value.equals("2") || value.equals("3")){
							value = "no";
						}
						tmpResultEntity.result = value;
					} else if (MSG.equals(tag)) {
						tmpResultEntity.msg = value;
					}else if (USER_ID.equals(tag)) {
						// user_id is set only if the reply contains a userId element.
						tmpResultEntity.user_id = value;
					}
				} else if (type == XmlPullParser.END_TAG) {// 結束
					// Clearing the tag keeps whitespace after a closing element from overwriting
					// the field just read.
					tag = "";
				}
				type = xmlPullParser.next();
			}

		} catch (XmlPullParserException e) {
			// Parser or I/O errors are printed and turn the result into null.
			e.printStackTrace();
			tmpResultEntity = null;
		} catch (IOException e) {
			e.printStackTrace();
			tmpResultEntity = null;
		}
		return tmpResultEntity;
	}

}
