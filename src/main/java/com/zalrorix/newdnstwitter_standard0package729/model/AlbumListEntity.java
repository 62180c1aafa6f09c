/*
 * One page of albums. The default isExistNextPage of "no" means there is no further page, and
 * DnsController treats any other value as more pages to come.
 */
package com.zalrorix.newdnstwitter_standard0package729.model;

import java.util.ArrayList;
import java.util.List;

import com.zalrorix.framework.entity.BaseEntity;

/**
* 相册列表 信息的实体等，封装了项目的属性以及其他信息
 */
public class AlbumListEntity extends BaseEntity {
    private static final long serialVersionUID = 6554878872350156730L;
    //是否存在下一页
    public String isExistNextPage = "no";
    //Album信息集合
    public List<AlbumEntity> list = new ArrayList<AlbumEntity>();
}
