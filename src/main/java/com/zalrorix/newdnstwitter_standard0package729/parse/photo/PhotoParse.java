/*
 * Builds a photo request that lists each requested id, and turns the reply into a PhotoList whose
 * items are single photos in reply order. parse creates an item at each photo start tag. It sets
 * the id, name and pic_path that follow on the latest item.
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
 * 按 id 取图集中的图片（mode 6.2）。请求带 &lt;photo_id_list&gt;&lt;photo_id/&gt;...&lt;/photo_id_list&gt;，回复：
 * &lt;dns&gt;&lt;photo_list&gt;&lt;photo&gt;&lt;id/&gt;&lt;name/&gt;&lt;pic_path/&gt;&lt;/photo&gt;...&lt;/photo_list&gt;&lt;/dns&gt;，
 * 按请求的顺序。结果为 PhotoList 本身（供 DownloadTask 交回），每个 PhotoListItem 是一张图片
 * （id、name 为图片说明、pic_Path 为图片地址）
 */
public class PhotoParse extends PoolParse {
	/**
	 * Each element is written in its string form, and an empty array sends an empty photo_id_list.
	 */
	private Object[] photoIds;

	public PhotoParse(Object[] photoIds) {
		this.photoIds = photoIds;
	}

	@Override
	public String getSendXML() {
		StringBuilder ids = new StringBuilder();
		// For example, {"3", 8} becomes <photo_id>3</photo_id><photo_id>8</photo_id>.
		for (Object id : photoIds) {
			ids.append("<photo_id>").append(id).append("</photo_id>");
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">"
				+ "<mode>6.2</mode>"
				+ "<from>android/iphone</from>"
				+ "<screenwidth>" + Constants.screenWidth + "</screenwidth>"
				+ "<screenheight>" + Constants.screenHeigth + "</screenheight>"
				+ "<photo_id_list>" + ids + "</photo_id_list>"
				+ "<company_id>" + Constants.companyId + "</company_id>"
				+ "</dns>";
	}

	@Override
	public Serializable parse(String xml) throws Exception {
		PhotoList list = new PhotoList();
		Vector<PhotoListItem> items = new Vector<PhotoListItem>();
		list.setPhotoListItem(items);
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		PhotoListItem item = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
				.next()) {
			// End tags are not tracked and fields are matched by name alone, so each one goes to
			// the most recent photo. The reply must therefore open a photo element before any id,
			// name or pic_path.
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			if ("photo".equals(tag)) {
				item = new PhotoListItem();
				items.add(item);
			} else if ("id".equals(tag)) {
				item.setId(parser.nextText());
			} else if ("name".equals(tag)) {
				item.setName(parser.nextText());
			} else if ("pic_path".equals(tag)) {
				item.setPic_Path(parser.nextText());
			}
		}
		// The PhotoList is returned without a Vector wrapper.
		return list;
	}
}
