/*
 * Contract for paged list loading: a loader fetches pages and pushes them into a
 * DataLoadedCallback, which updates the list, its loading indicator and its tap-to-reload view.
 */
package com.zalrorix.newdnstwitter_standard0package729.ui.page;

import android.view.View;

import java.util.ArrayList;

public interface AbstractDataLoaderHandler<T> {

	/**
	 * These result codes keep the outcome of the first page apart from the outcome of later pages.
	 */
	public final static int REQUEST_FIRST_SUCCESS = 1;
	public final static int REQUEST_SUCCESS = 2;
	public final static int REQUEST_FIRST_FAILED = 3;
	public final static int REQUEST_FAILED = 4;

	/**
	 * Page numbers count from 1, not 0.
	 */
	public final static int FIRST_PAGENO = 1;

	public void getNext(DataLoadedCallback<T> dataLoaded);

	public void getValues(DataLoadedCallback<T> dataLoaded);

	public int getMaxItems();
	
	public  boolean isLoading();

	public interface DataLoadedCallback<T> {
		public void dataLoaded(ArrayList<T> values);
		public  void refreshTop(ArrayList<T> values);
		/**
		 * 是否正在显示加载更多的菊花
		 * @param show
		 */
		public void showLoading(boolean show);
		
		/**
		 * 通过判断getReloadingView的加载状态,进而得知是否处于点击加载更多状态
		 * @return
		 */
		public View getReloadingView();
		/**
		 * 是否在显示作为点击加载更多的view
		 */
		public void showReloading(boolean show);
		
		public void clear();
	}
	
}
