/*
 * Builds and refreshes a magazine screen: a row of section labels above a pull-to-refresh list of
 * magazine items. loadMagazineView takes a Vector whose first element is a Magazine and stores its
 * items. It then builds or restyles the section row and attaches a list whose adapter reads the
 * mMagazineItems field on each call. Tapping a section or pulling the header requests a first page
 * through the activity's netWork call, and pulling the footer downloads the next page and appends
 * it to the same list. The static selectedIndex holds the chosen section tag and is shared by
 * every instance.
 */
package com.zalrorix.newdnstwitter_standard0package729.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.newdnstwitter_standard0package729.DnsTwitter_standard0package729;
import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.channel.magazine.Magazine;
import com.zalrorix.newdnstwitter_standard0package729.channel.magazine.MagazineItem;
import com.zalrorix.newdnstwitter_standard0package729.channel.news.Type;
import com.zalrorix.newdnstwitter_standard0package729.constant.Constants;
import com.zalrorix.newdnstwitter_standard0package729.net.DownloadTask;
import com.zalrorix.newdnstwitter_standard0package729.net.NetTask;
import com.zalrorix.newdnstwitter_standard0package729.net.NetWorkResultInterface;
import com.zalrorix.newdnstwitter_standard0package729.net.entity.BitmapEntity;
import com.zalrorix.newdnstwitter_standard0package729.net.entity.SerializeEntity;
import com.zalrorix.newdnstwitter_standard0package729.net.interfaces.DownLoadSerialize;
import com.zalrorix.newdnstwitter_standard0package729.parse.magazine.MagazineParse;
import com.zalrorix.newdnstwitter_standard0package729.parse.magazine.NewMagazineParse;
import com.zalrorix.newdnstwitter_standard0package729.son_view.MagazineDetail;
import com.zalrorix.newdnstwitter_standard0package729.util.AsyncImageLoader;
import com.zalrorix.newdnstwitter_standard0package729.util.Md5Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.zalrorix.framework.ui.widget.PullToRefreshView;

public class MagazineView extends BaseView implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, NetWorkResultInterface {

	/**
	 * Only stores the activity; no views exist until loadMagazineView runs.
	 */
	public MagazineView(DnsTwitter_standard0package729 activity) {
		this.activity = activity;
	}

	// 当前显示的杂志，离线下载时存储（未加载时为null）
	public Magazine getMagazine() {
		return mMagazine;
	}

	/**
	 * LinearLayout :newsview
	 */
	private LinearLayout NewsContentView = null;
	/**
	 * LinearLayout:新闻栏目
	 */
	private LinearLayout mNewsSection = null;
	/**
	 * LinearLayout:新闻列表相关
	 */
	private LinearLayout layout_ListView = null;
	/**
	 * ListView : 主新闻 listviewadapter
	 */
	private MagazineListAdapter adapterMainNews = null;
	/**
	 * 对应的主Activity
	 */
	private DnsTwitter_standard0package729 activity = null;

	private ArrayList<MagazineItem> mMagazineItems;

	/**
	 * 新闻主菜单设置控件
	 */
	private HorizontalScrollView hsv;
	private Magazine mMagazine = null;
	private Vector<TextView> NewsSectionVec = new Vector<TextView>();

	/**
	 * Integer 0 means no section has been chosen; after a tap it holds the tapped label's tag,
	 * which is that section's type id.
	 */
	public static Object selectedIndex = 0;

