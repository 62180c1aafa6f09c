/*
 * Serializable bean for one magazine issue: title, content, image address and page address, all as
 * strings.
 */
package com.zalrorix.newdnstwitter_standard0package729.channel.magazine;

import java.io.Serializable;

/**
 * 杂志列表中的一期
 */
public class MagazineItem implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored copies readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String img_url;
	private String url;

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

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
