/*
 * Backs a list of help pictures with one row per HelpChildEntity, each row showing its picture in
 * a recycled view.
 */
package com.zalrorix.newdnstwitter_standard0package729.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.model.HelpChildEntity;

import java.util.List;

/** 帮助页的图片列表，每页显示一张 pic_path 图片 */
public class HelpListAdapter extends BaseAdapter {
	private Context mContext;
	private List<HelpChildEntity> mEntities;
	// 当前显示的页
	private int mIndex;

	public HelpListAdapter(Context context, List<HelpChildEntity> entities) {
		this.mContext = context;
		this.mEntities = entities;
	}

	public void setmIndex(int index) {
		this.mIndex = index;
	}

	@Override
	public int getCount() {
		return mEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled view is offered; a reused row only gets its image
			// replaced.
			convertView = View.inflate(mContext, R.layout.item_help_child_lst, null);
		}
		ImageView pic = (ImageView) convertView.findViewById(R.id.iv_child_avatar);
		// pic_path is passed to setImageResource, so it holds a drawable resource id.
		pic.setImageResource(((HelpChildEntity) getItem(position)).pic_path);
		return convertView;
	}
}
