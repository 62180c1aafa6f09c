/*
 * Shows a news channel screen: a row of section tabs above a pull-to-refresh list of news items,
 * with an optional headline row at the top. loadNewsView reads a NewsPage from element 0 of a
 * Vector. It builds the tabs only when mainView is still null and otherwise just restyles them,
 * then inflates a new list view wired to MainNewsListAdapter and fills or removes the headline. A
 * header pull asks the activity for page "0" and the result comes back through
 * backResultInterface, which calls loadNewsView again. A footer pull fetches the next page with a
 * DownloadTask and appends it through setData. The static selectedIndex holds the chosen section
 * and is shared by every NewsView.
 */
package com.zalrorix.newdnstwitter_standard0package729.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrorix.newdnstwitter_standard0package729.DnsTwitter_standard0package729;
import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.channel.news.NewsListItem;
import com.zalrorix.newdnstwitter_standard0package729.channel.news.NewsPage;
import com.zalrorix.newdnstwitter_standard0package729.channel.news.Type;
import com.zalrorix.newdnstwitter_standard0package729.constant.Constants;
import com.zalrorix.newdnstwitter_standard0package729.net.DownloadTask;
import com.zalrorix.newdnstwitter_standard0package729.net.NetTask;
import com.zalrorix.newdnstwitter_standard0package729.net.NetWorkResultInterface;
import com.zalrorix.newdnstwitter_standard0package729.net.entity.BitmapEntity;
import com.zalrorix.newdnstwitter_standard0package729.net.entity.SerializeEntity;
import com.zalrorix.newdnstwitter_standard0package729.net.interfaces.DownLoadSerialize;
import com.zalrorix.newdnstwitter_standard0package729.parse.mainnews.NewNewsParse;
import com.zalrorix.newdnstwitter_standard0package729.parse.mainnews.NewsParse;
import com.zalrorix.newdnstwitter_standard0package729.son_view.NewsDetail;
import com.zalrorix.newdnstwitter_standard0package729.util.AsyncImageLoader;
import com.zalrorix.newdnstwitter_standard0package729.util.Md5Util;
import com.zalrorix.newdnstwitter_standard0package729.util.ScreenSizeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

import org.zalrorix.framework.ui.widget.PullToRefreshView;

public class NewsView extends BaseView implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, NetWorkResultInterface {
	private LinearLayout NewsContentView = null;
	private LinearLayout mNewsSection = null;
	private LinearLayout layout_ListView = null;
	private MainNewsListAdapter adapterMainNews = null;
	private NewsPage mNewsPage = null;
	private Vector<TextView> NewsSectionVec = new Vector<TextView>();
	private NewsSectionAdapter adapter = null;
	private DnsTwitter_standard0package729 activity;
	PullToRefreshView mPullToRefreshView;
	private ArrayList<NewsListItem> newsListItems;
	/**
	 * Next page number for footer loads; 0 means it has not yet been seeded from the current page,
	 * and loadNewsView resets it so each newly loaded page starts counting from its own page_Num.
	 */
	private int num;
	/**
	 * Headline row; each initMainNews call inflates a new one and adds it as the header of the
	 * newly inflated list, so it always belongs to the list currently shown.
	 */
	private View headView;

	/**
	 * Tag of the chosen section tab, shared by all instances because it is static. It starts as
	 * Integer 0, meaning no tab has been tapped, and later holds a tab's tag, which
	 * onHeaderRefresh also parses as an int.
	 */
	public static Object selectedIndex = 0;

	public NewsView(DnsTwitter_standard0package729 activity) {
		this.activity = activity;
	}

	// 当前显示的新闻页，离线下载时存储（未加载时为null）
	public NewsPage getNewsPage() {
		return mNewsPage;
	}

