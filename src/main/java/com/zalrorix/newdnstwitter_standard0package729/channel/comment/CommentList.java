/*
 * Serializable page of comment entries together with its page number and flag.
 */
package com.zalrorix.newdnstwitter_standard0package729.channel.comment;

import java.io.Serializable;
import java.util.Vector;

/**
 * 一页点评（mode 为 31.1 精彩点评 或 32.1 本周热评）
 */
public class CommentList implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mode;
	/**
	 * Declared as a Vector, and that exact type is what gets serialized; it stays null until set.
	 */
	private Vector<CommentItem> commentItems;
	/**
	 * Paging values are kept as the strings received, not as parsed numbers.
	 */
	private String page_Num;
	private String page_Flag;

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public Vector<CommentItem> getCommentItems() {
		return commentItems;
	}

	public void setCommentItems(Vector<CommentItem> commentItems) {
		this.commentItems = commentItems;
	}

	public String getPage_Num() {
		return page_Num;
	}

	public void setPage_Num(String page_Num) {
		this.page_Num = page_Num;
	}

	public String getPage_Flag() {
		return page_Flag;
	}

	public void setPage_Flag(String page_Flag) {
		this.page_Flag = page_Flag;
	}
}
