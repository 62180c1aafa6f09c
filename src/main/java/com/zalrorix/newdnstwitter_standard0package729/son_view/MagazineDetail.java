/*
 * Shows one magazine article in a WebView and lets the user collect it. onCreate reads the
 * MagazineItem from the intent extra "magazine", opens a DbProvider, wires the collect button and
 * then calls initWebContent, which builds the page URL and registers two JavaScript bridges. The
 * page's showImg.clickMethod downloads an image with DownloadTask, and popup shows it in a
 * full-screen dialog. The download callback and the dialog's save button share imgview, isShow and
 * saveImageName. The fullScreen bridge hides or shows the top bar, and db is closed after each
 * collect action and again in onStop.
 */
package com.zalrorix.newdnstwitter_standard0package729.son_view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.channel.magazine.MagazineItem;
import com.zalrorix.newdnstwitter_standard0package729.constant.Constants;
import com.zalrorix.newdnstwitter_standard0package729.net.DownloadTask;
import com.zalrorix.newdnstwitter_standard0package729.net.interfaces.DownLoadImage;
import com.zalrorix.newdnstwitter_standard0package729.picmanager.FileManager;
import com.zalrorix.newdnstwitter_standard0package729.util.ChangeSkinUtil;
import com.zalrorix.newdnstwitter_standard0package729.util.LoginStatusUtil;
import com.zalrorix.newdnstwitter_standard0package729.util.ScreenSizeUtil;

import java.io.ByteArrayOutputStream;

public class MagazineDetail extends Activity {
	MagazineItem magazine ;
	private ImageView imgview;
	DbProvider<MagazineItem> db;
	/**
	 * Created on the main thread, so runnables posted here run on it; the JavaScript bridge
	 * methods are called off the UI thread and use this handler to touch views.
	 */
	private Handler mHandler = new Handler();
	protected boolean isFullScreen;
	protected Object saveImageName;
	/**
	 * False from each image click until the downloaded bitmap is in imgview; the save button
	 * ignores taps while it is false.
	 */
	private boolean isShow;
	private final String showImg = "showImg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.son_view);
		LinearLayout skinLayout = ((LinearLayout) findViewById(R.id.top));
		skinLayout
				.setBackgroundResource(ChangeSkinUtil.getSkinId(MagazineDetail.this));
		initMainView();

