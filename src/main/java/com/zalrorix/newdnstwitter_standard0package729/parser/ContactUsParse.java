/*
 * Requests a company's contact details and reads the reply into a ContactUsEntity. The entity's
 * result map holds one string per recognised element. getSendXML sends only the app id and info id
 * from Constants. getBackTestXML supplies a sample reply with every field filled. myParser
 * remembers the element opened last and stores its text in the map under that element's name.
 * Empty text is skipped, so an element with no text leaves its key absent.
 */
package com.zalrorix.newdnstwitter_standard0package729.parser;

import com.zalrorix.newdnstwitter_standard0package729.constant.Constants;
import com.zalrorix.newdnstwitter_standard0package729.model.ContactUsEntity;

import java.io.IOException;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContactUsParse extends AbstractBaseParser{

	/**
	 * These public names serve both as the element names read from the reply and as the keys of
	 * the result map.
	 */
	public static final String NAME = "name";

	public static final String WEBSITE1 = "website1";
	
	public static final String WEBSITE2 = "website2";

	public static final String EMAIL = "email";

	public static final String TEL = "tel";
	
	public static final String FAX = "fax";
	
	public static final String ADDRESS = "address";
	
	public static final String LATITUDE = "latitude";

	public static final String LONGITUDE = "longitude";

	public static final String PIC = "pic";
	
	/**
	 * Root element; each time it opens, a new entity is created.
	 */
	private final String DNS = "dns";
	
	@Override
	public String getBackTestXML() {
		// A sample reply that fills all ten recognised fields.
		StringBuffer sbf = new StringBuffer();
		sbf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sbf.append("<dns version=\"\">");
		sbf.append("<pic>http://media.example/data/userImg/1246/news/280-280/1366009305293.jpg</pic>");
		sbf.append("<name>企业名称（必填）</name>");
		sbf.append("<website1>手机网站</website1>");
		sbf.append("<website2>web网站</website2>");
		sbf.append("<email>电子邮箱</email>");
		sbf.append("<tel>100861</tel>");
		sbf.append("<fax>0001</fax>");
		sbf.append("<address>地址（文字描述）</address>");
		sbf.append("<longitude>90</longitude>");
		sbf.append("<latitude>90</latitude>");
		sbf.append("</dns>");
		return sbf.toString();
	}

	@Override
	public String getSendXML() {
		StringBuffer sbf = new StringBuffer();
		sbf.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sbf.append("<dns>");
		sbf.append("<mode>2.6</mode>");
		sbf.append("<app_id>");
		sbf.append(Constants.appId);
		sbf.append("</app_id>");
		sbf.append("<infoId>");
		sbf.append(Constants.infoId);
		sbf.append("</infoId>");
		sbf.append("</dns>");
		return sbf.toString();
	}

	@Override
	public BaseEntity myParser(XmlPullParser xmlPullParser)
			throws XmlPullParserException, IOException {
		int type;
		String tag = null;
		ContactUsEntity tmpContactUsEntity = null;
		try {
			// move to first event
			xmlPullParser.nextTag();

			// get event type
			type = xmlPullParser.getEventType();

			// The tag variable tracks the element opened last; only text read while it names a
			// known field is stored.
			while (type != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_DOCUMENT) {
					xmlPullParser.nextTag();
				} else if (type == XmlPullParser.START_TAG) {// 開始
					tag = xmlPullParser.getName();
					// Every dns start replaces the entity, so only fields read after the last root
					// start remain.
					if (DNS.equals(tag)) {
						tmpContactUsEntity = new ContactUsEntity();
					}
				} else if (type == XmlPullParser.TEXT) {
					String value = xmlPullParser.getText();
					// Null or empty text is not stored, so a blank element produces no map entry
					// rather than an entry of "".
					if (value != null && !value.equals("")) {
						// The map key is the matching constant, so for <tel>100861</tel> the map
						// gets tel -> "100861".
						if (PIC.equals(tag)) {
							tmpContactUsEntity.result.put(PIC, value);
						} else if (NAME.equals(tag)) {
							tmpContactUsEntity.result.put(NAME, value);
						} else if (WEBSITE1.equals(tag)) {
							tmpContactUsEntity.result.put(WEBSITE1, value);
						} else if (WEBSITE2.equals(tag)) {
							tmpContactUsEntity.result.put(WEBSITE2, value);
						} else if (EMAIL.equals(tag)) {
							tmpContactUsEntity.result.put(EMAIL, value);
						} else if (TEL.equals(tag)) {
							tmpContactUsEntity.result.put(TEL, value);
						} else if (FAX.equals(tag)) {
							tmpContactUsEntity.result.put(FAX, value);
						} else if (ADDRESS.equals(tag)) {
							tmpContactUsEntity.result.put(ADDRESS, value);
						} else if (LONGITUDE.equals(tag)) {
							tmpContactUsEntity.result.put(LONGITUDE, value);
						} else if (LATITUDE.equals(tag)) {
							tmpContactUsEntity.result.put(LATITUDE, value);
						}
					}
				} else if (type == XmlPullParser.END_TAG) {// 結束
					// Whitespace after a closing element is non-empty and would pass the check
					// above; clearing the tag stops it from replacing that element's value.
					tag = "";
				}
				type = xmlPullParser.next();
			}

		} catch (XmlPullParserException e) {
			// Only parser and I/O errors are caught and turn the result into null; other
			// exceptions leave the method.
			e.printStackTrace();
			tmpContactUsEntity = null;
		} catch (IOException e) {
			e.printStackTrace();
			tmpContactUsEntity = null;
		}
		return tmpContactUsEntity;
	}
}
