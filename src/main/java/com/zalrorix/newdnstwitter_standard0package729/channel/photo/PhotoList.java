/*
 * Serializable page of photo albums, with the page number and flag kept as strings.
 */
package com.zalrorix.newdnstwitter_standard0package729.channel.photo;

import java.io.Serializable;
import java.util.Vector;

/**
 * 一页图集
 */
public class PhotoList implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Despite the singular name this holds every album of the page, as a Vector; it is null until
	 * set.
	 */
	private Vector<PhotoListItem> photoListItem;
	private String page_Num;
	private String page_Flag;

	public Vector<PhotoListItem> getPhotoListItem() {
		return photoListItem;
	}

	public void setPhotoListItem(Vector<PhotoListItem> photoListItem) {
		this.photoListItem = photoListItem;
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
