/*
 * Serializable bean for one news entry. id and collectionData are public fields, while the rest go
 * through accessors. toString exposes the title for list display.
 */
package com.zalrorix.newdnstwitter_standard0package729.channel.news;

import java.io.Serializable;

/**
 * 新闻列表中的一条新闻；collectionState 为收藏类别（news/comment），collectionData 为收藏时间
 */
public class NewsListItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Being public makes no difference to serialization; these fields are written like the private
	 * ones.
	 */
	public String id;
	public String collectionData;
	private String title;
	private String content;
	private String img_url;
	private String url;
	private String comment_url;
	private String collectionState;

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

	public String getComment_url() {
		return comment_url;
	}

	public void setComment_url(String comment_url) {
		this.comment_url = comment_url;
	}

	public String getCollectionState() {
		return collectionState;
	}

	public void setCollectionState(String collectionState) {
		this.collectionState = collectionState;
	}

	/**
	 * 收藏列表（ArrayAdapter）显示的文字：新闻标题
	 */
	@Override
	public String toString() {
		// Returns null when no title has been set.
		return title;
	}
}
