/*
 * Sends the same vote-list request as its parent, but unwraps the parent's one-element Vector and
 * returns the VoteList itself.
 */
package com.zalrorix.newdnstwitter_standard0package729.parse.vote;

import java.io.Serializable;
import java.util.Vector;

/**
 * 投票的下一页：请求与 VoteListParse 相同，结果为 VoteList 本身（供 DownloadTask 交回）
 */
public class NewVoteListParse extends VoteListParse {

	public NewVoteListParse(String pageNum, String count) {
		super(pageNum, count);
	}

	@Override
	public Serializable parse(String xml) throws Exception {
		return (Serializable) ((Vector) super.parse(xml)).get(0);
	}
}
