/*
 * Serializable page of news holding the category list, the selected type id, one headline
 * described by flat fields, the list of entries and the paging strings. When passed to
 * DownloadTask, its entries are published one by one and the page itself is handed back at the
 * end.
 */
package com.zalrorix.newdnstwitter_standard0package729.channel.news;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一页新闻：栏目类型、当前类型、头条、新闻列表及分页信息（page_Flag: up/down/up/down）
 */
public class NewsPage implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<Type> newsTypts;
	private String type_id;
	/**
	 * The headline is split into separate fields rather than held as a NewsListItem, so it is not
	 * part of newsListItems.
	 */
	private String headline_id;
	private String headline_title;
	private String headline_img_url;
	private String headline_url;
	private String headline_comment_url;
	/**
	 * DownloadTask iterates this list without a null check, so set it before passing the page
	 * there.
	 */
	private ArrayList<NewsListItem> newsListItems;
	private String page_Num;
	/**
	 * Paging values are kept as the strings received.
	 */
	private String page_Flag;

	public ArrayList<Type> getNewsTypts() {
		return newsTypts;
	}

	public void setNewsTypts(ArrayList<Type> newsTypts) {
		this.newsTypts = newsTypts;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getHeadline_id() {
		return headline_id;
	}

	public void setHeadline_id(String headline_id) {
		this.headline_id = headline_id;
	}

	public String getHeadline_title() {
		return headline_title;
	}

	public void setHeadline_title(String headline_title) {
		this.headline_title = headline_title;
	}

	public String getHeadline_img_url() {
		return headline_img_url;
	}

	public void setHeadline_img_url(String headline_img_url) {
		this.headline_img_url = headline_img_url;
	}

	public String getHeadline_url() {
		return headline_url;
	}

	public void setHeadline_url(String headline_url) {
		this.headline_url = headline_url;
	}

	public String getHeadline_comment_url() {
		return headline_comment_url;
	}

	public void setHeadline_comment_url(String headline_comment_url) {
		this.headline_comment_url = headline_comment_url;
	}

	public ArrayList<NewsListItem> getNewsListItems() {
		return newsListItems;
	}

	public void setNewsListItems(ArrayList<NewsListItem> newsListItems) {
		this.newsListItems = newsListItems;
	}

	public String getPage_Num() {
		return page_Num;
	}

	public void setPage_Num(String page_Num) {
		this.page_Num = page_Num;
	}

	public String getPage_Flag() {
		return page_Flag;
	}

	public void setPage_Flag(String page_Flag) {
		this.page_Flag = page_Flag;
	}
}
