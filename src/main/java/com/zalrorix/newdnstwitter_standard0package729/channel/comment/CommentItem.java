/*
 * Serializable bean for one comment entry. Every value, the count included, is kept as the string
 * received. No equals is defined, so equals compares by identity.
 */
package com.zalrorix.newdnstwitter_standard0package729.channel.comment;

import java.io.Serializable;

/**
 * 一条点评：点评所属新闻的 id 与标题、点评内容、用户名、点评数及点评页地址
 */
public class CommentItem implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable after compatible field additions,
	 * but renaming or retyping a field breaks them.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;
	private String userName;
	private String count;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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
