/*
 * Serializable bean for one album: its id, name, picture count as text, cover path and the ids of
 * its pictures.
 */
package com.zalrorix.newdnstwitter_standard0package729.channel.photo;

import java.io.Serializable;
import java.util.Vector;

/**
 * 一个图集：名称、图片数、封面地址及其图片 id
 */
public class PhotoListItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String count;
	private String pic_Path;
	/**
	 * Vector of picture id strings that is null until set; the count field is not derived from its
	 * size.
	 */
	private Vector<String> photo_Id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPic_Path() {
		return pic_Path;
	}

	public void setPic_Path(String pic_Path) {
		this.pic_Path = pic_Path;
	}

	public Vector<String> getPhoto_Id() {
		return photo_Id;
	}

	public void setPhoto_Id(Vector<String> photo_Id) {
		this.photo_Id = photo_Id;
	}
}
