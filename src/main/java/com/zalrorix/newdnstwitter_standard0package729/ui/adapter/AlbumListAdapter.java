/*
 * Shows album entities from an AlbumListHandler in a pull-to-refresh list and opens an album when
 * a row is tapped. The constructor registers the adapter as the list's adapter and as its click,
 * scroll and refresh listener, so those events come back here. getView builds a fresh row on each
 * call, makes the picture area half the screen width tall and loads the cover asynchronously,
 * finding the row again through an MD5 tag of the picture path. A pull goes to the handler's
 * refreshTop, and a tap packs the album into a PhotoListItem for PictorialDetail.
 */
package com.zalrorix.newdnstwitter_standard0package729.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.channel.photo.PhotoListItem;
import com.zalrorix.newdnstwitter_standard0package729.model.AlbumEntity;
import com.zalrorix.newdnstwitter_standard0package729.son_view.PictorialDetail;
import com.zalrorix.newdnstwitter_standard0package729.ui.handler.AlbumListHandler;
import com.zalrorix.newdnstwitter_standard0package729.ui.page.AbstractDataLoaderHandler;
import com.zalrorix.newdnstwitter_standard0package729.ui.page.AbstractPageableAdapter;
import com.zalrorix.newdnstwitter_standard0package729.util.AsyncImageLoader;
import com.zalrorix.newdnstwitter_standard0package729.util.Md5Util;
import com.zalrorix.newdnstwitter_standard0package729.util.ScreenSizeUtil;

import java.util.Vector;

import com.zalrorix.framework.entity.BaseEntity;
import org.zalrorix.framework.ui.widget.PullToRefreshListView;

/**
 * 扩展的相册列表适配器
 */
public class AlbumListAdapter extends AbstractPageableAdapter<BaseEntity>
		implements AdapterView.OnItemClickListener,
		PullToRefreshListView.OnRefreshListener {
	private PullToRefreshListView mListView;
	private Activity mActivity;
	private AlbumListHandler mHandler;

	public AlbumListAdapter(PullToRefreshListView listView, Activity activity,
			int loadResouce, int reloadResouce,
			AbstractDataLoaderHandler<BaseEntity> handler) {
		super(listView, activity, loadResouce, reloadResouce, handler);
		this.mListView = listView;
		this.mActivity = activity;
		// The handler passed in must be an AlbumListHandler; any other AbstractDataLoaderHandler
		// fails this cast with a ClassCastException.
		this.mHandler = (AlbumListHandler) handler;
		mListView.setAdapter(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setDivider(mActivity.getResources().getDrawable(
				R.drawable.ic_driver));// 设置分割线
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call pays for an inflate, but no row ever shows a stale
		// cover from an earlier position.
		View view = View.inflate(mActivity, R.layout.item_album_lst, null);// 动态加载视图，避免数据混乱
		ViewCache viewCache = new ViewCache(view);
		// Width fills the row and height is half the screen width: on a 1080-pixel-wide screen the
		// picture area is 540 pixels tall.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, ScreenSizeUtil
						.getScreenWidth(mActivity) / 2);
		LinearLayout imgLayout = viewCache.getPicLyt();
		imgLayout.setLayoutParams(layoutParams);
		AlbumEntity albumEntity = (AlbumEntity) getItem(position);
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		ImageView imageView = viewCache.getPic();
		imageView.setTag(Md5Util.md5(albumEntity.pic_path));
		Drawable cacheImage = asyncImageLoader.loadDrawable(
				albumEntity.pic_path, mActivity, true,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// findViewWithTag compares with equals, so the row is found only if
						// imageUrl equals the MD5 tag set above; a row no longer attached to the
						// list gives null and the image is dropped.
						ImageView imageViewByTag = (ImageView) mListView
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							if (imageDrawable != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							} else {
								imageViewByTag.setImageDrawable(null);
							}
						}
					}
				});
		// A non-null return is shown at once; a null clears the view, so nothing shows until the
		// callback, if it runs, fills it.
		if (cacheImage != null) {
			imageView.setImageDrawable(cacheImage);
		} else {
			imageView.setImageDrawable(null);
		}
		TextView txtTitle = viewCache.getName();
		txtTitle.setText(albumEntity.name);
		return view;
	}

	/** 将各组件缓存到ViewCache里，提高显示速度，避免混乱 */
	class ViewCache {

		private LinearLayout picLyt;
		private TextView nameTv;
		private ImageView picIv;
		private View baseView;

		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		/**
		 * Each getter looks its view up on first use and keeps it; since a new ViewCache is made
		 * per getView call, each lookup runs at most once per row.
		 */
		public LinearLayout getPicLyt() {
			if (picLyt == null) {
				picLyt = (LinearLayout) baseView
						.findViewById(R.id.lyt_album_pic);
			}
			return picLyt;
		}

		public ImageView getPic() {
			if (picIv == null) {
				picIv = (ImageView) baseView.findViewById(R.id.iv_album_pic);
			}
			return picIv;
		}

		public TextView getName() {
			if (nameTv == null) {
				nameTv = (TextView) baseView.findViewById(R.id.tv_album_name);
			}
			return nameTv;
		}
	}

	@Override
	public void onRefresh() {
		// The handler reloads the first page in the background and replaces the list only when
		// that request succeeds.
		mHandler.refreshTop(System.currentTimeMillis());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表首行为下拉刷新头部，位置需减一
		AlbumEntity albumEntity = (AlbumEntity) getItem(position - 1);

		// The tapped album is copied field by field into a PhotoListItem that travels in the
		// intent under photo.
		PhotoListItem photoListItem = new PhotoListItem();
		photoListItem.setId(albumEntity.id);
		photoListItem.setCount(albumEntity.count);
		photoListItem.setName(albumEntity.name);
		photoListItem.setPic_Path(albumEntity.pic_path);
		// The ids are copied one by one into a Vector because setPhoto_Id takes that type; a null
		// listEntity throws NullPointerException here.
		Vector<String> v = new Vector<String>();
		for (int i = 0; i < albumEntity.listEntity.ids.size(); i++) {
			v.add(albumEntity.listEntity.ids.get(i));
		}
		photoListItem.setPhoto_Id(v);
		Intent intentOfParts = new Intent(mActivity, PictorialDetail.class);
		// toArray yields an Object array, so the receiver gets Object values rather than a String
		// array; an empty id list sends an empty array.
		intentOfParts.putExtra("photo_ids", albumEntity.listEntity.ids.toArray());
		intentOfParts.putExtra("id", albumEntity.id);
		intentOfParts.putExtra("photo", photoListItem);
		mActivity.startActivity(intentOfParts);
	}

}
