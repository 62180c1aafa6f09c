/*
 * Requests one page of photo albums for a user and turns the XML reply into an AlbumListEntity.
 * getSendXML builds the request from the page number and user name given to the constructor, plus
 * the screen size and company id from Constants. myParser walks the reply with a pull parser. The
 * element opened last decides which field each text goes into. Closing tags then link the pieces
 * upward: each photo id joins the current photo list, that list is attached to the current album,
 * and the album joins the result list.
 */
package com.zalrorix.newdnstwitter_standard0package729.parser;

import com.zalrorix.newdnstwitter_standard0package729.constant.Constants;
import com.zalrorix.newdnstwitter_standard0package729.model.AlbumEntity;
import com.zalrorix.newdnstwitter_standard0package729.model.AlbumListEntity;
import com.zalrorix.newdnstwitter_standard0package729.model.PhotoIdEntity;
import com.zalrorix.newdnstwitter_standard0package729.model.PhotoIdListEntity;

import java.io.IOException;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AlbumListParser extends AbstractBaseParser{

	/**
	 * Element names matched in the reply; page_flag is read into isExistNextPage rather than into
	 * an album.
	 */
	private String ALBUM_LIST = "album_list";
	private String ALBUM = "album";
	private String ID = "id";
	private String NAME = "name";
	private String COUNT = "count";
	private String PIC_PATH = "pic_path";
	private String PHOTO_ID_LIST = "photo_id_list";
	private String PHOTO_ID = "photo_id";
	private String DNS = "dns";
	private String IS_EXIST_NEXT_PAGE = "page_flag";
	
	/**
	 * Both values are inserted into the request as they are, without escaping.
	 */
	private String mPageNum;
	private String mUserName;
	
	public AlbumListParser(String pageNum,String userName){
		this.mPageNum = pageNum;
		this.mUserName = userName;
	}
	
	@Override
	public String getBackTestXML() {
		// No sample reply is provided for this request.
		return null;
	}

	@Override
	public String getSendXML() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">"
		+ "<mode>6.1</mode>"
		+ "<from>android/iphone</from>"
		+ "<mobile_num>"+mUserName+"</mobile_num>"
		+ "<list_info><screenwidth>"+Constants.screenWidth+"</screenwidth>"
		+ "<screenheight>"+Constants.screenHeigth+"</screenheight>"
		+ "<page_num>"+mPageNum+"</page_num>"
		+ "<count>20</count>" 
		+ "</list_info>"
		+ "<company_id>"+Constants.companyId+"</company_id>"
		+ "</dns>";
	}

	@Override
	public BaseEntity myParser(XmlPullParser xmlPullParser)
			throws XmlPullParserException, IOException {
		int type;
		String tag = null;
		AlbumListEntity tmpAlbumListEntity = null;
		AlbumEntity tmpAlbumEntity = null;
		PhotoIdListEntity tmpPhotoListEntity = null;
		PhotoIdEntity tmpPhotoIdEntity = null;
		try {
			// move to first event
			xmlPullParser.nextTag();

			// get event type
			type = xmlPullParser.getEventType();

			// The tag variable holds the name of the element opened last and is cleared at every
			// end tag.
			while (type != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_DOCUMENT) {
					xmlPullParser.nextTag();
				} else if (type == XmlPullParser.START_TAG) {// 開始
					tag = xmlPullParser.getName();
					// Only the first dns element creates the result, so a later dns start cannot
					// discard albums already collected.
					if (DNS.equals(tag) && tmpAlbumListEntity == null) {
						tmpAlbumListEntity = new AlbumListEntity();
					} else if (ALBUM.equals(tag)) {
						// A fresh album for each album element; the id, name, count and pic_path
						// texts that follow fill this object.
						tmpAlbumEntity = new AlbumEntity();
					}
					else if(PHOTO_ID_LIST.equals(tag)) {
						tmpPhotoListEntity = new PhotoIdListEntity();
					} else if(PHOTO_ID.equals(tag)) {
						tmpPhotoIdEntity = new PhotoIdEntity();
					}
				} else if (type == XmlPullParser.TEXT) {
					String value = xmlPullParser.getText();
					if (IS_EXIST_NEXT_PAGE.equals(tag)) {
						// Example: page_flag text "down" gives isExistNextPage "yes"; any other
						// text, such as "up", gives "no".
						if(value.equals("down")){
							tmpAlbumListEntity.isExistNextPage = "yes";
						}else{
							tmpAlbumListEntity.isExistNextPage = "no";
						}
					}else if (ID.equals(tag)) {
						tmpAlbumEntity.id = value;
					} else if (NAME.equals(tag)) {
						tmpAlbumEntity.name = value;
					} else if (COUNT.equals(tag)) {
						tmpAlbumEntity.count = value;
					} else if (PIC_PATH.equals(tag)) {
						tmpAlbumEntity.pic_path = value;
					}
					else if (PHOTO_ID.equals(tag)) {
						tmpPhotoIdEntity.photo_id = value;
					}
				} else if (type == XmlPullParser.END_TAG) {// 結束
					tag = xmlPullParser.getName();
					if (PHOTO_ID.equals(tag)) {
						// The close of photo_id appends the text stored at that element's open and
						// text events to the current photo list.
						tmpPhotoListEntity.ids.add(tmpPhotoIdEntity.photo_id);
					}
					if(PHOTO_ID_LIST.equals(tag)){
						tmpAlbumEntity.listEntity = tmpPhotoListEntity;
					}
					// An album joins the list only when it closes, after its photo list was
					// attached at the close of photo_id_list.
					if (ALBUM.equals(tag)) {
						tmpAlbumListEntity.list.add(tmpAlbumEntity);
					} 
					// Clearing the tag keeps whitespace between elements from overwriting the
					// field of the element that just closed.
					tag = "";
				}
				type = xmlPullParser.next();
			}

		} catch (Exception e) {
			// Any exception in the loop is printed and turns the whole result into null, so no
			// partial list is returned.
			e.printStackTrace();
			return null;
		}
		return tmpAlbumListEntity;
	}

}
