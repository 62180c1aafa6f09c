package com.zalrorix.newdnstwitter_standard0package729.net;

import java.util.Vector;

/**
 * 网络请求结果的回调接口：NetTask 在 UI 线程上交回解析结果与请求类型
 */
public interface NetWorkResultInterface {
	/**
	 * @param vector
	 *            解析结果；请求失败时首个元素为 "error"
	 * @param networkStyles
	 *            {请求类型, 频道}
	 */
	void backResultInterface(Vector vector, int[] networkStyles);
}
