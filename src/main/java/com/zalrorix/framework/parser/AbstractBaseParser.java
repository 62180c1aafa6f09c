/*
 * Base for request and reply pairs: a subclass supplies the request XML and reads its entity from
 * a pull parser. parser() wraps the reply text and turns any failure, whether in the XML or in the
 * subclass, into null.
 */
package com.zalrorix.framework.parser;

import android.util.Xml;

import com.zalrorix.framework.entity.BaseEntity;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析器基类：子类给出请求报文，并从 XmlPullParser 中读出实体。
 */
public abstract class AbstractBaseParser {

	/**
	 * 发送给服务器的请求报文
	 */
	public abstract String getSendXML();

	/**
	 * 测试用的返回报文
	 */
	public abstract String getBackTestXML();

	/**
	 * 从解析器中读出实体；传入时解析器处于 START_DOCUMENT
	 */
	public abstract BaseEntity myParser(XmlPullParser xmlPullParser)
			throws XmlPullParserException, IOException;

	/**
	 * 解析服务器返回的报文，无法解析时返回 null
	 */
	public BaseEntity parser(String xml) {
		try {
			// A new pull parser is made on each call, so an instance keeps no parsing state
			// between replies.
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(new StringReader(xml));
			return myParser(xmlPullParser);
		} catch (Exception e) {
			// 报文不是可解析的XML（或内容与解析器不符）
			e.printStackTrace();
			// A null reply also ends here, since StringReader rejects null.
			return null;
		}
	}
}
