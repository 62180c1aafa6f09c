/*
 * Serializable bean for one vote entry: its name, the participant count as text and the page
 * address.
 */
package com.zalrorix.newdnstwitter_standard0package729.channel.vote;

import java.io.Serializable;

/**
 * 投票列表中的一项：名称、参与人数及投票页地址
 */
public class VoteItem implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored copies readable across compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String count;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
