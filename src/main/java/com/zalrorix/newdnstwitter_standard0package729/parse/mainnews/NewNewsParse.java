/*
 * Sends the same request as NewsParse and returns the NewsPage itself, element 0 of the Vector
 * that the parent's parse builds.
 */
package com.zalrorix.newdnstwitter_standard0package729.parse.mainnews;

import java.io.Serializable;
import java.util.Vector;

/**
 * 新闻的下一页：请求与 NewsParse 相同，结果为 NewsPage 本身（供 DownloadTask 交回）
 */
public class NewNewsParse extends NewsParse {

	public NewNewsParse(String pageNum, String count, String typeId) {
		super(pageNum, count, typeId);
	}

	@Override
	public Serializable parse(String xml) throws Exception {
		return (Serializable) ((Vector) super.parse(xml)).get(0);
	}
}
