/*
 * Serializable page of vote entries held in a Vector, with the page number and flag as strings;
 * the list stays null until set.
 */
package com.zalrorix.newdnstwitter_standard0package729.channel.vote;

import java.io.Serializable;
import java.util.Vector;

/**
 * 一页投票
 */
public class VoteList implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The exact Vector type is part of the serialized form.
	 */
	private Vector<VoteItem> voteItems;
	private String page_Num;
	private String page_Flag;

	public Vector<VoteItem> getVoteItems() {
		return voteItems;
	}

	public void setVoteItems(Vector<VoteItem> voteItems) {
		this.voteItems = voteItems;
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
