/*
 * Stores the cycle and frequency chosen in SystemSetting in the SharedPreferences file "_db",
 * opened with the constructor's mode on every call. Each setting is kept twice, as its display
 * label and as milliseconds; reads fall back to the minutes15 and seconds60 strings, or to 0 for
 * the numbers.
 */
package com.zalrorix.newdnstwitter_standard0package729.setup;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zalrorix.newdnstwitter_standard0package729.R;

public class SystemSetupManage {
	
	private static final String TAG = "SystemSetupManage";
	private void sysout(Object str) {
		Log.i(TAG, TAG + "-" + str.toString());
	}
	
	private final String pref_name = "_db";
	private final String key_str_cycle = "cycle";
	private final String key_int_cycle = "iCycle";
	private final String key_str_frequency = "frequency";
	private final String key_int_frequency = "iFrequency";
	private Context mContext = null;
	private int mMode = -1;
	
	public SystemSetupManage (Context context,int mode) {
		mContext = context;
		mMode = mode;
	}
	
	public void saveInfo(String cycle, String frequency,int iCycle,int iFrequency) {
		SharedPreferences pref = mContext.getSharedPreferences(pref_name, mMode);
		SharedPreferences.Editor editor = pref.edit();
		// Clearing drops every key in "_db", not just these four, before the new values are
		// written.
		editor.clear();//删除所有数据，再存储 
		
		editor.putString(key_str_cycle, cycle);
		editor.putString(key_str_frequency, frequency);
		editor.putInt(key_int_cycle, iCycle);
		editor.putInt(key_int_frequency, iFrequency);
		// commit writes synchronously and returns once the values are stored.
		editor.commit();
	}
	
	public String[] getSetupStringInfo() {
		SharedPreferences pref = mContext.getSharedPreferences(pref_name, mMode);
		return new String[] {
				pref.getString(key_str_cycle, mContext.getResources().getString(R.string.minutes15)),
				pref.getString(key_str_frequency, mContext.getResources().getString(R.string.seconds60))};
	}
	
	public int getCycle() {
		SharedPreferences pref = mContext.getSharedPreferences(pref_name, mMode);
		return pref.getInt(key_int_cycle,0);
	}
	
	public int getFrequency() {
		SharedPreferences pref = mContext.getSharedPreferences(pref_name, mMode);
		return pref.getInt(key_int_frequency,0);
	}
	
	/**
	 * Index 0 is the cycle, index 1 the frequency, both in milliseconds; 0 means nothing was
	 * saved.
	 */
	public int[] getSetupIntInfo() {
		SharedPreferences pref = mContext.getSharedPreferences(pref_name, mMode);
		return new int[] {
				pref.getInt(key_int_cycle, 0),
				pref.getInt(key_int_frequency, 0)};
	}

}