	private View.OnClickListener clickItem = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tabs carry their section id as tag, and views without a tag are ignored. The id is
			// parsed as an int for the work-style array and also passed to NewsParse as the
			// section filter, 20 items per page, with the activity as the result receiver.
			if (v != null && v.getTag() != null) {
				selectedIndex = v.getTag();
				activity.netWork(new int[]{NetTask.NETWORK_GET_NEWS,
						Integer.parseInt(v.getTag().toString())}, activity,
						new NewsParse("", "20", (String) v.getTag()),
						true);

			}
		}
	};

	private View.OnClickListener buttonNextClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Page flag "up" means no later page exists, so only the spinner is stopped and
			// nothing is requested. v is not read here, which lets onFooterRefresh call this with
			// null.
			if (mNewsPage.getPage_Flag().equalsIgnoreCase("up")) {
				mPullToRefreshView.onFooterRefreshComplete();
			} else {
				// num keeps its value across pulls and is seeded from the page number once per
				// load. For example, page_Num "1" gives requests for pages 2, 3 and so on.
				if (num == 0) {
					num = Integer.parseInt(mNewsPage.getPage_Num());
				}
				num++;
				DownloadTask task = new DownloadTask();
				// onUpload appends the fetched page through setData, and onEnd stops the footer
				// spinner when the task finishes.
				task.setDownloadInterface(new DownLoadSerialize() {

					@Override
					public void onEnd() {
						mPullToRefreshView.onFooterRefreshComplete();
					}

					@Override
					public void onUpload(int index, Object tag,
							Serializable serializable) {
						setData(serializable);
					}
				}, activity);
				SerializeEntity entity = new SerializeEntity();
				entity.setFormMethod(1);
				// Requests page num of the current section, 20 items per page.
				entity.setParse(new NewNewsParse(num + "", "20", mNewsPage
						.getType_id()));
				task.execute(entity);
			}
		}
	};

	public BaseView loadNewsView(Vector vector) {
		if (vector != null) {
			// Only element 0 is read, and it must be a NewsPage.
			mNewsPage = (NewsPage) vector.get(0);
			num = 0;
			newsListItems = mNewsPage.getNewsListItems();
			// Section tabs are built from the first page only; later loads keep the same tab row
			// and just recolor it for selectedIndex.
			if (mainView == null) {
				mainView = activity.getLayoutInflater().inflate(
						R.layout.news, null);

				loadNewsSection();
			} else {
				loadNewsSectionStyle();
			}
			NewsContentView = (LinearLayout) mainView
					.findViewById(R.id.news_text);

			// A new list layout is inflated on every load and swapped in by initMainNews, so the
			// previous list, its header and its scroll position are discarded.
			layout_ListView = (LinearLayout) activity.getLayoutInflater()
					.inflate(R.layout.news_listview, null);

			mPullToRefreshView = (PullToRefreshView) layout_ListView
					.findViewById(R.id.main_pull_refresh_view);
			mPullToRefreshView.setOnHeaderRefreshListener(this);
			// Footer pulls are enabled only when the page says more pages follow; otherwise the
			// listener is cleared so pulling up starts no load.
			if ("down".equals(mNewsPage.getPage_Flag())
					|| "up/down".equals(mNewsPage.getPage_Flag())) {
				mPullToRefreshView.setOnFooterRefreshListener(this);
			} else {
				mPullToRefreshView.setOnFooterRefreshListener(null);
			}

			// initMainNews must run first because it creates headView, which loadHeadLine2NewsItem
			// then fills or removes.
			initMainNews();

			loadHeadLine2NewsItem();
		}
		return this;
	}

	private void loadNewsSectionStyle() {
		for (int i = 0; i < mNewsSection.getChildCount(); i++) {
			TextView tv = (TextView) mNewsSection.getChildAt(i);
			// Highlights the tab whose tag equals selectedIndex; while selectedIndex is still the
			// initial Integer 0, the first tab is highlighted.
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

	private void loadHeadLine2NewsItem() {
		// A null or empty headline title removes headView from the list instead of leaving a blank
		// header row.
		if (mNewsPage.getHeadline_title() != null
				&& !"".equals(mNewsPage.getHeadline_title())) {
			// The headline is wrapped in a NewsListItem so it opens in NewsDetail the same way an
			// ordinary row does.
			NewsListItem item = new NewsListItem();
			item.setTitle(mNewsPage.getHeadline_title());
			item.setImg_url(mNewsPage.getHeadline_img_url());
			item.setUrl(mNewsPage.getHeadline_url());
			item.setComment_url(mNewsPage.getHeadline_comment_url());
			item.id = mNewsPage.getHeadline_id();
			headView.setVisibility(View.VISIBLE);
			headView.setTag(item);
			
			headView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NewsListItem item = (NewsListItem) v.getTag();
					Intent intent = new Intent(activity, NewsDetail.class);
					intent.putExtra("news", item);
					activity.startActivity(intent);
				}
			});

			TextView main_title = (TextView) headView
					.findViewById(R.id.main_title);
			main_title.setText(item.getTitle());

			final ImageView head_image = (ImageView) headView
					.findViewById(R.id.main_image);

			// The image fills the parent's width and is half the screen width tall, so a
			// 1080-pixel-wide screen gives a 540-pixel-high picture.
			ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					ScreenSizeUtil.getScreenWidth(activity) / 2);
			head_image.setLayoutParams(params);

			AsyncImageLoader imageLoader = new AsyncImageLoader();
			head_image.setTag(Md5Util.md5(item.getImg_url()));
			// loadDrawable returns the drawable at once when it is cached, or null, in which case
			// the callback sets the image once it has loaded.
			Drawable cacheDrawable = imageLoader.loadDrawable(
					item.getImg_url(), activity, true,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							if (head_image != null && imageDrawable != null) {
								head_image.setImageDrawable(imageDrawable);
							}
						}
					});
			if (cacheDrawable != null) {
				head_image.setImageDrawable(cacheDrawable);
			}
		} else {
			ListView listView_News = (ListView) layout_ListView
					.findViewById(R.id.listview);
			listView_News.removeHeaderView(headView);
		}

	}

	private void loadNewsSection() {
		NewsSectionVec.clear();
		mNewsSection = (LinearLayout) mainView.findViewById(R.id.news_section);
		// One tab per section type: its name is the text, its id is the tag that clickItem reads,
		// and its index is the view id.
		ArrayList<Type> newsTypes = mNewsPage.getNewsTypts();
		for (int i = 0; i < newsTypes.size(); i++) {
			TextView textView = (TextView) activity.getLayoutInflater()
					.inflate(R.layout.buttontext, null);
			textView.setText(newsTypes.get(i).name);
			textView.setTag(newsTypes.get(i).id);
			textView.setId(i);
			textView.setOnClickListener(clickItem);
			// A tab is highlighted when its id matches the page's type id, or when it is the first
			// tab and the page's type id is empty.
			if (mNewsPage.getType_id().equals(newsTypes.get(i).id)
					|| (mNewsPage.getType_id().equals("") && i == 0)) {
				textView.setTextSize(Constants.toptextsize_click);
				textView.setTextColor(activity.getResources().getColor(
						R.color.black));
			} else {
				textView.setTextSize(Constants.toptextsize_normal);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 5, 0);
			textView.setLayoutParams(lp);
			mNewsSection.addView(textView);
		}
		if (adapter == null) {
			adapter = new NewsSectionAdapter();
		}
	}

	private void initMainNews() {

		// Replaces whatever list was shown before with the newly inflated one.
		NewsContentView.removeAllViews();
		NewsContentView.addView(layout_ListView);

		if (adapterMainNews == null) {
			adapterMainNews = new MainNewsListAdapter();
		}
		ListView listView_News = (ListView) layout_ListView
				.findViewById(R.id.listview);
		headView = activity.getLayoutInflater().inflate(
				R.layout.heard_line, null);
		// The header is added before setAdapter and starts hidden; loadHeadLine2NewsItem shows it
		// only when a headline exists.
		listView_News.addHeaderView(headView);
		headView.setVisibility(View.GONE);

		listView_News.setAdapter(adapterMainNews);
		listView_News.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from the row's tag rather than from position, so the header's
				// offset of one does not matter and the nodata row, which has no tag, is ignored.
				NewsListItem item = (NewsListItem) view.getTag();
				if (item != null) {
					Intent intent = new Intent(activity, NewsDetail.class);
					intent.putExtra("news", item);
					activity.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Appends the next page's items to newsListItems, which the adapter reads, and refreshes the
	 * list. The new page flag replaces the old one, so the next footer pull sees whether more
	 * pages remain.
	 */
	private void setData(Serializable serializable) {
		ArrayList<NewsListItem> items = ((NewsPage) serializable)
				.getNewsListItems();
		BitmapEntity[] entitys = new BitmapEntity[items.size()];
		int size = newsListItems.size();

		for (int i = 0; i < items.size(); i++) {
			NewsListItem item = items.get(i);

			newsListItems.add(item);
			entitys[i] = new BitmapEntity();
			entitys[i].setUrl(item.getImg_url());
			entitys[i].setUuid(size + i);
		}
		adapterMainNews.notifyDataSetChanged();
		mNewsPage.setPage_Flag(((NewsPage) serializable).getPage_Flag());
	}

	private class MainNewsListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// An empty list still reports one row so getView can show the nodata layout in it.
			return newsListItems.size() > 0 ? newsListItems.size() : 1;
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

			// The nodata layout is inflated anew instead of reusing convertView, since a recycled
			// view would be a news_item row.
			if (newsListItems.size() <= 0) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.nodata, null);
			} else {
				if (convertView == null) {
					convertView = activity.getLayoutInflater().inflate(
							R.layout.news_item, null);
				}

				final ImageView img = (ImageView) convertView
						.findViewById(R.id.newstext_img);
				TextView title = (TextView) convertView
						.findViewById(R.id.newstext_title);
				TextView content = (TextView) convertView
						.findViewById(R.id.newstext_content);

				NewsListItem newsListItem = newsListItems.get(position);
				convertView.setTag(newsListItem);
				final ListView listView_News = (ListView) layout_ListView
						.findViewById(R.id.listview);

				AsyncImageLoader imageLoader = new AsyncImageLoader();
				// Tagging the image with the MD5 of its URL records which item the row is
				// currently showing.
				img.setTag(Md5Util.md5(newsListItem.getImg_url()));
				Drawable cacheDrawable = imageLoader.loadDrawable(
						newsListItem.getImg_url(), activity, true,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								// The view is found by tag instead of using img, because the row
								// may have been recycled for another item before the image
								// arrives; only a view whose tag equals imageUrl is changed.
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
				// A cached image shows at once; an item with no image URL hides the image;
				// otherwise the newsicon placeholder shows until the callback replaces it.
				if (cacheDrawable != null) {
					img.setImageDrawable(cacheDrawable);
					img.setVisibility(View.VISIBLE);
				} else if (newsListItem.getImg_url() == null) {
					img.setImageDrawable(null);
					img.setVisibility(View.GONE);
				} else {
					img.setImageResource(R.drawable.newsicon);
					img.setVisibility(View.VISIBLE);
				}
				title.setText(newsListItem.getTitle());
				content.setText(newsListItem.getContent());
			}
			return convertView;
		}
	}

	private class NewsSectionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return NewsSectionVec.size();
		}

		@Override
		public Object getItem(int position) {
			return NewsSectionVec.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return NewsSectionVec.get(position);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		buttonNextClick.onClick(null);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Section tag "0" is sent as an empty type id; the refresh asks for page "0" with 20 items
		// and sends the result to backResultInterface on this view.
		String typeId = selectedIndex.toString().equals("0") ? "" : selectedIndex
				.toString();
		activity.netWork(new int[]{NetTask.NETWORK_GET_NEWS,
				Integer.parseInt(selectedIndex.toString())}, this,
				new NewsParse("0", "20", typeId), false);

	}

	@Override
	public void backResultInterface(Vector vector, int[] workStyles) {
		// A non-null vector rebuilds the list, so the spinner is stopped on the newly inflated
		// pull view. A failed request keeps the list as it is.
		if (!"error".equals(vector.get(0))) loadNewsView(vector);
		mPullToRefreshView.onHeaderRefreshComplete();
	}

}
