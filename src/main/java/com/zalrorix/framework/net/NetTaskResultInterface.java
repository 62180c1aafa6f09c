/*
 * Callback that receives a parsed entity, or null when the request failed.
 */
package com.zalrorix.framework.net;

import com.zalrorix.framework.entity.BaseEntity;

/**
 * NetTask 的结果回调，在UI线程中调用；请求失败时实体为 null
 */
public interface NetTaskResultInterface {
	public void netTaskResultInterface(BaseEntity baseEntity);
}
