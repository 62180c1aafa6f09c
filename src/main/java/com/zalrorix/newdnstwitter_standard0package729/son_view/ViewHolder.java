/*
 * Holds one image view and two text views so they stay together.
 */
package com.zalrorix.newdnstwitter_standard0package729.son_view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 放置控件的集合类 */
public class ViewHolder {
	public ImageView photo;
	public TextView photoTitle;
	public TextView photoDate;
}
