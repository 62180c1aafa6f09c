/*
 * Loads the album list for the user name from LoginStatusUtil through DnsController, page by page,
 * and feeds it to a paging list callback. getValues starts the first load, getNext asks for the
 * next page, refersh reloads from scratch and refreshTop reloads page one for pull-to-refresh.
 * Each starts an AsyncTask whose background step calls getAlbumList and whose result returns here
 * through resultAvailable or resultTopAvailable with a state constant. pageNo and mMaxItems are
 * written by those background steps, while mValues, mLoading and mCallback are used on the UI
 * side. mCallback is first set by getValues on an empty list, and getNext, refersh and the result
 * handlers use it, so getValues has to come first.
 */
package com.zalrorix.newdnstwitter_standard0package729.ui.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.ctr.DnsController;
import com.zalrorix.newdnstwitter_standard0package729.parser.AlbumListParser;
import com.zalrorix.newdnstwitter_standard0package729.ui.page.AbstractDataLoaderHandler;
import com.zalrorix.newdnstwitter_standard0package729.ui.page.AbstractDataResponseHandler;
import com.zalrorix.newdnstwitter_standard0package729.ui.page.AbstractDataResult;
import com.zalrorix.newdnstwitter_standard0package729.util.DnsConstants;
import com.zalrorix.newdnstwitter_standard0package729.util.DnsResult;
import com.zalrorix.newdnstwitter_standard0package729.util.LoginStatusUtil;

import java.util.ArrayList;

import com.zalrorix.framework.entity.BaseEntity;

/**
 * DNS相册列表处理类
 */
