/*
 * Callback for data requests: onUpload receives each parser's result with its formMethod and
 * parser, and onEnd marks the end of the request.
 */
package com.zalrorix.newdnstwitter_standard0package729.net.interfaces;

import java.io.Serializable;

/**
 * 数据请求的回调：交回解析结果，请求结束后调用 onEnd
 */
public interface DownLoadSerialize {
	/**
	 * @param index
	 *            请求的 formMethod
	 * @param tag
	 *            请求所用的解析类
	 * @param serializable
	 *            解析结果
	 */
	void onUpload(int index, Object tag, Serializable serializable);

	void onEnd();
}
