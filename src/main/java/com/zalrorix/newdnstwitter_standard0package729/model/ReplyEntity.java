/*
 * Entity for one reply to the user's comment; all four fields start as empty strings rather than
 * null.
 */
package com.zalrorix.newdnstwitter_standard0package729.model;

import com.zalrorix.framework.entity.BaseEntity;

/**
 * 别人对我的评论的一条回复
 */
public class ReplyEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	// 回复人
	public String user = "";
	// 回复时间
	public String time = "";
	// 我的评论
	public String comment = "";
	// 回复内容
	public String content = "";
}
