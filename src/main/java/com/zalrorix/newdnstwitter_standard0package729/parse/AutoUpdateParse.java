/*
 * Builds the version-check request from the values given to the constructor and reads the three
 * answer fields from the reply. getSendXML and parse do not depend on each other. parse walks
 * every start tag and keeps the text of the last update, version and url elements it meets.
 */
package com.zalrorix.newdnstwitter_standard0package729.parse;

import android.util.Xml;

import com.zalrorix.newdnstwitter_standard0package729.constant.Constants;

import java.io.Serializable;
import java.io.StringReader;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * 版本更新检查（mode 7.1），提交本机的版本名、应用 id 与包类型。回复：
 * &lt;dns&gt;&lt;update&gt;yes|no&lt;/update&gt;&lt;version/&gt;&lt;url/&gt;&lt;/dns&gt;。
 * 结果为 Vector ["yes"|"no", 服务器上的版本, 下载地址]
 */
public class AutoUpdateParse extends PoolParse {
	private String versionName;
	private String appId;
	private String packType;

	public AutoUpdateParse(String versionName, String appId, String packType) {
		this.versionName = versionName;
		this.appId = appId;
		this.packType = packType;
	}

	@Override
	public String getSendXML() {
		// versionName, appId and packType are concatenated into the XML unchanged, and string
		// concatenation writes a null value as the text null.
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">"
				+ "<mode>7.1</mode>"
				+ "<from>android/iphone</from>"
				+ "<version>" + versionName + "</version>"
				+ "<app_id>" + appId + "</app_id>"
				+ "<pack_type>" + packType + "</pack_type>"
				+ "<company_id>" + Constants.companyId + "</company_id>"
				+ "</dns>";
	}

	@Override
	public Serializable parse(String xml) throws Exception {
		// Each value stays null when the reply lacks its element, so the result always has three
		// entries, some of which may be null.
		String update = null;
		String version = null;
		String url = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
				.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			if ("update".equals(tag)) {
				// nextText leaves the parser on the element's end tag, so the loop's next call
				// moves past it.
				update = parser.nextText();
			} else if ("version".equals(tag)) {
				version = parser.nextText();
			} else if ("url".equals(tag)) {
				url = parser.nextText();
			}
		}
		Vector<String> result = new Vector<String>();
		result.add(update);
		result.add(version);
		result.add(url);
		return result;
	}
}