public class AlbumListHandler implements
		AbstractDataLoaderHandler<BaseEntity>,
		AbstractDataResponseHandler<AbstractDataResult<BaseEntity>> {

	/**
	 * Page last requested: the first and top tasks reset it to FIRST_PAGENO, and BackgroundTask
	 * increments it and steps back on failure.
	 */
	private int pageNo;

	private DataLoadedCallback<BaseEntity> mCallback;

	private DnsController mController = null;

	/**
	 * All items loaded so far; its size is both the offset passed to BackgroundTask and the count
	 * checked against mMaxItems.
	 */
	private ArrayList<BaseEntity> mValues = new ArrayList<BaseEntity>();

	/**
	 * True from getNext until a result with a success state arrives.
	 */
	private boolean mLoading;

	/**
	 * Total item count from the server; 0 means not yet known, and getNext stops paging once
	 * mValues reaches it.
	 */
	private int mMaxItems;

	private Activity mActivity;

	/**
	 * Shown by getValues and by the first-load reload clicks, and dismissed at the end of
	 * resultAvailable.
	 */
	private ProgressDialog mLoadDialog = null;

	public AlbumListHandler(Activity activity) {
		mController = new DnsController(activity);
		mActivity = activity;
		initLoadDialog();
	}

	private void initLoadDialog() {
		mLoadDialog = new ProgressDialog(mActivity);
		mLoadDialog.setMessage(mActivity.getString(R.string.loading));
	}

	public ArrayList<BaseEntity> getValues() {
		return mValues;
	}

	@Override
	public void resultTopAvailable(int state,
			AbstractDataResult<BaseEntity> result) {
		// Success replaces the list: old items are cleared from both mValues and the callback
		// before page one is added, so nothing is listed twice.
		if (state == REQUEST_SUCCESS) {

			// 更新
			mValues.clear();
			mCallback.clear();
			mValues.addAll(result.values);
			mCallback.refreshTop(result.values);
		} else if (state == REQUEST_FAILED) {
			Toast.makeText(
					mActivity,
					mActivity.getResources().getString(
							R.string.pull_to_refresh_pull_faild),
					Toast.LENGTH_SHORT).show();
			mCallback.refreshTop(null);
		}
	}

	@Override
	public void resultAvailable(int state,
			AbstractDataResult<BaseEntity> result) {
		if (state == REQUEST_SUCCESS) {
			mLoading = false;

			// 更新结果集总条数
			if (mMaxItems == 0) {
				// Only set while still unknown; BackgroundTask has already written mMaxItems
				// itself in the background.
				mMaxItems = result.maxItems;
			}

			// 结果集合为Null
			if (result.values == null) {
				mCallback.showLoading(false);
				return;
			}

			// 返回的结果集合大中为0
			if (result.values.size() == 0) {

				// 重新设置总条数
				mMaxItems = mValues.size();
				// An empty page ends paging: with 50 reported and 30 loaded, mMaxItems drops to 30
				// and getNext returns early from then on.
				mCallback.showLoading(false);
				return;
			}
			mValues.addAll(result.values);

			// 通知绑定 界面
			mCallback.dataLoaded(result.values);
		} else if (state == REQUEST_FIRST_SUCCESS) {

			// FirstBackgroundTask set mMaxItems from totalSize, so a value below 1 means the
			// server has no albums, and the empty layout replaces the list.
			if (mMaxItems < 1) {
				mLoading = false;
				mCallback.showLoading(false);
				mActivity.findViewById(R.id.lyt_default_list_load)
						.setVisibility(View.GONE);
				mActivity.findViewById(R.id.lyt_default_list_reload)
						.setVisibility(View.GONE);
				mActivity.findViewById(R.id.lst_default_list).setVisibility(
						View.GONE);
				mActivity.findViewById(R.id.lyt_default_list_empty)
						.setVisibility(View.VISIBLE);
				// no data
			} else {

				mActivity.findViewById(R.id.lyt_default_list_load)
						.setVisibility(View.GONE);
				mActivity.findViewById(R.id.lst_default_list).setVisibility(
						View.VISIBLE);
				mActivity.findViewById(R.id.lyt_default_list_empty)
						.setVisibility(View.GONE);
				mActivity.findViewById(R.id.lyt_default_list_reload)
						.setVisibility(View.GONE);

				mLoading = false;
				// 更新结果集总条数
				if (mMaxItems == 0) {
					mMaxItems = result.maxItems;
				}

				// 返回的结果集合大中为0
				if (result.values.size() == 0) {
					// 重新设置总条数
					mMaxItems = mValues.size();
					mCallback.showLoading(false);
					return;
				}
				mValues.addAll(result.values);

				// 通知绑定 界面
				mCallback.dataLoaded(result.values);
			}
		} else if (state == REQUEST_FIRST_FAILED) {

			// show reloading
			mActivity.findViewById(R.id.lyt_default_list_load).setVisibility(
					View.GONE);
			// After a failed first load, the reload layout and its button both show the dialog and
			// restart FirstBackgroundTask, so either tap retries page one.
			final View reloadView = mActivity
					.findViewById(R.id.lyt_default_list_reload);
			reloadView.setVisibility(View.VISIBLE);
			reloadView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					mLoadDialog.show();

					mActivity.findViewById(R.id.lyt_default_list_load)
							.setVisibility(View.INVISIBLE);
					reloadView.setVisibility(View.GONE);

					// Start ASYN TASK TO GET DATA
					new FirstBackgroundTask(AlbumListHandler.this).execute();
				}
			});
			Button btnReload = (Button) reloadView
					.findViewById(R.id.btn_default_list_reload);
			btnReload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mLoadDialog.show();

					mActivity.findViewById(R.id.lyt_default_list_load)
							.setVisibility(View.INVISIBLE);
					reloadView.setVisibility(View.GONE);

					// Start ASYN TASK TO GET DATA
					new FirstBackgroundTask(AlbumListHandler.this).execute();
				}
			});
		} else if (state == REQUEST_FAILED) {

			// show reloading
			mCallback.showLoading(false);
			// A failed later page offers a reload button; since BackgroundTask rolled pageNo back,
			// the retry asks for the same page again.
			mCallback.showReloading(true);

			Button btnReload = (Button) mCallback.getReloadingView()
					.findViewById(R.id.btn_reloading);
			btnReload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mCallback.showLoading(true);
					mCallback.showReloading(false);
					// Start ASYN TASK TO GET DATA
					new BackgroundTask(AlbumListHandler.this)
							.execute(mValues.size());
				}
			});
		}
		// Closes the loading dialog once a result has been handled.
		mLoadDialog.dismiss();
	}

	@Override
	public int getMaxItems() {
		return mMaxItems;
	}

	@Override
	public void getValues(DataLoadedCallback<BaseEntity> callback) {
		// Cached items go straight to the caller without a request; only an empty list shows the
		// dialog and loads page one.
		if (mValues.isEmpty()) {

			mLoadDialog.show();

			// hide empty
			if (mActivity.findViewById(R.id.lyt_default_list_load) != null) {
				mActivity.findViewById(R.id.lyt_default_list_load)
						.setVisibility(View.INVISIBLE);
			}
			if (mActivity.findViewById(R.id.lyt_default_list_empty) != null) {
				mActivity.findViewById(R.id.lyt_default_list_empty)
						.setVisibility(View.GONE);
			}
			mCallback = callback;
			// Start ASYN TASK TO GET DATA
			new FirstBackgroundTask(this).execute();
		} else {
			callback.dataLoaded(mValues);
		}
	}

	@Override
	public void getNext(DataLoadedCallback<BaseEntity> callback) {
		// There is nothing to page when every item is loaded or nothing is loaded yet: with
		// mMaxItems at 25, 20 loaded items fetch more and 25 stop.
		if (mValues.size() >= mMaxItems || mValues.size() == 0) {
			return;
		}
		// The loading row is shown through the previously held callback, and only then is the new
		// callback stored.
		mCallback.showLoading(true);
		mLoading = true;
		mCallback = callback;
		new BackgroundTask(this).execute(mValues.size());
	}

	@Override
	public boolean isLoading() {
		return mLoading;
	}

	public void refersh() {
		// 清空所有数据，重新刷新列表视图
		mValues.clear();
		// Clears the items here and in the callback, hides the status layouts, then reloads page
		// one through FirstBackgroundTask without the dialog.
		mCallback.clear();
		mActivity.findViewById(R.id.lyt_default_list_load).setVisibility(
				View.INVISIBLE);
		mActivity.findViewById(R.id.lyt_default_list_empty).setVisibility(
				View.GONE);
		mActivity.findViewById(R.id.lyt_default_list_reload).setVisibility(
				View.GONE);
		mCallback.showLoading(false);
		new FirstBackgroundTask(this).execute();
	}

	public void refreshTop(long timestamp) {
		// The list only changes when this task succeeds, in resultTopAvailable.
		new TopBackgroundTask(this).execute();
	}

	/*
	 * 后台异步更新数据
	 */
	private class BackgroundTask extends
			AsyncTask<Integer, Void, AbstractDataResult<BaseEntity>> {

		private AbstractDataResponseHandler<AbstractDataResult<BaseEntity>> mResponseHandler;

		private BackgroundTask(
				AbstractDataResponseHandler<AbstractDataResult<BaseEntity>> handler) {
			mResponseHandler = handler;
		}

		@Override
		protected AbstractDataResult<BaseEntity> doInBackground(
				Integer... params) {
			AbstractDataResult<BaseEntity> result = null;
			try {
				// The page advances before the request: from page 3 the task asks for 4, and on
				// failure pageNo goes back to 3, so a retry asks for 4 again.
				pageNo++;
				DnsResult ret = mController.getAlbumList(new AlbumListParser(String
						.valueOf(pageNo), LoginStatusUtil
						.getUserName(mActivity)));

				if (ret.status == DnsConstants.STATUS_SUCCESS) {
					// Unchecked cast: ret.data must be an ArrayList of entities when the status is
					// success.
					ArrayList<BaseEntity> arrays = (ArrayList<BaseEntity>) ret.data;
					result = new AbstractDataResult<BaseEntity>();
					// A totalSize of Integer.MAX_VALUE keeps the earlier mMaxItems.
					if (ret.totalSize < Integer.MAX_VALUE) {
						mMaxItems = ret.totalSize;
					}
					result.maxItems = mMaxItems;
					result.values = arrays;
				}
			} catch (Exception ex) {
				// Any exception leaves result null, which onPostExecute reports as REQUEST_FAILED.
				ex.printStackTrace();
			}
			// 请求失败时回退页码，重试时重新请求同一页
			if (result == null) {
				pageNo--;
			}
			return result;
		}

		@Override
		protected void onPostExecute(AbstractDataResult<BaseEntity> result) {
			// onPostExecute runs on the UI thread, so the handler may touch views and the
			// callback.
			if (result == null) {
				mResponseHandler.resultAvailable(REQUEST_FAILED,
						result);
			} else {
				mResponseHandler.resultAvailable(REQUEST_SUCCESS, result);
			}
		}
	}

	/**
	 * 对界面进行初始化的时候，进行相应的后台请求数据
	 */
	private class FirstBackgroundTask extends
			AsyncTask<Void, Void, AbstractDataResult<BaseEntity>> {

		private AbstractDataResponseHandler<AbstractDataResult<BaseEntity>> mResponseHandler;

		private FirstBackgroundTask(
				AbstractDataResponseHandler<AbstractDataResult<BaseEntity>> handler) {
			mResponseHandler = handler;
		}

		@Override
		protected AbstractDataResult<BaseEntity> doInBackground(Void... params) {
			AbstractDataResult<BaseEntity> result = null;

			try {
				// Always requests FIRST_PAGENO, and on success overwrites mMaxItems with totalSize
				// without the Integer.MAX_VALUE check.
				pageNo = FIRST_PAGENO;
				DnsResult ret = mController.getAlbumList(new AlbumListParser(String
						.valueOf(pageNo), LoginStatusUtil
						.getUserName(mActivity)));
				if (ret.status == DnsConstants.STATUS_SUCCESS) {
					mMaxItems = ret.totalSize;
					ArrayList<BaseEntity> arrays = (ArrayList<BaseEntity>) ret.data;
					result = new AbstractDataResult<BaseEntity>();
					result.maxItems = mMaxItems;
					result.values = arrays;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(AbstractDataResult<BaseEntity> result) {
			// A null result, from a failed status or an exception, becomes REQUEST_FIRST_FAILED
			// and brings up the reload layout.
			if (result == null) {
				mResponseHandler
						.resultAvailable(REQUEST_FIRST_FAILED, result);
			} else {
				mResponseHandler.resultAvailable(REQUEST_FIRST_SUCCESS, result);
			}
		}
	}

	/**
	 * 对界面刷新之前，对数据进行重新请求刷新
	 */
	private class TopBackgroundTask
			extends
			AsyncTask<Long, Void, AbstractDataResult<BaseEntity>> {

		private AbstractDataResponseHandler<AbstractDataResult<BaseEntity>> mResponseHandler;

		private TopBackgroundTask(
				AbstractDataResponseHandler<AbstractDataResult<BaseEntity>> handler) {
			mResponseHandler = handler;
		}

		@Override
		protected AbstractDataResult<BaseEntity> doInBackground(Long... params) {
			AbstractDataResult<BaseEntity> result = null;
			try {
				// Same request as FirstBackgroundTask, but the result goes to resultTopAvailable,
				// which replaces the list rather than appending.
				pageNo = FIRST_PAGENO;
				DnsResult ret = mController.getAlbumList(new AlbumListParser(String
						.valueOf(pageNo), LoginStatusUtil
						.getUserName(mActivity)));
				if (ret.status == DnsConstants.STATUS_SUCCESS) {
					mMaxItems = ret.totalSize;
					ArrayList<BaseEntity> arrays = (ArrayList<BaseEntity>) ret.data;
					result = new AbstractDataResult<BaseEntity>();
					result.maxItems = mMaxItems;
					result.values = arrays;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(AbstractDataResult<BaseEntity> result) {
			if (result == null) {
				mResponseHandler.resultTopAvailable(REQUEST_FAILED,
						result);
			} else {
				mResponseHandler.resultTopAvailable(REQUEST_SUCCESS,
						result);
			}
		}
	}

}
