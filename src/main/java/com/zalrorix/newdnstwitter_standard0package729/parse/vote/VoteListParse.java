/*
 * Builds the mode 5.1 vote-list request from a page number and page size. It then pulls the reply
 * into a VoteList that holds one VoteItem per vote element, plus the page number and page flag.
 */
package com.zalrorix.newdnstwitter_standard0package729.parse.vote;

import android.util.Xml;

import com.zalrorix.newdnstwitter_standard0package729.channel.vote.VoteItem;
import com.zalrorix.newdnstwitter_standard0package729.channel.vote.VoteList;
import com.zalrorix.newdnstwitter_standard0package729.constant.Constants;
import com.zalrorix.newdnstwitter_standard0package729.parse.PoolParse;

import java.io.Serializable;
import java.io.StringReader;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * 投票列表（mode 5.1）；page_num 为 "" 或 "0" 时取第一页。回复：
 * &lt;dns&gt;&lt;vote_list&gt;&lt;vote&gt;&lt;name/&gt;&lt;count/&gt;&lt;url/&gt;&lt;/vote&gt;...&lt;/vote_list&gt;
 * &lt;page_num/&gt;&lt;page_flag/&gt;&lt;/dns&gt;。结果为 Vector，首个元素是 VoteList
 */
public class VoteListParse extends PoolParse {
	private String pageNum;
	private String count;

	public VoteListParse(String pageNum, String count) {
		this.pageNum = pageNum;
		this.count = count;
	}

	@Override
	public String getSendXML() {
		// pageNum and count are concatenated into the element text exactly as passed, and the
		// company id comes from Constants.
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">"
				+ "<mode>5.1</mode>"
				+ "<from>android/iphone</from>"
				+ "<list_info><page_num>" + pageNum + "</page_num>"
				+ "<count>" + count + "</count>"
				+ "</list_info>"
				+ "<company_id>" + Constants.companyId + "</company_id>"
				+ "</dns>";
	}

	@Override
	public Serializable parse(String xml) throws Exception {
		VoteList list = new VoteList();
		Vector<VoteItem> items = new Vector<VoteItem>();
		// The empty vector is attached first and filled in place, so a reply with no vote elements
		// still yields a VoteList with an empty item vector.
		list.setVoteItems(items);
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		VoteItem item = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
				.next()) {
			if (event == XmlPullParser.END_TAG) {
				if ("vote".equals(parser.getName())) {
					// Clearing item on the vote end tag limits name, count and url to the inside
					// of a vote. Tags after the list fall through to the page_num and page_flag
					// checks.
					item = null;
				}
				continue;
			}
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			if ("vote".equals(tag)) {
				item = new VoteItem();
				items.add(item);
			} else if (item != null) {
				if ("name".equals(tag)) {
					// nextText leaves the parser on this element's end tag, which the loop's
					// next() steps past; that end tag is not vote, so item stays set for the
					// sibling fields.
					item.setName(parser.nextText());
				} else if ("count".equals(tag)) {
					item.setCount(parser.nextText());
				} else if ("url".equals(tag)) {
					item.setUrl(parser.nextText());
				}
			} else if ("page_num".equals(tag)) {
				list.setPage_Num(parser.nextText());
			} else if ("page_flag".equals(tag)) {
				list.setPage_Flag(parser.nextText());
			}
		}
		Vector<VoteList> result = new Vector<VoteList>();
		result.add(list);
		return result;
	}
}