		magazine = (MagazineItem) getIntent().getSerializableExtra("magazine");
		if (db == null)
			db = new DbProvider<MagazineItem>(MagazineDetail.this, MagazineItem.class); 
		initCollectionBtn();
		initWebContent();
	}

	private void initWebContent() {
		WebView view = (WebView) findViewById(R.id.content);
		view.getSettings().setBlockNetworkImage(false);
		view.getSettings().setSupportZoom(true);
		view.getSettings().setDefaultTextEncodingName("UTF-8");
		view.getSettings().setBuiltInZoomControls(true);
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setPluginsEnabled(true);
		view.getSettings().setSupportMultipleWindows(true);
		view.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		view.getSettings().setSupportZoom(false);
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		view.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Link handling goes to CommentDetail.openLink, with the article URL as context;
				// its return value decides whether the WebView loads the link itself.
				return CommentDetail.openLink(MagazineDetail.this, view, magazine.getUrl(), url);
			}

		});
		view.addJavascriptInterface(new Object() {
			public void clickMethod(final String url) {
				// Set before the dialog exists because the save button reads it later to name the
				// saved file.
				saveImageName = parserName(url);
				isShow = false;
				// Appends the screen width, e.g. a width of 480 gives url + "&maxWidth=480".
				final String urlNew = url + "&maxWidth=" + Constants.screenWidth;
				final DownloadTask task = new DownloadTask();
				task.setDownloadInterface(new DownLoadImage() {
					@Override
					public void onUpload(int downloadTaskId, Object token,
							final Bitmap bitmap) {
						// The callback may arrive off the UI thread, so the drawable is set
						// through post; the runnable reads imgview when it runs, after popup has
						// pointed it at the new dialog's view.
						imgview.post(new Runnable() {
							@Override
							public void run() {
								if (imgview != null) {
									Drawable drawable = new BitmapDrawable(bitmap);
									imgview.setImageDrawable(drawable);
									isShow = true;

								}
							}
						});
					}

					@Override
					public void onEnd() {
					}
				}, MagazineDetail.this);
				// Starting the task and building the dialog run in one main-thread step, so
				// imgview is already set when any queued image update runs.
				mHandler.post(new Runnable() {
					public void run() {
						task.execute(urlNew);
						popup(urlNew);
					}
				});

			}
		}, showImg);
		String tempUrl = magazine.getUrl();
		if(tempUrl!=null){
		String str = tempUrl.contains("content://") ? tempUrl
				: magazine.getUrl() + "&from=android&fontsize="
						+ Constants.textSize + "&p=" + (Constants.isTurn?"y":"n")+ "&username=" + Uri.encode(LoginStatusUtil.getUserName(this));;
		Log.d("monkey", str);
		if (magazine != null)
			view.loadUrl(str);
		view.addJavascriptInterface(new Object() {
			public void clickMethod() {
				mHandler.post(new Runnable() {
					public void run() {

						// Toggles only when Constants.isFull is set; isFullScreen records whether
						// the top bar is currently hidden.
						if (Constants.isFull) {
							if (isFullScreen) {
								findViewById(R.id.top)
										.setVisibility(View.VISIBLE);
								isFullScreen = false;
							} else {
								findViewById(R.id.top)
										.setVisibility(View.GONE);
								isFullScreen = true;

							}
						}
					}
				});
			}
		}, "fullScreen");
		}
	}

	/**
	 * Needs a "!", an "=" after it, and a "g" before a "?", or it throws; e.g. "p!n=a/bg1?" gives
	 * name1 "a/bg1?" and name2 "1", so "a/bg1?1" becomes "a_bg1?1".
	 */
	private String parserName(String url) {
		String[] temps = url.split("!");
		String urlEnd = temps[1];
		String name1 = urlEnd.split("=")[1];
		CharSequence subName = urlEnd.subSequence(
				urlEnd.indexOf("g") + 1, urlEnd.indexOf("?"));
		String name2 = String.valueOf(subName);
		// Slashes, backslashes and NUL characters become underscores so the name can serve as a
		// single file name.
		return (name1 + name2).replaceAll("[/\\\\\\x00]", "_");
	}

	@SuppressWarnings("deprecation")
	private void popup(String url) {
		final Dialog dialog = new Dialog(MagazineDetail.this, R.style.Dialog);
		dialog.setContentView(R.layout.pic_download);
		imgview = (ImageView) dialog.findViewById(R.id.imageView);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ScreenSizeUtil.getScreenWidth(MagazineDetail.this),
				ScreenSizeUtil.getScreenHeight(MagazineDetail.this));
		imgview.setLayoutParams(params);

		imgview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
		dialog.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving works only once the bitmap has arrived, because the drawable is cast to
				// BitmapDrawable.
				if (isShow) {
					byte[] b = Bitmap2Bytes(((BitmapDrawable) imgview
							.getDrawable()).getBitmap());
					// Written as <app_name>/<saveImageName>.png; the toast shows only when
					// FileManager.saveFile returns non-null.
					if (FileManager.saveFile(getString(R.string.app_name) + "/"
							+  saveImageName + ".png", b) != null)
						Toast.makeText(MagazineDetail.this,
								R.string.downlaod2photo, Toast.LENGTH_LONG).show();
				} else {
					// Returning here keeps the dialog open while the image is still loading.
					return;
				}
				dialog.dismiss();
				dialog.cancel();
			}
			
		});
		dialog.show();
	}
	private byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the full bitmap is kept.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	private void initMainView() {
		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MagazineDetail.this.finish();

			}
		});

	}

	private void initCollectionBtn() {
		TextView btnComment = (TextView) findViewById(R.id.comment);
		btnComment.setVisibility(View.VISIBLE);
		btnComment.setText(R.string.collection_magezine);
		btnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(magazine!=null){
				// A failed store is treated as "already collected": the item is deleted, which
				// makes the button toggle collection.
				if (db.store(magazine)) {
					Toast.makeText(MagazineDetail.this, R.string.collection_success, Toast.LENGTH_LONG).show();
				} else {
					db.delete(magazine);
					Toast.makeText(MagazineDetail.this, R.string.collection_failure, Toast.LENGTH_LONG).show();
				}
				db.close();
				}
			}

		});
	}

	@Override
	protected void onStop() {
		// Closes the provider opened in onCreate whenever the activity leaves the screen.
		db.close();
		super.onStop();
	}

}
