/*
 * Pairs a parser with a request method for one DownloadTask data request; formMethod is what
 * DownLoadSerialize.onUpload later receives as its index.
 */
package com.zalrorix.newdnstwitter_standard0package729.net.entity;

import com.zalrorix.newdnstwitter_standard0package729.parse.PoolParse;

/**
 * DownloadTask 的一次数据请求：解析类及请求方式
 */
public class SerializeEntity {
	private PoolParse parse;
	private int formMethod;

	/**
	 * The no-argument constructor leaves parse null and formMethod 0 until the setters are called.
	 */
	public SerializeEntity() {
	}

	public SerializeEntity(PoolParse parse, int formMethod) {
		this.parse = parse;
		this.formMethod = formMethod;
	}

	public PoolParse getParse() {
		return parse;
	}

	public void setParse(PoolParse parse) {
		this.parse = parse;
	}

	public int getFormMethod() {
		return formMethod;
	}

	public void setFormMethod(int formMethod) {
		this.formMethod = formMethod;
	}
}
