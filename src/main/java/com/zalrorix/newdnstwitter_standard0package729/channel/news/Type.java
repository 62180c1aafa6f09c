/*
 * Serializable pair of category id and display name, held in public fields.
 */
package com.zalrorix.newdnstwitter_standard0package729.channel.news;

import java.io.Serializable;

/**
 * 新闻/杂志的栏目类型
 */
public class Type implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
}
