/*
 * A list of photo id strings, the type each AlbumEntity holds, starting as an empty list.
 */
package com.zalrorix.newdnstwitter_standard0package729.model;

import java.util.ArrayList;
import java.util.List;

import com.zalrorix.framework.entity.BaseEntity;

public class PhotoIdListEntity extends BaseEntity {
    private static final long serialVersionUID = -1083011018574185199L;
    //照片ID列表
    public List<String> ids = new ArrayList<String>();
}
