/*
 * Entity wrapping the user's replies; the public list starts empty rather than null.
 */
package com.zalrorix.newdnstwitter_standard0package729.model;

import java.util.ArrayList;
import java.util.List;

import com.zalrorix.framework.entity.BaseEntity;

/**
 * 我的回复列表
 */
public class ReplyListEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	public List<ReplyEntity> list = new ArrayList<ReplyEntity>();
}
