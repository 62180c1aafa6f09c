/*
 * Shows a list of comments under two tabs, "31.1" and "32.1", and pages through them. A parsed
 * CommentList reaches loadCommentView, which inflates the layout once and rebuilds the row maps
 * for the response's mode; each mode has its own adapter. Tab clicks and header pulls request page
 * 0 again. The page button and footer pulls go through buttonNextClick, which fetches the next
 * page with a DownloadTask and appends it. The static selectedIndex decides which list, adapter
 * and counter the click, paging and refresh callbacks use, and it is shared by all instances.
 */
package com.zalrorix.newdnstwitter_standard0package729.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalrorix.newdnstwitter_standard0package729.DnsTwitter_standard0package729;
import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.channel.comment.CommentItem;
import com.zalrorix.newdnstwitter_standard0package729.channel.comment.CommentList;
import com.zalrorix.newdnstwitter_standard0package729.constant.Constants;
import com.zalrorix.newdnstwitter_standard0package729.net.DownloadTask;
import com.zalrorix.newdnstwitter_standard0package729.net.NetTask;
import com.zalrorix.newdnstwitter_standard0package729.net.NetWorkResultInterface;
import com.zalrorix.newdnstwitter_standard0package729.net.entity.SerializeEntity;
import com.zalrorix.newdnstwitter_standard0package729.net.interfaces.DownLoadSerialize;
import com.zalrorix.newdnstwitter_standard0package729.parse.comment.CommentListParse;
import com.zalrorix.newdnstwitter_standard0package729.parse.comment.NewCommentListParse;
import com.zalrorix.newdnstwitter_standard0package729.son_view.CommentDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.zalrorix.framework.ui.widget.PullToRefreshView;

public class CommentView extends BaseView implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, NetWorkResultInterface {
	private Vector<CommentItem> mCommentItems;
	private ListView mComment_listView;

	private SimpleAdapter mComment_week_adapter;
	/**
	 * Each map holds the display strings plus the CommentItem itself under "comment". The list is
	 * replaced on every load and appended to by the next-page callback.
	 */
	private ArrayList<HashMap<String, Object>> mComment_week_list;
	private ArrayList<HashMap<String, Object>> mComment_well_list;
	private TextView mBtn_weelComment;
	private TextView mBtn_weekComment;

	/**
	 * Static, so every CommentView sees the same tab. It starts as "", so the first changeSelect
	 * call always succeeds.
	 */
	public static String selectedIndex = "";
	private DnsTwitter_standard0package729 activity;
	/**
	 * Page flag of the last response for each tab; "down" or "up/down" means more pages exist, and
	 * WellAdapter then shows a page row.
	 */
	private String weekFlag;
	private String wellFlag;
	/**
	 * Page counters; 0 means not yet seeded from Page_Num since the last load.
	 */
	private int weekNum;
	private int wellNum;
	private CommentList commentList;
	private WellAdapter mWellAdapter;
	private WeekAdapter mWeekAdapter;

	public CommentView(DnsTwitter_standard0package729 activity) {
		super();
		this.activity = activity;
	}

	LinearLayout mainLayout = null;

	/**
	 * The first element of vector must be a CommentList. A null vector changes nothing. Both page
	 * flags are reset from the same response, and both page counters start again.
	 */
	public BaseView loadCommentView(Vector vector) {
		if (vector != null) {
			commentList = (CommentList) vector.get(0);
			weekFlag = commentList.getPage_Flag();
			wellFlag = commentList.getPage_Flag();
			weekNum = 0;
			wellNum = 0;
			// The layout is inflated only on the first load; later loads reuse it and only rebuild
			// the row list and adapter.
			if (mainView == null) {
				mCommentItems = commentList.getCommentItems();
				initComment();
			}
			// The mode is matched by suffix, and a mode ending in neither value leaves the adapter
			// as it was. Only the "31.1" path updates the tab highlight; a "32.1" load keeps the
			// highlight the tab click already set.
			if (commentList.getMode().endsWith("31.1")) {
				initWellListData();
				changeSelect("31.1");
			} else if (commentList.getMode().endsWith(
					"32.1")) {
				initWeekListData();
			}
		}
		return this;
	}

