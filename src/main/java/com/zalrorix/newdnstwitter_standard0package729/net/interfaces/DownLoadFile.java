/*
 * Callback pair for offline downloads: onUpload fires per item, and onEnd fires once with the
 * whole page.
 */
package com.zalrorix.newdnstwitter_standard0package729.net.interfaces;

/**
 * 离线下载的回调：每下载一条交回一条，全部完成后交回整页
 */
public interface DownLoadFile {
	void onUpload(Object object);

	void onEnd(Object object);
}
