/*
 * Builds a pull-to-refresh album list and exposes it through the inherited mainView. loadPictorial
 * inflates the layout only on its first call and sizes it to fill its parent. It then hands the
 * list widget, the loading and reloading layouts and an AlbumListHandler to an AlbumListAdapter.
 * Later calls return the same view.
 */
package com.zalrorix.newdnstwitter_standard0package729.view;

import android.app.Activity;
import android.widget.LinearLayout;

import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.ui.adapter.AlbumListAdapter;
import com.zalrorix.newdnstwitter_standard0package729.ui.handler.AlbumListHandler;

import org.zalrorix.framework.ui.widget.PullToRefreshListView;

public class AlbumListView extends BaseView {
	private LinearLayout mConvertView;
	private Activity mActivity;
	public AlbumListView(Activity activity){
		mActivity = activity;
	}
	
	public BaseView loadPictorial() {
		// The null check makes repeated calls reuse the first layout instead of building a new
		// list, handler and adapter.
		if (null == mConvertView) {
			mConvertView = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.default_pull_2_refresh_list_layout,
					null);
			mConvertView
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT));
			PullToRefreshListView listView = (PullToRefreshListView) mConvertView
					.findViewById(R.id.lst_default_list);
			AlbumListHandler handler = new AlbumListHandler(mActivity);
			new AlbumListAdapter(listView, mActivity, R.layout.loading, R.layout.reloading, handler);
			mainView = mConvertView;
		}
		return this;
	}
}
