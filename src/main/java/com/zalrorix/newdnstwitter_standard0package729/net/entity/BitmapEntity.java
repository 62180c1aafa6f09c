/*
 * Holds one image request for DownloadTask: the address to fetch and the uuid that comes back with
 * the downloaded bitmap.
 */
package com.zalrorix.newdnstwitter_standard0package729.net.entity;

/**
 * DownloadTask 的一张图片：地址及交回时带的 uuid（通常是列表中的位置）
 */
public class BitmapEntity {
	private String url;
	private int uuid;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getUuid() {
		return uuid;
	}

	public void setUuid(int uuid) {
		this.uuid = uuid;
	}
}
