/*
 * Sends the same request as CommentListParse and returns the CommentList itself by taking element
 * 0 of the Vector that the parent's parse builds.
 */
package com.zalrorix.newdnstwitter_standard0package729.parse.comment;

import java.io.Serializable;
import java.util.Vector;

/**
 * 点评的下一页：请求与 CommentListParse 相同，结果为 CommentList 本身（供 DownloadTask 交回）
 */
public class NewCommentListParse extends CommentListParse {

	public NewCommentListParse(String pageNum, String count, String mode) {
		super(pageNum, count, mode);
	}

	@Override
	public Serializable parse(String xml) throws Exception {
		return (Serializable) ((Vector) super.parse(xml)).get(0);
	}
}
