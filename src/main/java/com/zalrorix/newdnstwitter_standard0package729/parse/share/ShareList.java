/*
 * Holds the comma-separated share type string and splits it each time the list is asked for.
 */
package com.zalrorix.newdnstwitter_standard0package729.parse.share;

import java.io.Serializable;

/**
 * 可分享的微博列表：weibo_type 为服务器给的类型串（如 "sina,qq"），weibo_type_list 为拆开的各类型。
 */
public class ShareList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String weibo_type = "";

	public ShareList(String weibo_type) {
		this.weibo_type = weibo_type;
	}

	public String getWeibo_type() {
		return weibo_type;
	}

	public String[] getWeibo_type_list() {
		// An empty string gives an empty array here, where split alone would return one empty
		// entry.
		if (weibo_type.equals("")) {
			return new String[0];
		}
		// For example, "sina,qq" splits into {"sina", "qq"}.
		return weibo_type.split(",");
	}
}
