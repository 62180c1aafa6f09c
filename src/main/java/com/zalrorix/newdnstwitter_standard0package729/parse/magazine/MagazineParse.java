/*
 * Builds the magazine-list request from the page, count and type id, plus the screen size and
 * company id held in Constants. The reply becomes one Magazine inside a Vector. parse keeps one
 * marker, in, that names the open type or magazine element, and child tags are routed by it to the
 * current Type or MagazineItem. type_id, page_num and page_flag are taken only while neither
 * element is open. NewMagazineParse reuses both methods and unwraps the Vector.
 */
package com.zalrorix.newdnstwitter_standard0package729.parse.magazine;

import android.util.Xml;

import com.zalrorix.newdnstwitter_standard0package729.channel.magazine.Magazine;
import com.zalrorix.newdnstwitter_standard0package729.channel.magazine.MagazineItem;
import com.zalrorix.newdnstwitter_standard0package729.channel.news.Type;
import com.zalrorix.newdnstwitter_standard0package729.constant.Constants;
import com.zalrorix.newdnstwitter_standard0package729.parse.PoolParse;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * 杂志列表（mode 4.1）。page_num 为 "" 或 "0" 时取第一页，type_id 为 "" 时取第一个栏目。回复：
 * &lt;dns&gt;&lt;type_list&gt;&lt;type&gt;&lt;id/&gt;&lt;name/&gt;&lt;/type&gt;...&lt;/type_list&gt;&lt;type_id/&gt;
 * &lt;magazine_list&gt;&lt;magazine&gt;&lt;title/&gt;&lt;content/&gt;&lt;img_url/&gt;&lt;url/&gt;&lt;/magazine&gt;...&lt;/magazine_list&gt;
 * &lt;page_num/&gt;&lt;page_flag/&gt;&lt;/dns&gt;。结果为 Vector，首个元素是 Magazine
 */
public class MagazineParse extends PoolParse {
	private String pageNum;
	private String count;
	private String typeId;

	public MagazineParse(String pageNum, String count, String typeId) {
		this.pageNum = pageNum;
		this.count = count;
		this.typeId = typeId;
	}

	@Override
	public String getSendXML() {
		// Constants.screenWidth and screenHeigth are read at the moment getSendXML runs.
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">"
				+ "<mode>4.1</mode>"
				+ "<from>android/iphone</from>"
				+ "<list_info><screenwidth>" + Constants.screenWidth + "</screenwidth>"
				+ "<screenheight>" + Constants.screenHeigth + "</screenheight>"
				+ "<type_id>" + typeId + "</type_id>"
				+ "<page_num>" + pageNum + "</page_num>"
				+ "<count>" + count + "</count>"
				+ "</list_info>"
				+ "<company_id>" + Constants.companyId + "</company_id>"
				+ "</dns>";
	}

	@Override
	public Serializable parse(String xml) throws Exception {
		// Both lists are attached before parsing, so a reply without types or magazines still
		// yields empty lists rather than null.
		Magazine magazine = new Magazine();
		ArrayList<Type> types = new ArrayList<Type>();
		ArrayList<MagazineItem> items = new ArrayList<MagazineItem>();
		magazine.setNewsTypts(types);
		magazine.setMagazineItems(items);
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		// 当前所在的元素：type、magazine 或页面本身（null）
		String in = null;
		Type type = null;
		MagazineItem item = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
				.next()) {
			// Only the end tag that matches the marker resets it. End tags of children such as
			// title never arrive here, because nextText stops on them and the loop's next call
			// steps past.
			if (event == XmlPullParser.END_TAG) {
				if (parser.getName().equals(in)) {
					in = null;
				}
				continue;
			}
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			// type and magazine are checked before the marker, so each start tag begins a fresh
			// object even while the marker is still set.
			if ("type".equals(tag)) {
				in = tag;
				type = new Type();
				types.add(type);
			} else if ("magazine".equals(tag)) {
				in = tag;
				item = new MagazineItem();
				items.add(item);
			} else if ("type".equals(in)) {
				if ("id".equals(tag)) {
					type.id = parser.nextText();
				} else if ("name".equals(tag)) {
					type.name = parser.nextText();
				}
			} else if ("magazine".equals(in)) {
				if ("title".equals(tag)) {
					item.setTitle(parser.nextText());
				} else if ("content".equals(tag)) {
					item.setContent(parser.nextText());
				} else if ("img_url".equals(tag)) {
					item.setImg_url(parser.nextText());
				} else if ("url".equals(tag)) {
					item.setUrl(parser.nextText());
				}
			} else if ("type_id".equals(tag)) {
				magazine.setType_id(parser.nextText());
			} else if ("page_num".equals(tag)) {
				magazine.setPage_Num(parser.nextText());
			} else if ("page_flag".equals(tag)) {
				magazine.setPage_Flag(parser.nextText());
			}
		}
		// The one-element Vector is the form NetTask passes on.
		Vector<Magazine> result = new Vector<Magazine>();
		result.add(magazine);
		return result;
	}
}
