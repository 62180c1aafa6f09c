/*
 * Builds a comment-list request for the mode, page and count given to the constructor and turns
 * the reply into one CommentList inside a Vector. parse walks the start and end tags once. A
 * comment start tag opens a new CommentItem, which takes the id, title, content, user_name, count
 * and url elements that follow, up to its end tag. mode, page_num and page_flag outside a comment
 * go to the list itself. NewCommentListParse reuses both methods and unwraps the Vector.
 */
package com.zalrorix.newdnstwitter_standard0package729.parse.comment;

import android.util.Xml;

import com.zalrorix.newdnstwitter_standard0package729.channel.comment.CommentItem;
import com.zalrorix.newdnstwitter_standard0package729.channel.comment.CommentList;
import com.zalrorix.newdnstwitter_standard0package729.constant.Constants;
import com.zalrorix.newdnstwitter_standard0package729.parse.PoolParse;

import java.io.Serializable;
import java.io.StringReader;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * 点评列表，mode 为 31.1（精彩点评）或 32.1（本周热评）；page_num 为 "" 或 "0" 时取第一页。回复：
 * &lt;dns&gt;&lt;mode/&gt;&lt;comment_list&gt;&lt;comment&gt;&lt;id/&gt;&lt;title/&gt;&lt;content/&gt;&lt;user_name/&gt;
 * &lt;count/&gt;&lt;url/&gt;&lt;/comment&gt;...&lt;/comment_list&gt;&lt;page_num/&gt;&lt;page_flag/&gt;&lt;/dns&gt;。
 * 结果为 Vector，首个元素是 CommentList
 */
public class CommentListParse extends PoolParse {
	private String pageNum;
	private String count;
	private String mode;

	public CommentListParse(String pageNum, String count, String mode) {
		this.pageNum = pageNum;
		this.count = count;
		this.mode = mode;
	}

	@Override
	public String getSendXML() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">"
				+ "<mode>" + mode + "</mode>"
				+ "<from>android/iphone</from>"
				+ "<list_info><page_num>" + pageNum + "</page_num>"
				+ "<count>" + count + "</count>"
				+ "</list_info>"
				+ "<company_id>" + Constants.companyId + "</company_id>"
				+ "</dns>";
	}

	@Override
	public Serializable parse(String xml) throws Exception {
		// The items Vector is attached before parsing, so a reply without comments still gives a
		// list with zero items rather than null.
		CommentList list = new CommentList();
		Vector<CommentItem> items = new Vector<CommentItem>();
		list.setCommentItems(items);
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		CommentItem item = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
				.next()) {
			// Clearing item at the comment end tag is what lets page_num and page_flag reach the
			// list. While item is set, every start tag goes to the item branch, where those two
			// names match nothing and are dropped.
			if (event == XmlPullParser.END_TAG) {
				if ("comment".equals(parser.getName())) {
					item = null;
				}
				continue;
			}
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			// Items keep reply order, and each one is added before its fields are read, so a
			// comment element with no children still appears with null fields.
			if ("comment".equals(tag)) {
				item = new CommentItem();
				items.add(item);
			} else if (item != null) {
				if ("id".equals(tag)) {
					item.setId(parser.nextText());
				} else if ("title".equals(tag)) {
					item.setTitle(parser.nextText());
				} else if ("content".equals(tag)) {
					item.setContent(parser.nextText());
				} else if ("user_name".equals(tag)) {
					item.setUserName(parser.nextText());
				} else if ("count".equals(tag)) {
					item.setCount(parser.nextText());
				} else if ("url".equals(tag)) {
					item.setUrl(parser.nextText());
				}
			} else if ("mode".equals(tag)) {
				list.setMode(parser.nextText());
			} else if ("page_num".equals(tag)) {
				list.setPage_Num(parser.nextText());
			} else if ("page_flag".equals(tag)) {
				list.setPage_Flag(parser.nextText());
			}
		}
		// The list is wrapped in a one-element Vector, which is the form NetTask passes on as its
		// result.
		Vector<CommentList> result = new Vector<CommentList>();
		result.add(list);
		return result;
	}
}
