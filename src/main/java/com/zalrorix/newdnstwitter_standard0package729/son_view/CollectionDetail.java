/*
 * Shows the user's saved items in three tabs (news, pictorials, comments), each read from a local
 * DbProvider table and drawn into the single container mContentView. onCreate builds the layout,
 * wires the tab buttons, opens the databases and loads the news tab. After that, each tab button
 * reloads its data and recolors the buttons through changeBtn. Every loader swaps its view in
 * through changeView, and a long press on an item deletes it from both the shown list and its
 * table. The three providers are opened in initDB and closed in closeDB, following onResume and
 * onPause, so loaders must run while they are open.
 */
package com.zalrorix.newdnstwitter_standard0package729.son_view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.channel.magazine.MagazineItem;
import com.zalrorix.newdnstwitter_standard0package729.channel.news.NewsListItem;
import com.zalrorix.newdnstwitter_standard0package729.channel.photo.PhotoListItem;
import com.zalrorix.newdnstwitter_standard0package729.model.AlbumEntity;
import com.zalrorix.newdnstwitter_standard0package729.net.DownloadTask;
import com.zalrorix.newdnstwitter_standard0package729.net.interfaces.DownLoadImage;
import com.zalrorix.newdnstwitter_standard0package729.ui.adapter.AlbumListInCollectionAdapter;
import com.zalrorix.newdnstwitter_standard0package729.util.ChangeSkinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 收藏详细模块
 * 
 */
public class CollectionDetail extends Activity{
	/**
	 * Row maps for the pictorial views, kept index-aligned with pictorialList; "imageContent"
	 * holds a placeholder drawable id until the download callback puts a Bitmap there.
	 */
	private ArrayList<HashMap<String, Object>> mPictorials;
	private ArrayList<PhotoListItem> pictorialList;
	private LinearLayout mContentView;
	private ListView list;
	/**
	 * Items currently shown in list, shared by the news and comment tabs and replaced on every
	 * load, so the click and long-press handlers read whichever tab loaded last.
	 */
	private List<NewsListItem> news_list;
	private DbProvider<NewsListItem> newsDB;
	private DbProvider<MagazineItem> magezineDB;
	private DbProvider<PhotoListItem> photoDB;
	private SimpleAdapter picAdapter;
	private LinearLayout listEmptyLyt;
	List<MagazineItem> magezines;
	
	
	/**
	 * 收藏类型 新闻 画报 评论
	 */
	private int news = 0, pictorial = 1, comment = 2;
	/**
	 * Adapter over news_list; the long-press handler calls notifyDataSetChanged on it after
	 * removing an item.
	 */
	private ArrayAdapter<NewsListItem> adapter;

