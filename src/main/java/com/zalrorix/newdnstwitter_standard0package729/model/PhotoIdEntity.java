/*
 * Wraps a single photo id string, which is empty by default.
 */
package com.zalrorix.newdnstwitter_standard0package729.model;

import com.zalrorix.framework.entity.BaseEntity;

public class PhotoIdEntity extends BaseEntity {
    private static final long serialVersionUID = -3668406716183508340L;
    //照片ID
    public String photo_id = "";
    
}
