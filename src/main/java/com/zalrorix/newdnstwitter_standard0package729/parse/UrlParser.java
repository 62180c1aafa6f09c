/*
 * Builds the server-address request from the company id in the app's string resources and turns
 * the reply into a UrlBean. myParser walks the given parser from its current event to the end of
 * the document. It fills one UrlBean from the app_url, member_url and message_url elements.
 */
package com.zalrorix.newdnstwitter_standard0package729.parse;

import android.content.Context;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.newdnstwitter_standard0package729.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 取服务器地址（mode 8.1），在连续几次取频道顺序失败后向 static_url 请求。回复：
 * &lt;dns&gt;&lt;app_url/&gt;&lt;member_url/&gt;&lt;message_url/&gt;&lt;/dns&gt;，
 * app_url 与 member_url 为主站、会员中心的域名（不含子路径），message_url 为消息分发的完整地址
 */
public class UrlParser extends AbstractBaseParser {
	/**
	 * Used only to read R.string.companyid when the request is built, so it must be set before
	 * getSendXML runs.
	 */
	private Context mContext;

	public UrlParser(Context context) {
		mContext = context;
	}

	@Override
	public String getSendXML() {
		// Unlike the PoolParse requests, which read Constants.companyId, this request takes the
		// company id from resources.
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">"
				+ "<mode>8.1</mode>"
				+ "<from>android/iphone</from>"
				+ "<company_id>" + mContext.getString(R.string.companyid) + "</company_id>"
				+ "</dns>";
	}

	@Override
	public String getBackTestXML() {
		return null;
	}

	@Override
	public BaseEntity myParser(XmlPullParser xmlPullParser)
			throws XmlPullParserException, IOException {
		UrlBean urlBean = new UrlBean();
		// Parsing starts from the parser's current event, so events the caller has already
		// consumed are not revisited, and a missing element leaves its field null.
		for (int event = xmlPullParser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xmlPullParser
				.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = xmlPullParser.getName();
			// A repeated element overwrites the earlier value, so the last one wins.
			if ("app_url".equals(tag)) {
				urlBean.setAppUrl(xmlPullParser.nextText());
			} else if ("member_url".equals(tag)) {
				urlBean.setMemberUrl(xmlPullParser.nextText());
			} else if ("message_url".equals(tag)) {
				urlBean.setMessageUrl(xmlPullParser.nextText());
			}
		}
		return urlBean;
	}
}
