/*
 * Shows a paged list of votes. loadVoteView takes element 0 of a Vector as a VoteList, and
 * initVote then shows either a no-data layout or the vote_list layout, where VoteAdapter draws
 * rows from the shared mVoteItems vector. A footer pull runs buttonNextClick, which advances the
 * page counter num and downloads the next page through DownloadTask; the new items are appended to
 * mVoteItems and the stored page flag is updated. A header pull requests page "0" through
 * activity.netWork and reloads the view, which resets num. Tapping a row opens VoteDetail with
 * that row's URL, and backResultInterface opens VoteDetail with a VoteInfo when the request id
 * matches NETWORK_GET_VOTE_INFO.
 */
package com.zalrorix.newdnstwitter_standard0package729.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.newdnstwitter_standard0package729.DnsTwitter_standard0package729;
import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.channel.vote.VoteInfo;
import com.zalrorix.newdnstwitter_standard0package729.channel.vote.VoteItem;
import com.zalrorix.newdnstwitter_standard0package729.channel.vote.VoteList;
import com.zalrorix.newdnstwitter_standard0package729.net.DownloadTask;
import com.zalrorix.newdnstwitter_standard0package729.net.NetTask;
import com.zalrorix.newdnstwitter_standard0package729.net.NetWorkResultInterface;
import com.zalrorix.newdnstwitter_standard0package729.net.entity.SerializeEntity;
import com.zalrorix.newdnstwitter_standard0package729.net.interfaces.DownLoadSerialize;
import com.zalrorix.newdnstwitter_standard0package729.parse.vote.NewVoteListParse;
import com.zalrorix.newdnstwitter_standard0package729.parse.vote.VoteListParse;
import com.zalrorix.newdnstwitter_standard0package729.son_view.VoteDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.zalrorix.framework.ui.widget.PullToRefreshView;

/**
 * 功能：投票页(列表)
 */
public class VoteView extends BaseView implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, NetWorkResultInterface {
	/**
	 * Holds the pull-to-refresh container from vote_list; it is assigned whenever vote_list is
	 * inflated: on the first non-empty load, and on one that follows an empty load.
	 */
	PullToRefreshView mPullToRefreshView;
	LinearLayout mainLayout = null;
	private VoteList mVoteList;// 投票列表页对象
	private ArrayList<HashMap<String, Object>> mVoteList_list;
	private ListView mVote_listView;// 投票列表
	private VoteAdapter mVoteAdapter;// 适配器
	/**
	 * The adapter, the row click listener and the paging callback all share this vector. Paging
	 * appends to it in place, and notifyDataSetChanged then lets the adapter show the new rows.
	 */
	private Vector<VoteItem> mVoteItems;
	private DnsTwitter_standard0package729 activity;

	/**
	 * @param activity
	 *            主Activity
	 */
	public VoteView(DnsTwitter_standard0package729 activity) {
		this.activity = activity;
	}

	/**
	 * 加载页面数据
	 * 
	 * @param v
	 *            : data
	 * @return BaseView
	 */
	public BaseView loadVoteView(Vector v) {
		// A null vector leaves the view and page counter as they are. Otherwise num goes back to
		// 0, so the next footer load takes its page number from the newly loaded list.
		if (v != null) {
			mVoteList = (VoteList) v.get(0);
			num = 0;
			initVote();

		}
		return this;
	}

	/**
	 * 处理从服务器（后台）获取的列表页面信息，并将获取到的页面信息写入页面显示
	 */
	private void initVote() {
		// 设置投票对象列表
		mVoteItems = mVoteList.getVoteItems();
		// An empty list swaps mainView for the no-data layout. mPullToRefreshView keeps whatever
		// it held before.
		if (mVoteItems.size() == 0) {
			// 无数据时显示提示页
			View view = activity.getLayoutInflater().inflate(R.layout.nodata,
					null);
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			mainView = view;
		} else {
			// Inflates only when no vote_list view is present. A repeat non-empty load keeps the
			// same container and just rebinds the listeners and a fresh adapter.
			if (mainView == null || mainView.findViewById(R.id.vote_list) == null) {
				mainView = activity.getLayoutInflater().inflate(
						R.layout.vote_list, null);
				mPullToRefreshView = (PullToRefreshView) mainView
						.findViewById(R.id.main_pull_refresh_view);
			}

			mPullToRefreshView.setOnHeaderRefreshListener(this);
			// 还有下一页时才启用上拉加载
			if ("down".equals(mVoteList.getPage_Flag())
					|| "up/down".equals(mVoteList.getPage_Flag())) {
				mPullToRefreshView.setOnFooterRefreshListener(this);
			} else {
				mPullToRefreshView.setOnFooterRefreshListener(null);
			}
			mVote_listView = (ListView) mainView.findViewById(R.id.vote_list);

			// 初始化voteAdapter
			mVoteAdapter = new VoteAdapter();
			mVote_listView.setAdapter(mVoteAdapter);
			mVote_listView.setOnItemClickListener(clickVoteItem);
		}
	}

