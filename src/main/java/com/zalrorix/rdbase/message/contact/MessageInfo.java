/*
 * Mutable holder for one message row. Fields start as empty strings and isReaded starts as "0", so
 * a new instance is unread until it is set.
 */
package com.zalrorix.rdbase.message.contact;

// 一条收到的消息: 内容、时间, 是否已读("1"已读, "0"未读)
public class MessageInfo {

	private String id = "";
	private String content = "";
	private String datetime = "";
	private String isReaded = "0";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getIsReaded() {
		return isReaded;
	}

	public void setIsReaded(String isReaded) {
		this.isReaded = isReaded;
	}
}
