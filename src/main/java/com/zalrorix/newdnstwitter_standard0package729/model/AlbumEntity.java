/*
 * Album data from the server: id, name, picture count and cover path as strings, plus the album's
 * photo id list, all initialised non-null.
 */
package com.zalrorix.newdnstwitter_standard0package729.model;

import com.zalrorix.framework.entity.BaseEntity;

public class AlbumEntity extends BaseEntity {
	private static final long serialVersionUID = 118423177338475176L;
	// 相册ID
	public String id = "";
	// 相册名
	public String name = "";
	// 图片数量
	public String count = "";
	// 封面地址
	public String pic_path = "";
	public PhotoIdListEntity listEntity = new PhotoIdListEntity();
	
}
