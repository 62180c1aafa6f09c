/*
 * Shows a fixed list of album entities in a plain ListView and opens an album when a row is
 * tapped. The constructor stores the list and registers the adapter as the view's adapter and
 * click listener. Rows are built the same way as in AlbumListAdapter, but there is no refresh
 * header, so click positions index the list directly.
 */
package com.zalrorix.newdnstwitter_standard0package729.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.channel.photo.PhotoListItem;
import com.zalrorix.newdnstwitter_standard0package729.model.AlbumEntity;
import com.zalrorix.newdnstwitter_standard0package729.son_view.PictorialDetail;
import com.zalrorix.newdnstwitter_standard0package729.util.AsyncImageLoader;
import com.zalrorix.newdnstwitter_standard0package729.util.Md5Util;
import com.zalrorix.newdnstwitter_standard0package729.util.ScreenSizeUtil;

import java.util.List;
import java.util.Vector;

public class AlbumListInCollectionAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	private ListView mListView;
	private Activity mActivity;
	/**
	 * Held by reference, not copied; getCount and getItem read it on every call, so it must not be
	 * null.
	 */
	List<AlbumEntity> mEntities;

	public AlbumListInCollectionAdapter(Activity activity, ListView listView,
			List<AlbumEntity> entities) {
		this.mListView = listView;
		this.mActivity = activity;
		// The list is stored before setAdapter because attaching the adapter may make the view
		// call getCount right away.
		this.mEntities = entities;
		mListView.setAdapter(this);
		mListView.setOnItemClickListener(this);
		mListView.setDivider(mActivity.getResources().getDrawable(
				R.drawable.ic_driver));// 设置分割线
	}

	@Override
	public int getCount() {
		return mEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id no longer matches its album once the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so each call inflates a new row.
		View view = View.inflate(mActivity, R.layout.item_album_lst, null);// 动态加载视图，避免数据混乱
		ViewCache viewCache = new ViewCache(view);
		// Example: a 720-pixel-wide screen gives a picture area 360 pixels tall.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, ScreenSizeUtil
						.getScreenWidth(mActivity) / 2);
		LinearLayout imgLayout = viewCache.getPicLyt();
		imgLayout.setLayoutParams(layoutParams);
		AlbumEntity albumEntity = (AlbumEntity) getItem(position);
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		ImageView imageView = viewCache.getPic();
		// The MD5 tag set here is what the load callback searches the ListView for.
		imageView.setTag(Md5Util.md5(albumEntity.pic_path));
		Drawable cacheImage = asyncImageLoader.loadDrawable(
				albumEntity.pic_path, mActivity, true,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// The row is found only if imageUrl equals the tag; a row that has left
						// the list gives null and the loaded image is dropped.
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
		// A null return clears the picture until the callback supplies one.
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
		 * Lazy lookups; with one ViewCache per getView call, each runs at most once per row.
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No header row here, so the click position is used as is.
		AlbumEntity albumEntity = (AlbumEntity) getItem(position);
		PhotoListItem photoListItem = new PhotoListItem();
		photoListItem.setId(albumEntity.id);
		photoListItem.setCount(albumEntity.count);
		photoListItem.setName(albumEntity.name);
		photoListItem.setPic_Path(albumEntity.pic_path);
		Vector<String> v = new Vector<String>();
		// Ids are copied into a Vector for setPhoto_Id; a null listEntity throws
		// NullPointerException.
		for (int i = 0; i < albumEntity.listEntity.ids.size(); i++) {
			v.add(albumEntity.listEntity.ids.get(i));
		}
		photoListItem.setPhoto_Id(v);
		Intent intentOfParts = new Intent(mActivity, PictorialDetail.class);
		// The same ids are also sent as the Object array from toArray, next to the album id and
		// the PhotoListItem.
		intentOfParts.putExtra("photo_ids", albumEntity.listEntity.ids.toArray());
		intentOfParts.putExtra("id", albumEntity.id);
		intentOfParts.putExtra("photo", photoListItem);
		mActivity.startActivity(intentOfParts);
	}

}
