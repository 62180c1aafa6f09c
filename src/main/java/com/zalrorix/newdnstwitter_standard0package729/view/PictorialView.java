/*
 * Shows a photo list as a grid of thumbnails with names and pages in more items when the trailing
 * "more" cell is tapped. loadPictorial reads the PhotoList at element 0 of a Vector, and initPhoto
 * builds mainView from it. An empty list gets a nodata layout; otherwise mainView is a GridView
 * backed by a SimpleAdapter over mPictorials, one map per cell. Each cell starts with a waiting
 * image that loadImageDownloadTask replaces with the downloaded Bitmap at that cell's position.
 * downMore fetches the next page, inserts its cells before the "more" cell and drops that cell
 * once no further page follows.
 */
package com.zalrorix.newdnstwitter_standard0package729.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.zalrorix.newdnstwitter_standard0package729.DnsTwitter_standard0package729;
import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.channel.magazine.Magazine;
import com.zalrorix.newdnstwitter_standard0package729.channel.photo.PhotoList;
import com.zalrorix.newdnstwitter_standard0package729.channel.photo.PhotoListItem;
import com.zalrorix.newdnstwitter_standard0package729.net.DownloadTask;
import com.zalrorix.newdnstwitter_standard0package729.net.entity.BitmapEntity;
import com.zalrorix.newdnstwitter_standard0package729.net.entity.SerializeEntity;
import com.zalrorix.newdnstwitter_standard0package729.net.interfaces.DownLoadImage;
import com.zalrorix.newdnstwitter_standard0package729.net.interfaces.DownLoadSerialize;
import com.zalrorix.newdnstwitter_standard0package729.parse.photo.NewPhotoListParse;
import com.zalrorix.newdnstwitter_standard0package729.son_view.PictorialDetail;
import com.zalrorix.newdnstwitter_standard0package729.util.LoginStatusUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class PictorialView extends BaseView {
	private LinearLayout NewsContentView = null;
	private PhotoList pictorialList = null;
	private Magazine mMagazine = null;
	LinearLayout layout_AtlasView = null;
	private SimpleAdapter picAdapter;
	/**
	 * One map per grid cell, keyed "imageContent" (a drawable id or a Bitmap) and "textContent";
	 * cell i shows photo item i, and an optional "more" cell comes last.
	 */
	private ArrayList<HashMap<String, Object>> mPictorials;
	private DnsTwitter_standard0package729 activity;
	/**
	 * Next page number for downMore; 0 until it is seeded from the list's page number, and reset
	 * by each loadPictorial call.
	 */
	private int num;

	public PictorialView(DnsTwitter_standard0package729 activity) {
		this.activity = activity;
	}

	public BaseView loadPictorial(Vector vector) {
		if (vector != null) {
			pictorialList = (PhotoList) vector.get(0);
			num = 0;
			initPhoto();
		}
		return this;
	}

	private void initPhoto() {

		// An empty list replaces mainView with the nodata layout, and no grid or downloads are set
		// up.
		if (pictorialList.getPhotoListItem().size() == 0) {
			mainView = activity.getLayoutInflater().inflate(
					R.layout.nodata, null);
		} else {
			layout_AtlasView = (LinearLayout) activity.getLayoutInflater()
					.inflate(R.layout.pictorial, null);
			layout_AtlasView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			GridView gridPictorial = (GridView) layout_AtlasView
					.findViewById(R.id.pictorial_gridview);
			mPictorials = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> pictorial;

			int size = pictorialList.getPhotoListItem().size();
			BitmapEntity[] entitys = new BitmapEntity[pictorialList
					.getPhotoListItem().size()];
			for (int i = 0; i < size; i++) {
				PhotoListItem item = pictorialList
						.getPhotoListItem().get(i);
				pictorial = new HashMap<String, Object>();
				pictorial.put("imageContent", R.drawable.pic_wait);
				pictorial.put("textContent", item.getName());
				mPictorials.add(pictorial);

				entitys[i] = new BitmapEntity();
				entitys[i].setUrl(item.getPic_Path());
				// The uuid is the cell's position in mPictorials, so the downloaded image lands in
				// the matching cell.
				entitys[i].setUuid(i);
			}
			// A "more" cell with its own image and no text is appended only when the list says
			// further pages exist.
			if ("down".equals(pictorialList.getPage_Flag())
					|| "up/down".equals(pictorialList.getPage_Flag())) {
				pictorial = new HashMap<String, Object>();
				pictorial.put("imageContent", R.drawable.pic_more);
				pictorial.put("textContent", "");
				mPictorials.add(pictorial);
			}

			loadImageDownloadTask(entitys);

			picAdapter = new SimpleAdapter(activity, mPictorials,
					R.layout.pictorial_item, new String[] { "imageContent",
							"textContent" }, new int[] { R.id.imageContent,
							R.id.textContent });

			picAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
				@Override
				public boolean setViewValue(View view, Object data,
						String textRepresentation) {
					// Bitmaps are set here; returning false for anything else lets SimpleAdapter
					// bind drawable ids and text itself.
					if ((view instanceof ImageView) && (data instanceof Bitmap)) {
						ImageView iv = (ImageView) view;
						Bitmap bm = (Bitmap) data;
						iv.setImageBitmap(bm);
						return true;
					}
					return false;
				}
			});

			gridPictorial.setAdapter(picAdapter);
			gridPictorial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if ("down".equals(pictorialList.getPage_Flag())
							|| "up/down".equals(pictorialList.getPage_Flag())) {
						// With paging enabled the last cell is the "more" cell, which loads the
						// next page instead of opening a detail view; every earlier position is
						// also the index of its photo item.
						if (position == (mPictorials.size() - 1)) {
							downMore();
							return;
						}
					}

					// The detail screen receives the item's photo ids as an array, its id and the
					// item itself.
					Intent intent = new Intent(activity, PictorialDetail.class);
					intent.putExtra("photo_ids",
							pictorialList.getPhotoListItem()
									.get(position).getPhoto_Id().toArray());
					intent.putExtra("id", pictorialList.getPhotoListItem()
							.get(position).getId());
					intent.putExtra("photo",
							pictorialList.getPhotoListItem()
									.get(position));
					activity.startActivity(intent);
				}
			});

			mainView = layout_AtlasView;
		}

	}

	protected void downMore() {
		// num keeps its value across calls and is seeded from the list's page number once per load,
		// so page "1" gives requests for pages 2, 3 and so on.
		if (num == 0) {
			num = Integer.parseInt(pictorialList.getPage_Num());
		}
		num++;

		DownloadTask task = new DownloadTask();
		task.setDownloadInterface(new DownLoadSerialize() {

			@Override
			public void onEnd() {
			}

			@Override
			public void onUpload(int index, Object tag,
					Serializable serializable) {
				Vector<PhotoListItem> items = ((PhotoList) serializable)
						.getPhotoListItem();
				BitmapEntity[] entitys = new BitmapEntity[items.size()];

				for (int i = 0; i < items.size(); i++) {
					PhotoListItem item = items.get(i);
					pictorialList.getPhotoListItem().add(item);
					HashMap<String, Object> pictorial = new HashMap<String, Object>();
					pictorial.put("imageContent", R.drawable.pic_wait);
					pictorial.put("textContent", item.getName());
					// insert before the trailing "more" entry
					int j = mPictorials.size() - 1;
					mPictorials.add(j, pictorial);
					entitys[i] = new BitmapEntity();
					entitys[i].setUrl(item.getPic_Path());
					// For example, with ten photos plus the "more" cell mPictorials has 11
					// entries, so the first new photo is inserted at position 10, which is also
					// its image uuid, and the "more" cell moves to 11.
					entitys[i].setUuid(j);
				}
				loadImageDownloadTask(entitys);

				// When the new page reports no further pages, the trailing "more" cell is removed;
				// the inserted cells keep their positions, so their pending image downloads still
				// find them.
				if (!("down".equals(((PhotoList) serializable).getPage_Flag()) || "up/down"
						.equals(((PhotoList) serializable).getPage_Flag()))) {
					mPictorials.remove(mPictorials.size() - 1);
				}
				pictorialList.setPage_Flag(((PhotoList) serializable)
						.getPage_Flag());
				picAdapter.notifyDataSetChanged();
			}
		}, activity);
		SerializeEntity entity = new SerializeEntity();
		entity.setFormMethod(1);
		// Requests page num with 10 items, passing the user name from LoginStatusUtil.
		entity.setParse(new NewPhotoListParse(num + "", "10", LoginStatusUtil
				.getUserName(activity)));
		task.execute(entity);

	}

	private void loadImageDownloadTask(BitmapEntity[] entity) {
		DownloadTask task = new DownloadTask();
		task.setDownloadInterface(new DownLoadImage() {
			@Override
			public void onEnd() {
			}

			@Override
			public void onUpload(int index, Object tag, Bitmap bitmap) {
				// index is used directly as a cell position in mPictorials, so the waiting image
				// there is replaced by the Bitmap, which the ViewBinder then draws.
				mPictorials.get(index).put("imageContent", bitmap);
				picAdapter.notifyDataSetChanged();
			}
		}, activity);
		task.execute(entity);
	}
}
