/*
 * Serializable page of magazine issues, with the category types and the selected type id.
 */
package com.zalrorix.newdnstwitter_standard0package729.channel.magazine;

import com.zalrorix.newdnstwitter_standard0package729.channel.news.Type;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一页杂志：栏目类型、当前类型、杂志列表及分页信息
 */
public class Magazine implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Reuses the news Type class, so news and magazine pages share one category model.
	 */
	private ArrayList<Type> newsTypts;
	private String type_id;
	/**
	 * DownloadTask iterates this list directly when a Magazine is passed to it, so it must be set
	 * first.
	 */
	private ArrayList<MagazineItem> magazineItems;
	/**
	 * Paging values are the strings received.
	 */
	private String page_Num;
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

	public ArrayList<MagazineItem> getMagazineItems() {
		return magazineItems;
	}

	public void setMagazineItems(ArrayList<MagazineItem> magazineItems) {
		this.magazineItems = magazineItems;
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
