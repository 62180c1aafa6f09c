/*
 * Builds the channel-order request, which carries only the company id, and turns the reply into a
 * Vector of sections in reply order. parse creates an entity at each section start tag. It sets
 * the section_id and section_name that follow on the newest one.
 */
package com.zalrorix.newdnstwitter_standard0package729.parse.tagconfig;

import android.util.Xml;

import com.zalrorix.newdnstwitter_standard0package729.constant.Constants;
import com.zalrorix.newdnstwitter_standard0package729.parse.PoolParse;

import java.io.Serializable;
import java.io.StringReader;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * 频道顺序（mode 1.1）。回复：
 * &lt;dns&gt;&lt;section&gt;&lt;section_id/&gt;&lt;section_name/&gt;&lt;/section&gt;...&lt;/dns&gt;，
 * 结果为按顺序排列的 TagConfigEntity 的 Vector
 */
public class TagConfigParse extends PoolParse {

	@Override
	public String getSendXML() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">"
				+ "<mode>1.1</mode>"
				+ "<from>android/iphone</from>"
				+ "<company_id>" + Constants.companyId + "</company_id>"
				+ "</dns>";
	}

	@Override
	public Serializable parse(String xml) throws Exception {
		// The Vector is returned empty when the reply has no section.
		Vector<TagConfigEntity> sections = new Vector<TagConfigEntity>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		TagConfigEntity section = null;
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
				.next()) {
			if (type != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			// End tags are not tracked, so fields bind to the most recent section, and the reply
			// must open a section before its section_id or section_name.
			if ("section".equals(tag)) {
				section = new TagConfigEntity();
				sections.add(section);
			} else if ("section_id".equals(tag)) {
				section.setSectionId(parser.nextText());
			} else if ("section_name".equals(tag)) {
				section.setSectionName(parser.nextText());
			}
		}
		// Returned directly as the Vector itself, with the sections in the order the server sent
		// them.
		return sections;
	}
}
