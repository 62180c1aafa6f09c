/*
 * Adapts a PullToRefreshListView to a page-by-page loader. The constructor adds hidden loading and
 * reload footers and asks the AbstractDataLoaderHandler for the first page. From then on,
 * scrolling to the last row asks for the next page. The handler's callbacks append pages, replace
 * the list on refresh, or toggle the two footers. Scroll events are forwarded to the list view so
 * its pull-to-refresh keeps working.
 */
package com.zalrorix.newdnstwitter_standard0package729.ui.page;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.zalrorix.framework.ui.widget.PullToRefreshListView;

/**
 * 分页列表适配器：列表底部有"正在加载"和"点击重新加载"两个尾部视图，滚动到最后一行时向
 * AbstractDataLoaderHandler 请求下一页。子类实现 getView。
 */
public abstract class AbstractPageableAdapter<T> extends BaseAdapter implements
		AbsListView.OnScrollListener,
		AbstractDataLoaderHandler.DataLoadedCallback<T> {

	private PullToRefreshListView mListView;
	private AbstractDataLoaderHandler<T> mHandler;
	private ArrayList<T> mItems = new ArrayList<T>();

	private View mLoadingView;
	private View mReloadingView;

	public AbstractPageableAdapter(PullToRefreshListView listView,
			Activity activity, int loadingResource, int reloadingResource,
			AbstractDataLoaderHandler<T> handler) {
		mListView = listView;
		mHandler = handler;

		// 尾部视图放在容器中，隐藏时只隐藏其内容，尾部行不占高度
		mLoadingView = activity.getLayoutInflater().inflate(loadingResource,
				null);
		mReloadingView = activity.getLayoutInflater().inflate(
				reloadingResource, null);
		// Footers are added as non-selectable rows, and both are hidden right away so neither
		// shows until the handler asks for it.
		listView.addFooterView(wrap(activity, mLoadingView), null, false);
		listView.addFooterView(wrap(activity, mReloadingView), null, false);
		showLoading(false);
		showReloading(false);

		// 开始加载第一页
		mHandler.getValues(this);
	}

	private static View wrap(Activity activity, View view) {
		LinearLayout container = new LinearLayout(activity);
		container.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return container;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 下拉刷新需要知道当前第一条可见的位置
		mListView.onScroll(view, firstVisibleItem, visibleItemCount,
				totalItemCount);
		// 最后一行可见、没有在加载、也不处于点击重新加载状态时，还有数据就加载下一页
		boolean lastRowShown = visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount;
		// For example, first visible 10 with 5 visible and a total of 15 gives 15 >= 15, so the
		// last row counts as shown; but with 12 items loaded and getMaxItems at 12 no request is
		// made. A visible reload footer blocks loading until it is hidden again.
		if (lastRowShown && !mHandler.isLoading()
				&& mReloadingView.getVisibility() != View.VISIBLE
				&& getCount() < mHandler.getMaxItems()) {
			mHandler.getNext(this);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mListView.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void dataLoaded(ArrayList<T> values) {
		// Appends rather than replaces, so pages build up in arrival order; the loading footer is
		// hidden once a page lands.
		mItems.addAll(values);
		showLoading(false);
		notifyDataSetChanged();
	}

	@Override
	public void refreshTop(ArrayList<T> values) {
		// values 为 null 表示刷新失败，保留原有数据
		if (values != null) {
			mItems.clear();
			mItems.addAll(values);
			notifyDataSetChanged();
		}
		// Called whether or not values is null, so the pull-to-refresh header always resets.
		mListView.onRefreshComplete();
	}

	@Override
	public void showLoading(boolean show) {
		mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public View getReloadingView() {
		return mReloadingView;
	}

	@Override
	public void showReloading(boolean show) {
		mReloadingView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void clear() {
		mItems.clear();
		notifyDataSetChanged();
	}
}
