/*
 * Builds the album-list request from the user name, page, count, screen size and company id, and
 * returns the reply as a PhotoList. parse opens a PhotoListItem at each album start tag and fills
 * its id, name, count, pic_path and photo ids until the album's end tag. It reads page_num and
 * page_flag only while no album is open.
 */
package com.zalrorix.newdnstwitter_standard0package729.parse.photo;

import android.util.Xml;

import com.zalrorix.newdnstwitter_standard0package729.channel.photo.PhotoList;
import com.zalrorix.newdnstwitter_standard0package729.channel.photo.PhotoListItem;
import com.zalrorix.newdnstwitter_standard0package729.constant.Constants;
import com.zalrorix.newdnstwitter_standard0package729.parse.PoolParse;

import java.io.Serializable;
import java.io.StringReader;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * 图集列表的一页，与 AlbumListParser 同为 mode 6.1。回复：
 * &lt;dns&gt;&lt;album_list&gt;&lt;album&gt;&lt;id/&gt;&lt;name/&gt;&lt;count/&gt;&lt;pic_path/&gt;
 * &lt;photo_id_list&gt;&lt;photo_id/&gt;...&lt;/photo_id_list&gt;&lt;/album&gt;...&lt;/album_list&gt;
 * &lt;page_num/&gt;&lt;page_flag/&gt;&lt;/dns&gt;。结果为 PhotoList 本身（供 DownloadTask 交回）
 */
public class NewPhotoListParse extends PoolParse {
	private String pageNum;
	private String count;
	/**
	 * Sent in the request's mobile_num element.
	 */
	private String userName;

	public NewPhotoListParse(String pageNum, String count, String userName) {
		this.pageNum = pageNum;
		this.count = count;
		this.userName = userName;
	}

	@Override
	public String getSendXML() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">"
				+ "<mode>6.1</mode>"
				+ "<from>android/iphone</from>"
				+ "<mobile_num>" + userName + "</mobile_num>"
				+ "<list_info><screenwidth>" + Constants.screenWidth + "</screenwidth>"
				+ "<screenheight>" + Constants.screenHeigth + "</screenheight>"
				+ "<page_num>" + pageNum + "</page_num>"
				+ "<count>" + count + "</count>"
				+ "</list_info>"
				+ "<company_id>" + Constants.companyId + "</company_id>"
				+ "</dns>";
	}

	@Override
	public Serializable parse(String xml) throws Exception {
		PhotoList list = new PhotoList();
		// The items Vector is attached before parsing, so it is empty when the reply has no
		// albums.
		Vector<PhotoListItem> items = new Vector<PhotoListItem>();
		list.setPhotoListItem(items);
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		PhotoListItem item = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
				.next()) {
			// Clearing item at the album end tag lets the page's page_num and page_flag reach the
			// list. While item is set, every start tag goes to the item branch, where those names
			// are dropped.
			if (event == XmlPullParser.END_TAG) {
				if ("album".equals(parser.getName())) {
					item = null;
				}
				continue;
			}
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			if ("album".equals(tag)) {
				item = new PhotoListItem();
				// Each album gets its own photo id Vector before its children are read, so an
				// album without photo ids keeps an empty Vector rather than null.
				item.setPhoto_Id(new Vector<String>());
				items.add(item);
			} else if (item != null) {
				if ("id".equals(tag)) {
					item.setId(parser.nextText());
				} else if ("name".equals(tag)) {
					item.setName(parser.nextText());
				} else if ("count".equals(tag)) {
					item.setCount(parser.nextText());
				} else if ("pic_path".equals(tag)) {
					item.setPic_Path(parser.nextText());
				} else if ("photo_id".equals(tag)) {
					// For example, a photo_id_list holding 7 and 9 gives the Vector ["7", "9"].
					// The photo_id_list tag itself matches no branch and is skipped.
					item.getPhoto_Id().add(parser.nextText());
				}
			} else if ("page_num".equals(tag)) {
				list.setPage_Num(parser.nextText());
			} else if ("page_flag".equals(tag)) {
				list.setPage_Flag(parser.nextText());
			}
		}
		// Returned without a Vector wrapper, so DownloadTask hands the PhotoList on directly.
		return list;
	}
}
