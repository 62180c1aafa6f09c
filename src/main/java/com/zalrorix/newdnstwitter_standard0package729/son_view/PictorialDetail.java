/*
 * Shows one photo album page by page in a ViewFlipper. loadPhotos fetches the album's photo list
 * with PhotoParse and inflates one flipper page per photo, with its caption and an n/total
 * counter. It then hands one BitmapEntity per page to loadImages, which drops each downloaded
 * bitmap into the matching page. Touches pass through a GestureDetector for swiping, while the
 * collect and download buttons act on mPhoto and on the page shown.
 */
package com.zalrorix.newdnstwitter_standard0package729.son_view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.channel.photo.PhotoList;
import com.zalrorix.newdnstwitter_standard0package729.channel.photo.PhotoListItem;
import com.zalrorix.newdnstwitter_standard0package729.net.DownloadTask;
import com.zalrorix.newdnstwitter_standard0package729.net.entity.BitmapEntity;
import com.zalrorix.newdnstwitter_standard0package729.net.entity.SerializeEntity;
import com.zalrorix.newdnstwitter_standard0package729.net.interfaces.DownLoadImage;
import com.zalrorix.newdnstwitter_standard0package729.net.interfaces.DownLoadSerialize;
import com.zalrorix.newdnstwitter_standard0package729.parse.photo.PhotoParse;
import com.zalrorix.newdnstwitter_standard0package729.picmanager.FileManager;
import com.zalrorix.newdnstwitter_standard0package729.util.ChangeSkinUtil;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * 图集详情：按图片 id 从服务器取图集的图片，逐张显示（标题栏为图集名，每张标出第几张），左右滑动翻页。
 * 收藏把图集（PhotoListItem）存入数据库，已收藏过的不再存；下载把当前显示的图片存到 SD 卡。
 * 启动时带 photo_ids（Object[]）、id、photo（PhotoListItem）。
 */
public class PictorialDetail extends Activity {
	private PhotoListItem mPhoto;// 图集
	private Object[] photoIds;// 图集中的图片id
	/**
	 * Null until the photo list arrives; pages exist only after it is set, so code reached through
	 * a flipper page can index it.
	 */
	private Vector<PhotoListItem> mPhotos;// 服务器返回的图片，与 mFlipper 的子视图一一对应
	private ViewFlipper mFlipper;
	private GestureDetector mGestureDetector;
	DbProvider<PhotoListItem> db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pictorial_detail);
		LinearLayout skinLayout = (LinearLayout) findViewById(R.id.top);
		skinLayout.setBackgroundResource(ChangeSkinUtil.getSkinId(this));
		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		photoIds = (Object[]) getIntent().getSerializableExtra("photo_ids");
		mPhoto = (PhotoListItem) getIntent().getSerializableExtra("photo");
		TextView title = (TextView) findViewById(R.id.img_title);
		title.setText(mPhoto.getName());
		db = new DbProvider<PhotoListItem>(this, PhotoListItem.class);

		mFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
		// 向左滑显示下一张，向右滑显示上一张
		mGestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// A start x greater than the end x means the finger moved left, e.g. from
						// 300 to 100, which shows the next page; any fling whose x did not
						// decrease shows the previous page.
						if (e1.getX() > e2.getX()) {
							mFlipper.showNext();
						} else {
							mFlipper.showPrevious();
						}
						return true;
					}
				});
		findViewById(R.id.collection).setOnClickListener(clickCollection);
		findViewById(R.id.downlaod).setOnClickListener(clickDownload);
		loadPhotos();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event reaches the detector before normal dispatch, so swipes register even over
		// child views that consume touches, and super still delivers the events to those views.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 取图片信息：每张图片一页（说明、第几张），再下载各页的图片
	 */
	private void loadPhotos() {
		DownloadTask task = new DownloadTask();
		task.setDownloadInterface(new DownLoadSerialize() {
			@Override
			public void onUpload(int index, Object tag, Serializable result) {
				// Runs when the list arrives, and the page count equals this vector's size; for
				// example, 3 photos give pages counted 1/3, 2/3 and 3/3.
				mPhotos = ((PhotoList) result).getPhotoListItem();
				BitmapEntity[] entitys = new BitmapEntity[mPhotos.size()];
				for (int i = 0; i < mPhotos.size(); i++) {
					View item = getLayoutInflater().inflate(
							R.layout.pictorial_detail_item, null);
					((TextView) item.findViewById(R.id.data_num)).setText((i + 1)
							+ "/" + mPhotos.size());
					((TextView) item.findViewById(R.id.data)).setText(mPhotos
							.get(i).getName());
					mFlipper.addView(item);
					entitys[i] = new BitmapEntity();
					entitys[i].setUrl(mPhotos.get(i).getPic_Path());
					// Each entity carries its page position i, and the image callback uses its
					// index argument as the flipper child position, so the two must line up.
					entitys[i].setUuid(i);
				}
				// Image downloads start only from inside this callback, so they never begin before
				// the pages they fill exist.
				loadImages(entitys);
			}

			@Override
			public void onEnd() {
			}
		}, this);
		task.execute(new SerializeEntity(new PhotoParse(photoIds), 1));
	}

	private void loadImages(BitmapEntity[] entitys) {
		DownloadTask task = new DownloadTask();
		task.setDownloadInterface(new DownLoadImage() {
			@Override
			public void onUpload(int index, Object tag, Bitmap bitmap) {
				((ImageView) mFlipper.getChildAt(index).findViewById(R.id.image))
						.setImageBitmap(bitmap);
			}

			@Override
			public void onEnd() {
			}
		}, this);
		task.execute((Object[]) entitys);
	}

	// 收藏图集，已收藏过的只提示
	private View.OnClickListener clickCollection = new View.OnClickListener() {
		public void onClick(View v) {
			// An example query on mPhoto decides duplicates; the album is stored only when nothing
			// matches.
			if (db.findAllByExample(mPhoto).size() == 0) {
				db.store(mPhoto);
				Toast.makeText(PictorialDetail.this, R.string.collection_success, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(PictorialDetail.this, R.string.collection_successed, Toast.LENGTH_LONG).show();
			}
			db.close();
		}
	};

	// 下载当前显示的图片（已下载完成的才保存），路径：APP名字/图片id.png
	private View.OnClickListener clickDownload = new View.OnClickListener() {
		public void onClick(View v) {
			View item = mFlipper.getCurrentView();
			if (item != null) {
				ImageView image = (ImageView) item.findViewById(R.id.image);
				// A page whose bitmap has not arrived has no drawable, so the tap does nothing.
				// The cast holds because setImageBitmap wraps the bitmap in a BitmapDrawable.
				if (image.getDrawable() != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					((BitmapDrawable) image.getDrawable()).getBitmap().compress(
							Bitmap.CompressFormat.PNG, 100, baos);
					// The file name uses the id of the photo at the displayed child index, and the
					// toast appears only when saveFile returns non-null.
					if (FileManager.saveFile(getString(R.string.app_name) + "/"
							+ mPhotos.get(mFlipper.getDisplayedChild()).getId() + ".png",
							baos.toByteArray()) != null)
						Toast.makeText(PictorialDetail.this, R.string.downlaod2photo, Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	@Override
	protected void onStop() {
		db.close();
		super.onStop();
	}
}