	private View.OnClickListener clickItem = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Labels made by loadMagazineSection always carry a tag, so a missing view or tag is
			// simply ignored.
			if (v == null || null == v.getTag()) {
				return;
			}
			selectedIndex = v.getTag();
			// The tag is parsed as an int for the request code and cast to String for the parser,
			// so it must be a numeric String. The activity, not this view, is passed as the result
			// handler.
			activity.netWork(
					new int[] { NetTask.NETWORK_GET_MAGAZINES,
							Integer.parseInt(v.getTag().toString()) },
					activity, new MagazineParse("", "20",
							(String) v.getTag()),true);
		}
	};

	/**
	 * A null vector leaves every field unchanged and returns this view as it is.
	 */
	public BaseView loadMagazineView(Vector vector) {
		if (vector != null) {
			bitmaps = null;
			mMagazine = (Magazine) vector.get(0);
			mMagazineItems = mMagazine.getMagazineItems();
			// Only the first load inflates the layout and builds the labels; later loads keep
			// those labels and only restyle them from selectedIndex.
			if (mainView == null) {
				mainView = activity.getLayoutInflater().inflate(
						R.layout.news, null);
				loadMagazineSection();
			} else {
				loadNewsSectionStyle();
			}

			NewsContentView = (LinearLayout) mainView
					.findViewById(R.id.news_text);
			hsv = (HorizontalScrollView) mainView.findViewById(R.id.hslide);
			// A new list layout is inflated on every load; initMainMagazine swaps it in for the
			// previous one.
			layout_ListView = (LinearLayout) activity.getLayoutInflater()
					.inflate(R.layout.news_listview, null);

			mPullToRefreshView = (PullToRefreshView) layout_ListView
					.findViewById(R.id.main_pull_refresh_view);
			mPullToRefreshView.setOnHeaderRefreshListener(this);
			// The footer pull is enabled only when the flag says more pages lie below. A flag of
			// "up" leaves the footer listener null.
			if ("down".equals(mMagazine.getPage_Flag())
					|| "up/down".equals(mMagazine.getPage_Flag())) {
				mPullToRefreshView.setOnFooterRefreshListener(this);
			} else {
				mPullToRefreshView.setOnFooterRefreshListener(null);
			}
			initMainMagazine();
			bitmaps = new HashMap<Integer, Bitmap>();
		}

		return this;
	}

	/**
	 * 加载新闻栏目
	 */
	private void loadMagazineSection() {
		NewsSectionVec.clear();
		mNewsSection = (LinearLayout) mainView.findViewById(R.id.news_section);
		ArrayList<Type> newsTypes = mMagazine.getNewsTypts();
		for (int i = 0; i < newsTypes.size(); i++) {
			TextView textView = (TextView) activity.getLayoutInflater()
					.inflate(R.layout.buttontext, null);
			textView.setText(newsTypes.get(i).name);
			textView.setTag(newsTypes.get(i).id);
			textView.setId(i);
			textView.setOnClickListener(clickItem);
			// A label is highlighted when its id matches the magazine's type id. An empty type id
			// highlights the first label instead.
			if (mMagazine.getType_id().equals(newsTypes.get(i).id)
					|| (mMagazine.getType_id().equals("") && i == 0)) {
				textView.setTextSize(Constants.toptextsize_click);
				textView.setTextColor(activity.getResources().getColor(
						R.color.black));
			} else {
				textView.setTextSize(Constants.toptextsize_normal);
				textView.setTextColor(activity.getResources().getColor(
						R.color.gray));
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 0, 10, 0);
			textView.setLayoutParams(lp);
			mNewsSection.addView(textView);
		}
	}

	private void loadNewsSectionStyle() {
		for (int i = 0; i < mNewsSection.getChildCount(); i++) {
			TextView tv = (TextView) mNewsSection.getChildAt(i);
			// A String tag never equals the Integer 0 default, so with nothing chosen only the i
			// == 0 branch highlights the first label.
			if (tv.getTag().equals(selectedIndex)
					|| (i == 0 && selectedIndex.equals(0))) {
				tv.setTextSize(Constants.toptextsize_click);
				tv.setTextColor(activity.getResources().getColor(R.color.black));
			} else {
				tv.setTextSize(Constants.toptextsize_normal);
				tv.setTextColor(activity.getResources().getColor(R.color.gray));
			}
		}
	}

	private void initMainMagazine() {
		// Clearing first keeps earlier list layouts from stacking up inside the content area on
		// each reload.
		NewsContentView.removeAllViews();
		NewsContentView.addView(layout_ListView);
		// One adapter is reused across loads; because it reads mMagazineItems at call time,
		// notifyDataSetChanged or a new setAdapter shows the new items.
		if (adapterMainNews == null) {
			adapterMainNews = new MagazineListAdapter();
		}
		final ListView listView_News = (ListView) layout_ListView
				.findViewById(R.id.listview);
		listView_News.setAdapter(adapterMainNews);
		listView_News.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With no items, the only row is the nodata placeholder, so a tap on it opens
				// nothing.
				if (mMagazineItems.size() > 0) {
					Intent intent = new Intent(activity, MagazineDetail.class);
					intent.putExtra("magazine", mMagazineItems.get(position));
					activity.startActivity(intent);
				}

			}
		});
		BitmapEntity[] entitys = new BitmapEntity[mMagazineItems.size()];
		for (int i = 0; i < mMagazineItems.size(); i++) {
			entitys[i] = new BitmapEntity();
			entitys[i].setUrl(mMagazineItems.get(i).getImg_url());
			entitys[i].setUuid(i);
		}
	}

	private class MagazineListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports at least one row so the nodata layout is shown when the list is empty.
			return mMagazineItems.size() > 0 ? mMagazineItems.size() : 1;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated anew; convertView is not reused.
			View mConvertView = null;
			if (mMagazineItems.size() <= 0) {
				mConvertView = activity.getLayoutInflater().inflate(
						R.layout.nodata, null);
			} else {
				mConvertView = activity.getLayoutInflater().inflate(
						R.layout.news_item, null);
				ImageView img = (ImageView) mConvertView
						.findViewById(R.id.newstext_img);
				// listview,adapter条目上的news标题布局
				TextView title = (TextView) mConvertView
						.findViewById(R.id.newstext_title);
				TextView content = (TextView) mConvertView
						.findViewById(R.id.newstext_content);
				// 获取当前 条目上的标题信息
				MagazineItem magazineItem = mMagazineItems.get(position);
				// 将新闻连接LINK设置进VIEW中
				mConvertView.setTag(magazineItem.getUrl());

				final ListView listView_News = (ListView) layout_ListView
						.findViewById(R.id.listview);
				AsyncImageLoader imageLoader = new AsyncImageLoader();
				// The callback looks up a view in the list by the string it receives and does
				// nothing when no row carries that tag, for example after the row has scrolled
				// away.
				img.setTag(Md5Util.md5(magazineItem.getImg_url()));
				Drawable cacheDrawable = imageLoader.loadDrawable(
						magazineItem.getImg_url(), activity, true,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								ImageView tagImage = (ImageView) listView_News
										.findViewWithTag(imageUrl);
								if (tagImage != null) {
									if (imageDrawable != null) {
										tagImage.setImageDrawable(imageDrawable);
										tagImage.setVisibility(View.VISIBLE);
									} else {
										tagImage.setImageDrawable(null);
									}
								}
							}
						});
				// A drawable returned at once is shown directly. Otherwise the image is hidden
				// until the callback sets it and makes it VISIBLE.
				if (cacheDrawable != null) {
					img.setImageDrawable(cacheDrawable);
				} else {
					img.setImageDrawable(null);
					img.setVisibility(View.GONE);
				}

				title.setText(magazineItem.getTitle().trim());
				content.setText(magazineItem.getContent().trim());

			}

			return mConvertView;
		}
	}

	@Override
	public void backResultInterface(Vector vector, int[] workStyles) {
		// An "error" first element marks a failed request and keeps the current list. The header
		// spinner is stopped in both cases.
		if (!"error".equals(vector.get(0))) loadMagazineView(vector);
		mPullToRefreshView.onHeaderRefreshComplete();
	}

	PullToRefreshView mPullToRefreshView;

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The footer pull reuses the next-page handler; that handler never reads its view
		// argument, so null is allowed.
		buttonNextClick.onClick(null);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reloads page "0" of the chosen section. The Integer 0 default is mapped to an empty type
		// id.
		activity.netWork(
				new int[] { NetTask.NETWORK_GET_MAGAZINES, 0 },
				this,
				new MagazineParse("0","20", selectedIndex.equals(0) ? "" : (String) selectedIndex),false);
	}

	private Button nextButton;
	private View.OnClickListener buttonNextClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any flag without "down" means there is no further page, so the spinner stops at
			// once. "up/down" contains it and continues.
			if (mMagazine.getPage_Flag().indexOf("down") == -1) {
				mPullToRefreshView.onFooterRefreshComplete();
			} else {
				// The stored page number must be an integer string. For example, "1" makes the
				// request ask for "2".
				int num = Integer.parseInt(mMagazine.getPage_Num());
				num = num + 1;
				DownloadTask task = new DownloadTask();
				task.setDownloadInterface(new DownLoadSerialize() {

					@Override
					public void onUpload(int flag, Object style,
							Serializable serializable) {
						ArrayList<MagazineItem> items = ((Magazine) serializable)
								.getMagazineItems();
						BitmapEntity[] entitys = new BitmapEntity[items
								.size()];
						// New entity ids continue after the existing items. With 20 items shown,
						// the new ones get ids 20, 21 and so on.
						int j = mMagazineItems.size();
						for (int i = 0; i < items.size(); i++) {
							MagazineItem item = items
									.get(i);
							mMagazineItems.add(item);

							entitys[i] = new BitmapEntity();
							entitys[i].setUrl(item.getImg_url());
							entitys[i].setUuid(j);
							j++;
						}
						adapterMainNews.notifyDataSetChanged();
						// Copying the returned paging state makes the next pull ask for the
						// following page. It stops further loads once the flag loses "down".
						mMagazine.setPage_Flag(((Magazine) serializable)
								.getPage_Flag());
						mMagazine.setPage_Num(((Magazine) serializable)
								.getPage_Num());
					}

					@Override
					public void onEnd() {
						// Called when the download ends, so the footer spinner is stopped here.
						mPullToRefreshView.onFooterRefreshComplete();
					}

				}, activity);
				SerializeEntity entity = new SerializeEntity();
				entity.setFormMethod(1);
				entity.setParse(new NewMagazineParse(num + "","20", mMagazine
						.getType_id()));
				task.execute(entity);
			}
		}

	};
	protected int index;
	/**
	 * Set to null at the start of loadMagazineView and replaced with an empty map once a load has
	 * finished.
	 */
	protected HashMap<Integer, Bitmap> bitmaps;
}
