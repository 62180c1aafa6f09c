/*
 * The server's reply to member requests: result and message strings plus a user id, all empty by
 * default.
 */
package com.zalrorix.newdnstwitter_standard0package729.model;

import com.zalrorix.framework.entity.BaseEntity;

public class ResultEntity extends BaseEntity {
    private static final long serialVersionUID = 1;
    //结果
    public String result = "";
    //消息
    public String msg = "";
    //用户ID
    public String user_id = "";
}
