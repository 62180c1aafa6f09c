/*
 * Runs a network request each time a timer fires: run builds a new NetTask, gives it the stored
 * result callback, parser and activity, then executes it with the stored request-style string.
 */
package com.zalrorix.newdnstwitter_standard0package729.timer;

import android.app.Activity;

import com.zalrorix.newdnstwitter_standard0package729.net.NetTask;
import com.zalrorix.newdnstwitter_standard0package729.net.NetWorkResultInterface;
import com.zalrorix.newdnstwitter_standard0package729.parse.PoolParse;

import java.util.TimerTask;

public class MyTimer extends TimerTask {
	private String netWorkStyle;

	private NetWorkResultInterface nwri;

	private PoolParse baseParse;
	
	private Activity mActivity;

	public MyTimer(String netWorkStyle,
			NetWorkResultInterface nwri, PoolParse baseParse,Activity activity) {
		super();
		this.netWorkStyle = netWorkStyle;
		this.nwri = nwri;
		this.baseParse = baseParse;
		this.mActivity=activity;
	}

	@Override
	public void run() {
		// A new task per firing keeps repeated timer runs from sharing one task object.
		NetTask netWorkTask = new NetTask();
		netWorkTask.setBackResultInterface(nwri,baseParse, mActivity);
		netWorkTask.execute(netWorkStyle);
	}

}
