/*
 * Builds the login request XML and parses the server's reply into a LoginResult. getSendXML wraps
 * the password, infoId and app id in a <dns> request with mode 2.1. myParser walks the pull-parser
 * events, creates the result at the <dns> start tag, and fills tel, result and msg from the text
 * that directly follows each of those start tags. getBackTestXML returns a canned reply in the
 * same shape that myParser reads.
 */
package com.zalrorix.newdnstwitter_standard0package729.login;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/***
 * 用户登录
 */
public class LoginParser extends AbstractBaseParser {
	// 根节点
	private final String DNS = "dns";

	private final String TEL = "tel";
	private final String RESULT = "result";
	private final String MSG = "msg";

	private String password = "";
	private String infoid = "";
	private String appId = "";

	public LoginParser(String password, String infoid, String appid) {
		this.password = password;
		this.infoid = infoid;
		this.appId = appid;
	}

	@Override
	public BaseEntity myParser(XmlPullParser _parser)
			throws XmlPullParserException, IOException {
		int type = _parser.getEventType();
		LoginResult loginResult = null;
		String tagName = "";
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:

				break;
			case XmlPullParser.START_TAG:
				// tagName remembers the last opened element so the next TEXT event knows which
				// field it belongs to.
				tagName = _parser.getName();

				if (DNS.equals(tagName)) {
					loginResult = new LoginResult();
				}

				break;
			case XmlPullParser.END_TAG:
				_parser.getName();
				break;
			case XmlPullParser.TEXT:
				String text = _parser.getText();
				if (TEL.equals(tagName)) {
					loginResult.setTel(text);
				} else if (RESULT.equals(tagName)) {
					loginResult.setResult(text);
				} else if (MSG.equals(tagName)) {
					loginResult.setMsg(text);
				}
				// Clearing the tag means only the first text after a start tag is used. For
				// example, in "<tel>1</tel>\n<result>", the newline after </tel> finds no tag and
				// is ignored instead of overwriting tel.
				tagName = null;
				break;
			}
			type = _parser.next();
		}

		return loginResult;
	}

	@Override
	public String getSendXML() {
		StringBuffer sb = new StringBuffer();

		// Request body uses a <dns> root with mode, password, infoId and app_id. User values are
		// escaped, so "a<b" is sent as "a&lt;b".
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<dns>");
		sb.append("<mode>2.1</mode>");
		sb.append("<password>").append(escapeXml(password)).append("</password>");
		sb.append("<infoId>").append(escapeXml(infoid)).append("</infoId>");
		sb.append("<app_id>").append(escapeXml(appId)).append("</app_id>");
		sb.append("</dns>");

		return sb.toString();
	}

	// 转义XML特殊字符，避免用户输入破坏请求结构
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// "&" must be replaced first. Otherwise the "&lt;" produced afterwards would turn into
		// "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	@Override
	public String getBackTestXML() {
		StringBuffer sb = new StringBuffer();

		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<dns>");
		sb.append("<tel>13800000000</tel>");
		sb.append("<result>true</result>");
		sb.append("<msg>Login Success</msg>");
		sb.append("</dns>");

		return sb.toString();
	}

}
