/*
 * Sends the same request as MagazineParse and returns the Magazine itself, element 0 of the Vector
 * that the parent's parse builds.
 */
package com.zalrorix.newdnstwitter_standard0package729.parse.magazine;

import java.io.Serializable;
import java.util.Vector;

/**
 * 杂志的下一页：请求与 MagazineParse 相同，结果为 Magazine 本身（供 DownloadTask 交回）
 */
public class NewMagazineParse extends MagazineParse {

	public NewMagazineParse(String pageNum, String count, String typeId) {
		super(pageNum, count, typeId);
	}

	@Override
	public Serializable parse(String xml) throws Exception {
		return (Serializable) ((Vector) super.parse(xml)).get(0);
	}
}
