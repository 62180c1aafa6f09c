/*
 * Holds one share outcome: the result flag, a web address to use when sharing did not happen, and
 * a message. All three are set in the constructor and only read afterwards.
 */
package com.zalrorix.newdnstwitter_standard0package729.parse.share;

import java.io.Serializable;

/**
 * 分享微博的结果：result 为 "yes"（已分享，msg 为提示）或 "no"（url 为去网页分享的地址）。
 */
public class ShareResult implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The "" defaults are always replaced, because the constructor is the only way to create one.
	 */
	private String result = "";
	private String url = "";
	private String msg = "";

	public ShareResult(String result, String url, String msg) {
		this.result = result;
		this.url = url;
		this.msg = msg;
	}

	public String getResult() {
		return result;
	}

	public String getUrl() {
		return url;
	}

	public String getMsg() {
		return msg;
	}
}