	/**
	 * 列表项目点击监听器
	 */
	private android.widget.AdapterView.OnItemClickListener clickVoteItem = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// When there are no items the adapter shows one placeholder row; this check ignores
			// taps on it.
			if (mVoteItems.size() > 0) {
				Intent intent = new Intent(activity, VoteDetail.class);
				intent.putExtra("vote_url", mVoteItems.get(position).getUrl());
				activity.startActivity(intent);
			}
		}
	};

	/**
	 * 功能：加载下页页面数据
	 */
	protected int num;
	/**
	 * When num is 0 (the first footer load since loadVoteView), it is seeded from the list's page
	 * number and then incremented. A page number of "1" therefore requests page 2, and later loads
	 * request 3, 4 and so on. Integer.parseInt throws NumberFormatException if the page number is
	 * not numeric.
	 */
	private View.OnClickListener buttonNextClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (num == 0) {
				num = Integer.parseInt(mVoteList.getPage_Num());
			}
			num++;
			DownloadTask downloadTask = new DownloadTask();
			downloadTask.setDownloadInterface(new DownLoadSerialize() {
				public void onUpload(int state, Object extra,
						Serializable result) {
					// The new page's flag is stored on mVoteList, but the footer listener is only
					// chosen again when initVote runs.
					Vector<VoteItem> items = ((VoteList) result).getVoteItems();
					for (int i = 0; i < items.size(); i++) {

						VoteItem item = items.get(i);
						mVoteItems.add(item);

					}
					mVoteAdapter.notifyDataSetChanged();
					mVoteList.setPage_Flag(((VoteList) result).getPage_Flag());

				}

				// Releases the footer spinner once the download finishes.
				public void onEnd() {
					mPullToRefreshView.onFooterRefreshComplete();
				}
			}, activity);
			SerializeEntity serializeEntity = new SerializeEntity();
			serializeEntity.setFormMethod(1);
			// Requests page num with a page size of "20", the same size the header reload uses.
			serializeEntity.setParse(new NewVoteListParse(String.valueOf(num),
					"20"));
			downloadTask.execute(serializeEntity);

		}
	};

	/**
	 * 功能：列表适配器作用：填充Item页面
	 */
	private class VoteAdapter extends BaseAdapter {

		// 返回项目数量，无数据时返回1以显示提示项
		public int getCount() {
			return mVoteItems.size() <= 0 ? 1 : mVoteItems.size();
		}

		// 获取项目对象，此处没有实现
		public Object getItem(int position) {
			return null;
		}

		// 获取项目ID，此处没有实现
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * @param position
		 *            位置，从0开始
		 * @param convertView
		 *            可重用的项目View（此处未使用）
		 * @param parent
		 *            父级View
		 * @return 创建Item，并将其填充数据，然后返回之
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// A new row is inflated on every call. Count and name are trimmed before display, and
			// the row's tag holds the item URL.
			if (mVoteItems.size() <= 0) {
				view = activity.getLayoutInflater().inflate(R.layout.nodata,
						null);
			} else {
				view = activity.getLayoutInflater().inflate(R.layout.vote_item,
						null);
				TextView vote_num = (TextView) view
						.findViewById(R.id.vote_num);
				TextView news_title = (TextView) view
						.findViewById(R.id.news_title);
				VoteItem voteItem = mVoteItems.get(position);
				view.setTag(voteItem.getUrl());
				vote_num.setText(voteItem.getCount().trim());
				news_title.setText(voteItem.getName().trim());

			}
			return view;
		}
	}

	/**
	 * 功能：网络请求处理函数
	 */
	public void backResultInterface(Vector vector, int[] networkStyles) {
		// Only slot 0 of networkStyles is read, as the request id. The progress dialog closes
		// before the result is checked, so it also closes for empty or null results.
		int requestId = (networkStyles[0]);
		activity.closeProgressDialog();
		if (vector != null && (vector.size() != 0)
				&& vector.get(0) != null) {

			if (NetTask.NETWORK_GET_VOTE_INFO.equals(requestId)) {
				Intent intent = new Intent(activity, VoteDetail.class);
				intent.putExtra("vote", (VoteInfo) vector.get(0));
				activity.startActivity(intent);// 跳转到投票详情
			}
		}
	}

	/**
	 * 功能：上拉加载下页
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Reuses the next-page listener; it never reads its View argument, so null is passed.
		buttonNextClick.onClick(null);

	}

	/**
	 * 功能：下拉刷新，重新加载第一页
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Slot 0 carries the request id NETWORK_GET_VOTE_LIST; slot 1 stays 0.
		int[] networkStyles = new int[2];
		networkStyles[0] = NetTask.NETWORK_GET_VOTE_LIST;
		activity.netWork(networkStyles, new NetWorkResultInterface() {
			@Override
			public void backResultInterface(Vector vector,
					int[] networkStyles) {
				// Reloading rebuilds the adapter from page "0". The header is released even when
				// the result is null. A failed request keeps the list as it is.
				if (!"error".equals(vector.get(0))) loadVoteView(vector);
				// Hides the header spinner after the reload result has been handled.
				mPullToRefreshView.onHeaderRefreshComplete();

			}
		}, new VoteListParse("0", "20"),
				false);

	}

}
