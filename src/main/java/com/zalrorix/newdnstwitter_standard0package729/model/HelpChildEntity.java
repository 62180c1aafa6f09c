/*
 * One help entry, whose pic_path is an int rather than a path string.
 */
package com.zalrorix.newdnstwitter_standard0package729.model;

import com.zalrorix.framework.entity.BaseEntity;

public class HelpChildEntity extends BaseEntity {
    private static final long serialVersionUID = 5948498999739495844L;
    //帮助图片
    public int pic_path=0;
}
