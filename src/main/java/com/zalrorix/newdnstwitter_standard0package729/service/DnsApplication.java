/*
 * Application object holding a process-wide currentUserId, empty until assigned, and asking for
 * garbage collection when memory runs low.
 */
package com.zalrorix.newdnstwitter_standard0package729.service;

import android.app.Application;

public class DnsApplication extends Application {

	public String currentUserId = "";

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onLowMemory() {
		System.gc();
	}
}