	/**
	 * 三个按钮的集合
	 */
	ArrayList<TextView> buttons = new ArrayList<TextView>(3);
	
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.son_view);	
		//背景图
		LinearLayout skinLayout = (LinearLayout)findViewById(R.id.top);
		skinLayout.setBackgroundResource(ChangeSkinUtil.getSkinId(this));
		// initMainView must come first because it finds list and listEmptyLyt, which loadNewsData
		// uses; initDB must run before loadNewsData queries newsDB, and initBtns must fill buttons
		// before changeBtn indexes it.
		initMainView();
		
		//三个按钮
		initBtns();
		
		//初始化数据库
		initDB();
		//默认读取收藏新闻
		loadNewsData();
		//初始更改按钮状态
		changeBtn(news);
		

		TextView img_title = (TextView) findViewById(R.id.img_title);
		img_title.setText(getString(R.string.my_collection_head_hint));
	}

	private void initDB() {
		// Closes any open providers first, so calling this from both onCreate and onResume does
		// not leave the earlier set open.
		closeDB();
		newsDB = new DbProvider<NewsListItem>(this, NewsListItem.class);
		magezineDB = new DbProvider<MagazineItem>(this,
				MagazineItem.class);
		photoDB=new DbProvider<PhotoListItem>(this, PhotoListItem.class);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		closeDB();
	}
	/**
	 * The null checks let this run before initDB has ever run; the fields keep the closed
	 * providers until initDB replaces them.
	 */
	private void closeDB(){
		if(newsDB!=null){
			newsDB.close();
		}
		if(magezineDB!=null){
			magezineDB.close();
		}
		if(photoDB!=null){
			photoDB.close();
		}
	}

	/**
	 * 初始化按钮 并设置监听
	 */
	private void initBtns() {
		// Added in the order of the indices news=0, pictorial=1, comment=2, so buttons.get(news)
		// and the others pick the matching view.
		buttons.add((TextView) findViewById(R.id.btn_news));
		buttons.add((TextView) findViewById(R.id.btn_pictorial));
		buttons.add((TextView) findViewById(R.id.btn_comment));

		buttons.get(news).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadNewsData();

				changeBtn(news);
			}
		});
		buttons.get(comment).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadCommentData();

				changeBtn(comment);
			}
		});

		buttons.get(pictorial).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The pictorial tab shows the album list built by loadAlbumLstData.
				loadAlbumLstData();
				changeBtn(pictorial);
			}
		});
	}

	/**
	 * 加载画报图集合
	 * 
	 * @param urls
	 *            图片地址
	 */
	private void loadImageDownloadTask(String[] urls) {
		// Each callback index is the position in urls, which is also the position in mPictorials
		// because both are filled in the same loop.
		DownloadTask task = new DownloadTask();
		task.setDownloadInterface(new DownLoadImage() {
			public void onUpload(int index, Object tag, Bitmap obj) {
				try {
					// Replacing the placeholder id with the Bitmap lets the ViewBinder draw it on
					// the next refresh; an index no longer in mPictorials throws and is only
					// logged.
					mPictorials.get(index).put(
							"imageContent", obj);
					picAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onEnd() {

			}
		}, this);
		task.execute(urls);
	}
	
	
	/**
	 * 加载收藏的图集列表
	 */
	private void loadAlbumLstData() {
		// A new list view is inflated each time the tab is selected, and changeView then swaps it
		// in.
		LinearLayout albumView = (LinearLayout) getLayoutInflater().inflate(R.layout.default_list_layout,
				null);
		albumView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		final ListView albumLV = (ListView) albumView.findViewById(R.id.lst_default_list);
		final LinearLayout listEmptyLyt = (LinearLayout) albumView.findViewById(R.id.lyt_default_list_empty);
		
		// mPictorials, pictorialList and entities are all built from one findAll result in the
		// same order, so one position refers to the same album in all three.
		mPictorials = new ArrayList<HashMap<String, Object>>();
		
		pictorialList=new ArrayList<PhotoListItem>(photoDB.findAll());
		int size = pictorialList.size();
		String[] urls = new String[size];
		for (int i = 0; i < size; i++) {
			PhotoListItem item = pictorialList.get(i);
			HashMap<String, Object> pictorial = new HashMap<String, Object>();
			pictorial.put("imageContent", R.drawable.pic_wait);
			pictorial.put("textContent", item.getName());
			mPictorials.add(pictorial);
			urls[i] = item.getPic_Path();
		}
		
		final List<AlbumEntity> entities = new ArrayList<AlbumEntity>();
		for(int i = 0; i < pictorialList.size(); i++)
		{
			AlbumEntity entity = new AlbumEntity();
			entity.id = pictorialList.get(i).getId();
			entity.name = pictorialList.get(i).getName();
			entity.count = pictorialList.get(i).getCount();
			entity.pic_path = pictorialList.get(i).getPic_Path();
			entity.listEntity.ids = pictorialList.get(i).getPhoto_Id();
			entities.add(entity);
		}
		// The adapter takes entities, and the long-press handler removes from that same list
		// before notifying it.
		final AlbumListInCollectionAdapter adapter = new AlbumListInCollectionAdapter(this, albumLV, entities);

		albumLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
				// The same position is removed from all three parallel lists so they stay aligned;
				// the item removed from pictorialList is the one deleted from photoDB.
				entities.remove(position);
				mPictorials.remove(position);
				photoDB.delete(pictorialList.remove(position));
				
				adapter.notifyDataSetChanged();
				Toast.makeText(CollectionDetail.this, R.string.delete_success, Toast.LENGTH_LONG)
						.show();
				// After the last delete, the list is hidden and the empty-state layout shown
				// instead.
				if (entities.size() == 0) {
					albumLV.setVisibility(View.GONE);
					listEmptyLyt.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});


		if (entities != null
				&& entities.size() != 0) {
			albumLV.setVisibility(View.VISIBLE);
			listEmptyLyt.setVisibility(View.GONE);
		} else {
			albumLV.setVisibility(View.GONE);
			listEmptyLyt.setVisibility(View.VISIBLE);
		}
		
		changeView(albumView);
	}

	
	
	
	protected void loadPictorialData() {
		LinearLayout layout_AtlasView = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.pictorial, null);
		layout_AtlasView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		final GridView gridPictorial = (GridView) layout_AtlasView
				.findViewById(R.id.pictorial_gridview);

		// Built the same way as in loadAlbumLstData; here the urls are handed to
		// loadImageDownloadTask, whose callbacks fill this list by index.
		mPictorials = new ArrayList<HashMap<String, Object>>();
		
		pictorialList=new ArrayList<PhotoListItem>(photoDB.findAll());
		int size = pictorialList.size();
		String[] urls = new String[size];
		for (int i = 0; i < size; i++) {
			PhotoListItem item = pictorialList.get(i);
			HashMap<String, Object> pictorial = new HashMap<String, Object>();
			pictorial.put("imageContent", R.drawable.pic_wait);
			pictorial.put("textContent", item.getName());
			mPictorials.add(pictorial);
			urls[i] = item.getPic_Path();
		}
		loadImageDownloadTask(urls);
		
		// 逆序
		Collections.reverse(news_list);
		// SimpleAdapter pairs keys with view ids by position: imageContent with R.id.imageContent
		// and textContent with R.id.textContent.
		picAdapter = new SimpleAdapter(this, mPictorials,
				R.layout.pictorial_item, new String[] { "imageContent",
						"textContent" }, new int[] { R.id.imageContent,
						R.id.textContent });

		picAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				boolean result = false;
				// A Bitmap is set directly; returning false for other data, such as the Integer
				// placeholder id, leaves SimpleAdapter to bind it its default way.
				if ((view instanceof ImageView) && (data instanceof Bitmap)) {
					ImageView iv = (ImageView) view;
					iv.setImageBitmap((Bitmap) data);
					result = true;
				}
				return result;
			}
		});

		gridPictorial.setAdapter(picAdapter);

		gridPictorial
				.setOnItemClickListener(new GridView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {

						
						Intent intent = new Intent(CollectionDetail.this,
								PictorialDetail.class);
						// PictorialDetail receives the album's photo ids as an array, its id and
						// the item itself.
						intent.putExtra("photo_ids", pictorialList
								.get(position).getPhoto_Id().toArray());
						intent.putExtra("id", pictorialList
								.get(position).getId());
						intent.putExtra("photo", pictorialList.get(position));
						startActivity(intent);
					}
				});
		final LinearLayout listEmptyLyt = (LinearLayout) layout_AtlasView
				.findViewById(R.id.lyt_default_list_empty);

		gridPictorial
				.setOnItemLongClickListener(new GridView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int position, long arg3) {
						// The row is deleted from photoDB and from both parallel lists at the same
						// position before the grid is refreshed.
						photoDB.delete(pictorialList.remove(position));

						mPictorials.remove(position);
						picAdapter.notifyDataSetChanged();
						Toast.makeText(CollectionDetail.this,
								R.string.delete_success, Toast.LENGTH_LONG).show();
						if (mPictorials.size() == 0) {
							gridPictorial.setVisibility(View.GONE);
							listEmptyLyt.setVisibility(View.VISIBLE);
						}
						return true;
					}
				});

		if (mPictorials != null && mPictorials.size() != 0) {
			gridPictorial.setVisibility(View.VISIBLE);
			listEmptyLyt.setVisibility(View.GONE);
		} else {
			gridPictorial.setVisibility(View.GONE);
			listEmptyLyt.setVisibility(View.VISIBLE);
		}
		changeView(layout_AtlasView);
	}

	/**
	 * 点击新闻、画报和评论 改变按钮图片颜色
	 * 
	 * @param checkIndex
	 */
	private void changeBtn(int checkIndex) {
		// Example: changeBtn(2) gives the comment button collection_butbg and blue1 text, and
		// gives the other two the unselected background and son_select text.
		for (int i = 0; i < buttons.size(); i++) {
			if (i == checkIndex) {
				buttons.get(i).setBackgroundResource(
						R.drawable.collection_butbg);
				buttons.get(i).setTextColor(
						getResources().getColor(R.drawable.blue1));
			} else {
				buttons.get(i).setBackgroundResource(
						R.drawable.collection_btn_no_bg);
				buttons.get(i)
						.setTextColor(
								getResources().getColor(R.drawable.son_select));
			}
		}
	}

	private void changeView(View view) {
		// mContentView holds one tab view at a time, and removing first also detaches list or
		// listEmptyLyt so they can be added back without already having a parent.
		mContentView.removeAllViews();
		mContentView.addView(view);
	}

	/**
	 * 创建主界面内容
	 */
	private void initMainView() {
		LinearLayout mainView = (LinearLayout) findViewById(R.id.mainView);
		view = getLayoutInflater().inflate(R.layout.collection, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		mainView.removeAllViews();
		mainView.addView(view);

		// mContentView, list and listEmptyLyt all come from the inflated collection layout; the
		// news and comment loaders reuse list and listEmptyLyt rather than inflating new views.
		mContentView = (LinearLayout) view.findViewById(R.id.contentView);
		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		list = (ListView) mContentView.findViewById(R.id.list);
		listEmptyLyt = (LinearLayout) mContentView
				.findViewById(R.id.lyt_default_list_empty);

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Reopens the providers closed in onPause; on first start this replaces the set opened in
		// onCreate.
		initDB();
	}
	@Override
	protected void onPause() {
		super.onPause();
		
		closeDB();
		
	}
	/**
	 * 加载新闻收藏
	 */
	private void loadNewsData() {

		NewsListItem item=new NewsListItem();
		// Query by example: only rows whose collection state is "news" are returned.
		item.setCollectionState("news");
		// 取数据
		news_list = new ArrayList<NewsListItem>(newsDB.findAllByExample(item));

		// Sorting ascending by collectionData and then reversing gives descending order; for
		// example, values a, c, b become a, b, c and then c, b, a.
		Collections.sort(news_list, new Comparator<NewsListItem>() {
			public int compare(NewsListItem obj1, NewsListItem obj2) {
				return obj1.collectionData.compareTo(obj2.collectionData);
			}
		});

		// 数据排序
		Collections.reverse(news_list);
		adapter = new ArrayAdapter<NewsListItem>(this,
				R.layout.array_textview, news_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				Intent intent = new Intent(CollectionDetail.this,
						NewsDetail.class);
				if (news_list != null) {
					intent.putExtra("news", news_list.get(position));
				}

				startActivity(intent);

			}
		});

		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The removed item is passed to delete, so the list and the table lose the same
				// entry.
				newsDB.delete(news_list.remove(position));

				adapter.notifyDataSetChanged();
				Toast.makeText(CollectionDetail.this, R.string.delete_success,
						Toast.LENGTH_LONG).show();

				// Makes either the empty layout or the list the single child of mContentView, to
				// match the new count.
				if (news_list == null || news_list.size() == 0) {
					listEmptyLyt.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
					changeView(listEmptyLyt);
				} else {
					listEmptyLyt.setVisibility(View.GONE);
					list.setVisibility(View.VISIBLE);
					changeView(list);
				}
				return true;
			}
		});

		// Picks the list or the empty-state layout as the shown view, depending on whether the
		// query returned anything.
		if (news_list != null && news_list.size() != 0) {
			listEmptyLyt.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			changeView(list);
		} else {
			listEmptyLyt.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
			changeView(listEmptyLyt);
		}
	}

	/**
	 * 加载评论收藏
	 */
	private void loadCommentData() {

		NewsListItem item=new NewsListItem();
		// The same query as the news tab but for the comment state; these rows are only reversed,
		// not sorted.
		item.setCollectionState("comment");
		news_list = new ArrayList<NewsListItem>(newsDB.findAllByExample(item));

		Collections.reverse(news_list);
		adapter = new ArrayAdapter<NewsListItem>(this,
				R.layout.array_textview, news_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				Intent intent = new Intent(CollectionDetail.this,
						NewsDetail.class);
				if (news_list != null) {
					intent.putExtra("news", news_list.get(position));
				}

				startActivity(intent);

			}
		});

		if (news_list != null && news_list.size() != 0) {
			listEmptyLyt.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			changeView(list);
		} else {
			listEmptyLyt.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
			changeView(listEmptyLyt);
		}
	}

}