	private void initComment() {
		mainView = activity.getLayoutInflater().inflate(
				R.layout.comment, null);
		mComment_listView = (ListView) mainView.findViewById(R.id.comment_list);
		mPullToRefreshView = (PullToRefreshView) mainView
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		// The footer listener is decided once, from the first response's flag, and is not
		// revisited on later loads.
		if (!"down".equals(commentList.getPage_Flag())
				&& !"up/down".equals(commentList.getPage_Flag())) {
			mPullToRefreshView.setOnFooterRefreshListener(null);
		} else {
			mPullToRefreshView.setOnFooterRefreshListener(this);
		}
		mBtn_weelComment = (TextView) mainView
				.findViewById(R.id.btn_weelComment);
		mBtn_weekComment = (TextView) mainView
				.findViewById(R.id.btn_weekComment);
		mBtn_weelComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// changeSelect returns false for the tab already shown, so clicking it sends
				// nothing. Here the activity, not this view, is passed as the result receiver,
				// unlike onHeaderRefresh.
				if (changeSelect("31.1")) {
					int[] processID = { NetTask.NETWORK_GET_COMMENT_LIST, 0 };
					(activity).netWork(processID, activity,
							new CommentListParse("0",
									"20",
									"31.1"), true);
				}

			}
		});
		mBtn_weekComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (changeSelect("32.1")) {
					int[] processID = { NetTask.NETWORK_GET_COMMENT_LIST, 0 };
					(activity).netWork(processID, activity,
							new CommentListParse("0",
									"20",
									"32.1"), true);
				}
			}
		});
		mComment_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// On a WellAdapter page row the position equals the list size, so get(position)
				// throws and the catch ends the click without opening anything.
				try {
					Intent intent = new Intent(activity, CommentDetail.class);
					// selectedIndex picks which list the position indexes, which matches the
					// adapter set by the last load.
					if ("32.1".equals(selectedIndex)) {
						if (mComment_week_list.isEmpty()) {
							return;
						}
						intent.putExtra("comment",
								(CommentItem) mComment_week_list.get(position)
										.get("comment"));
					} else {
						if (mComment_well_list.isEmpty()) {
							return;
						}
						intent.putExtra("comment",
								(CommentItem) mComment_well_list.get(position)
										.get("comment"));
					}
					activity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns true only when index differs from the current tab and both buttons exist. For
	 * example, with "31.1" selected, changeSelect("31.1") returns false. Values other than "31.1"
	 * and "32.1" are still stored and return true, but leave the styling unchanged.
	 */
	private boolean changeSelect(String index) {
		boolean flag = false;
		if (!index.equals(selectedIndex) && mBtn_weelComment != null
				&& mBtn_weekComment != null) {
			if (index.equals("31.1")) {
				mBtn_weelComment.setTextSize(Constants.toptextsize_click);
				mBtn_weekComment.setTextSize(Constants.toptextsize_normal);
				mBtn_weelComment.setTextColor(activity.getResources().getColor(
						R.color.black));
				mBtn_weekComment.setTextColor(activity.getResources().getColor(
						R.color.gray));

			} else if (index.equals("32.1")) {
				mBtn_weekComment.setTextSize(Constants.toptextsize_click);
				mBtn_weelComment.setTextSize(Constants.toptextsize_normal);
				mBtn_weelComment.setTextColor(activity.getResources().getColor(
						R.color.gray));
				mBtn_weekComment.setTextColor(activity.getResources().getColor(
						R.color.black));
			}
			selectedIndex = index;
			flag = true;
		}
		return flag;
	}

	/**
	 * Rebuilds rather than appends, so a reload drops the pages added by the next-page button.
	 */
	private void initWellListData() {
		mComment_well_list = new ArrayList<HashMap<String, Object>>();
		for (CommentItem item : commentList.getCommentItems()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("comment_content", item.getContent());
			map.put("comment_userName", item.getUserName());
			map.put("news_title", item.getTitle());
			map.put("comment", item);
			mComment_well_list.add(map);
		}

		mWellAdapter = new WellAdapter();
		mComment_listView.setAdapter(mWellAdapter);
		mainView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}


	/**
	 * Week rows keep only the count and title, plus the item for the detail screen.
	 */
	private void initWeekListData() {
		mComment_week_list = new ArrayList<HashMap<String, Object>>();
		for (CommentItem item : commentList.getCommentItems()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("comment_count", item.getCount());
			map.put("news_title", item.getTitle());
			map.put("comment", item);
			mComment_week_list.add(map);
		}
		mWeekAdapter = new WeekAdapter();
		mComment_listView.setAdapter(mWeekAdapter);
		mainView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

	/**
	 * Result of activity.netWork. The header spinner is closed even when vector is null. A failed
	 * request keeps the list as it is.
	 */
	@Override
	public void backResultInterface(Vector vector, int[] processID) {
		// A first element equal to "error" skips the reload. Any other vector reaches
		// loadCommentView, which casts element 0 to CommentList.
		if (!"error".equals(vector.get(0))) loadCommentView(vector);
		mPullToRefreshView.onHeaderRefreshComplete();
	}

	/**
	 * Assigned in initComment; the refresh and download callbacks use it to close the header and
	 * footer spinners.
	 */
	PullToRefreshView mPullToRefreshView;
	private View.OnClickListener buttonNextClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each counter is seeded once per load from the current response's Page_Num and then
			// incremented before the request. For example, Page_Num "1" gives a request for page
			// 2. A non-numeric Page_Num makes parseInt throw.
			if (weekNum == 0) {
				weekNum = Integer.parseInt(commentList.getPage_Num());
			}
			if (wellNum == 0) {
				wellNum = Integer.parseInt(commentList.getPage_Num());
			}
			// onUpload appends the parsed rows to the list of the tab selected when the response
			// arrives; onEnd closes the footer spinner.
			DownloadTask task = new DownloadTask();
			task.setDownloadInterface(new DownLoadSerialize() {

				@Override
				public void onUpload(int id, Object param, Serializable result) {
					Vector<CommentItem> items = ((CommentList) result)
							.getCommentItems();
					for (int i = 0; i < items.size(); i++) {
						CommentItem item = items.get(i);
						if ("32.1".equals(selectedIndex)) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("comment_count", item.getCount());
							map.put("news_title", item.getTitle());
							map.put("comment", item);
							mComment_week_list.add(map);
						} else {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("comment_content", item.getContent());
							map.put("comment_userName", item.getUserName());
							map.put("news_title", item.getTitle());
							map.put("comment", item);
							mComment_well_list.add(map);
						}
					}
					// Storing the new flag lets WellAdapter drop its page row once the response no
					// longer reports "down" or "up/down".
					if ("32.1".equals(selectedIndex)) {
						weekFlag = ((CommentList) result).getPage_Flag();
						mWeekAdapter.notifyDataSetChanged();
					} else {
						wellFlag = ((CommentList) result).getPage_Flag();
						mWellAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onEnd() {
					mPullToRefreshView.onFooterRefreshComplete();
				}
			}, activity);
			// Any index other than "32.1", including "", requests "31.1". For example, after
			// seeding at 1, a second click on the same tab sends page 3.
			String catID;
			int cnt;
			if ("32.1".equals(selectedIndex)) {
				catID = "32.1";
				weekNum++;
				cnt = weekNum;
			} else {
				catID = "31.1";
				wellNum++;
				cnt = wellNum;
			}
			SerializeEntity data = new SerializeEntity();
			data.setFormMethod(1);
			data.setParse(new NewCommentListParse(String.valueOf(cnt),
					"20", catID));
			task.execute(data);
		}
	};

	/**
	 * Row count: 1 nodata row when the list is empty, size + 1 when the flag allows more pages,
	 * and size otherwise. For example, 20 rows with flag "down" give 21 rows, and position 20 is
	 * the page button.
	 */
	private class WellAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int count;
			if (mComment_well_list.size() <= 0) {
				count = 1;
			} else if (!"down".equals(wellFlag)
					&& !"up/down".equals(wellFlag)) {
				count = mComment_well_list.size();
			} else {
				count = mComment_well_list.size() + 1;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// The click handler reads the row lists directly, so item and id are not used.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// convertView is ignored, so every row is inflated anew.
			View view = null;
			if (mComment_well_list.size() <= 0) {
				view = activity.getLayoutInflater().inflate(R.layout.nodata,
						null);
			} else if (pos == getCount() - 1
					&& ("down".equals(wellFlag) || "up/down"
							.equals(wellFlag))) {

				// The page row's button runs the same path as a footer pull.
				view = activity.getLayoutInflater().inflate(R.layout.page, null);
				Button nextButton = (Button) view.findViewById(R.id.Buttonnext);
				nextButton.setOnClickListener(buttonNextClick);
			} else {
				view = activity.getLayoutInflater().inflate(
						R.layout.comment_item, null);
				TextView comment_content = (TextView) view
						.findViewById(R.id.comment_content);
				TextView comment_userName = (TextView) view
						.findViewById(R.id.comment_userName);
				TextView news_title = (TextView) view
						.findViewById(R.id.news_title);
				// pos is below size here, because the last position already took the page-row
				// branch when more pages exist.
				HashMap<String, Object> map = mComment_well_list.get(pos);
				comment_content.setText(map.get("comment_content").toString());
				comment_userName
						.setText(map.get("comment_userName").toString());
				news_title.setText(map.get("news_title").toString());
			}
			return view;
		}
	}

	/**
	 * Unlike WellAdapter, it never adds a page row, so further week pages load only through a
	 * footer pull.
	 */
	private class WeekAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mComment_week_list.size() <= 0 ? 1 : mComment_week_list
					.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			View view;
			if (mComment_week_list.size() <= 0) {
				view = activity.getLayoutInflater().inflate(R.layout.nodata,
						null);
			} else {
				mComment_week_adapter = new SimpleAdapter(activity,
						mComment_week_list, R.layout.comment_week_item,
						new String[] { "comment_count", "news_title" },
						new int[] { R.id.comment_num, R.id.news_title });
				view = activity.getLayoutInflater().inflate(
						R.layout.comment_week_item, null);
				TextView comment_count = (TextView) view
						.findViewById(R.id.comment_num);
				TextView news_title = (TextView) view
						.findViewById(R.id.news_title);
				HashMap<String, Object> map = mComment_week_list.get(pos);
				comment_count.setText(map.get("comment_count").toString());
				news_title.setText(map.get("news_title").toString());
			}
			return view;
		}
	}

	/**
	 * Runs the page-button logic; the null view is never read by that listener.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		buttonNextClick.onClick(null);
	}

	/**
	 * Reloads page "0" for the current tab with this view as the receiver. backResultInterface
	 * then replaces the list and resets both counters.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		int[] processID = { NetTask.NETWORK_GET_COMMENT_LIST, 0 };
		activity.netWork(processID, this, new CommentListParse("0",
				"20", selectedIndex), false);
	}

}
