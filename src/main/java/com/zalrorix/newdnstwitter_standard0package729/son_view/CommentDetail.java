/*
 * Shows one saved comment page in a WebView and lets the user post a reply from the bottom bar.
 * The page's script calls the "comment" bridge to choose which comment is answered; this stores
 * its id in commentId and focuses the edit box. The send button posts the text with that id
 * through a DownloadTask and reloads the page on success. Link taps go through openLink, and the
 * MagazineItem provider opened in onCreate is closed in onStop.
 */
package com.zalrorix.newdnstwitter_standard0package729.son_view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.channel.comment.CommentItem;
import com.zalrorix.newdnstwitter_standard0package729.channel.magazine.MagazineItem;
import com.zalrorix.newdnstwitter_standard0package729.constant.Constants;
import com.zalrorix.newdnstwitter_standard0package729.net.DownloadTask;
import com.zalrorix.newdnstwitter_standard0package729.net.entity.SerializeEntity;
import com.zalrorix.newdnstwitter_standard0package729.net.interfaces.DownLoadSerialize;
import com.zalrorix.newdnstwitter_standard0package729.parse.comment.SendCommentParse;
import com.zalrorix.newdnstwitter_standard0package729.service.DnsApplication;
import com.zalrorix.newdnstwitter_standard0package729.util.ChangeSkinUtil;
import com.zalrorix.newdnstwitter_standard0package729.util.LoginStatusUtil;

import java.io.Serializable;
import java.util.Vector;

public class CommentDetail extends Activity{
	/**
	 * Created on the main thread, so runnables posted to it from the script bridge run there.
	 */
	private Handler mHandler = new Handler();
	
	private WebView view;
	private CommentItem comment;
	DbProvider<MagazineItem> db;
	protected LinearLayout bottom;
	protected EditText edit;
	private TextView button;
	private String id;
	/**
	 * Id of the comment being answered; empty means a top-level comment, and it is reset to empty
	 * after each send.
	 */
	private String commentId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.son_view);

		//背景图
		LinearLayout skinLayout = (LinearLayout)findViewById(R.id.top);
		skinLayout.setBackgroundResource(ChangeSkinUtil.getSkinId(this));
		
		initMainView();
		// May be null, in which case initWebContent loads nothing.
		comment = (CommentItem) getIntent().getSerializableExtra("comment");

		if (db == null) {
			db = new DbProvider<MagazineItem>(this,
					MagazineItem.class);
		}

		initWebContent();

		initBottom();

	}

	/**
	 * 初始化底部容器
	 */
	private void initBottom() {
		bottom = (LinearLayout) findViewById(R.id.bottom);

		bottom.setVisibility(View.VISIBLE);

		// initButton builds the send button once and returns the same view on later calls.
		bottom.addView(initButton());
		edit = (EditText) findViewById(R.id.comment_edit);
		
		findViewById(R.id.share).setVisibility(View.GONE);
		findViewById(R.id.collection).setVisibility(View.GONE);
		
		id = id;
		
		// Losing focus hides the keyboard and shows the write_comment icon as a hint; gaining
		// focus clears the icon.
		edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if(!hasFocus){
					InputMethodManager imm = (InputMethodManager)
					getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edit.getWindowToken(),0);
					
					edit.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
							R.drawable.write_comment), null, null,null);
					edit.invalidate();
				}else{
					edit.setCompoundDrawables(null,null,null,null);
				}
				
			}
			});

	}

	/**
	 * 初始化主体内容web
	 */
	private void initWebContent() {

		 view = (WebView) findViewById(R.id.content);
		
		if (comment != null) {
			view.getSettings().setSupportZoom(false);
			view.getSettings().setJavaScriptEnabled(true);
			view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			view.requestFocus(View.FOCUS_DOWN);
			// The script bridge is called off the main thread, so clickMethod only stores the id
			// and posts the view work to mHandler.
			view.addJavascriptInterface(new Object() {
				@SuppressWarnings("unused")
				public void clickMethod(String id) {
					commentId = id;

					mHandler.post(new Runnable() {
						public void run() {
							edit.requestFocus();
							InputMethodManager imm = (InputMethodManager)
							getSystemService(INPUT_METHOD_SERVICE);
							
							edit.getContext().getSystemService(INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
							imm.showSoftInput(edit, 0);
							
							

							edit.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
									R.drawable.write_comment), null, null,null);
								

						}
					});
				}
			}, "comment");

			view.setWebViewClient(new WebViewClient() {

				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return openLink(CommentDetail.this, view, comment.getUrl(), url);
				}
			});

			// The parameters start with '&', so comment.getUrl() is expected to carry a query
			// already; the user name is percent-encoded, and the same URL is rebuilt after a
			// successful send to refresh the page.
			view.loadUrl(comment.getUrl() + "&from=android&fontsize="+Constants.textSize+"&p="+(Constants.isTurn ? "y" : "n")+"&username=" + Uri.encode(LoginStatusUtil.getUserName(this)) );
			
			
		}

	}

	/**
	 * A link on the page's own host loads in the view; any other goes to the system, away from the
	 * page's script bridges. The news and magazine pages use it too.
	 */
	static boolean openLink(Activity activity, WebView view, String pageUrl, String url) {
		// A null page or target URL leaves host null, so the link goes to the system; hosts that
		// differ only in letter case count as the same host.
		String host = pageUrl == null || url == null ? null : Uri.parse(pageUrl).getHost();
		if (host != null && host.equalsIgnoreCase(Uri.parse(url).getHost())) {
			view.loadUrl(url);
		} else {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Always true, so the WebView never loads a URL by itself; same-host links are loaded by
		// the loadUrl call above.
		return true;
	}

	/**
	 * 初始化button
	 * 
	 * @return
	 */
	public TextView initButton() {
		if (button == null) {
			button = new TextView(this);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.gravity = Gravity.CENTER_VERTICAL;
			layout.setMargins(10, 10, 10, 10);
			button.setLayoutParams(layout);
			button.setBackgroundResource(R.drawable.click_comment_enter);
			button.setText(R.string.send_comment);
			button.setTextColor(Color.BLACK);
			button.setGravity(Gravity.CENTER);

			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Clearing focus first fires the focus listener, which hides the keyboard.
					edit.clearFocus();
					DownloadTask task = new DownloadTask();
					task.setDownloadInterface(new DownLoadSerialize() {

						public void onUpload(int index, Object tag,
								Serializable obj) {
							// The result is read as a Vector whose element 1 is "yes" on success;
							// otherwise element 1 is a message shown to the user.
							if (obj != null && ((Vector<?>) obj).size() != 0) {
								if ("yes".equals(((Vector<?>) obj).get(1))) {

									Toast.makeText(CommentDetail.this,
											R.string.send_comment_success, Toast.LENGTH_LONG)
											.show();

									// 刷新
									view.loadUrl(comment.getUrl()+"&from=android&fontsize="+Constants.textSize+"&p="+(Constants.isTurn ? "y" : "n")+"&username=" + Uri.encode(LoginStatusUtil.getUserName(CommentDetail.this)) );
								} else {
									Toast.makeText(CommentDetail.this,
											((Vector<?>) obj).get(1).toString(),
											Toast.LENGTH_LONG).show();
								}
							}

						}

						public void onEnd() {

						}

					}, CommentDetail.this);

					DnsApplication application = (DnsApplication) getApplication();
					// The user counts as logged out only when both the application's current id
					// and the stored id are empty.
					if (application.currentUserId.equals("")
							&& LoginStatusUtil.getUserId(CommentDetail.this)
									.equals("")) {
						Toast.makeText(CommentDetail.this, R.string.nologin, Toast.LENGTH_LONG)
								.show();
					} else {
						String sendMsg = edit.getText().toString().trim();
						// Text that is empty after trimming is not sent, and the box keeps its
						// content.
						if (!sendMsg.equals("")) {
							task.execute(new SerializeEntity(
									new SendCommentParse(comment.getId(),
											commentId, sendMsg,
											LoginStatusUtil
													.getUserName(CommentDetail.this)), 1));
							edit.setText("");
							// Clearing the reply target makes the next send a top-level comment
							// unless the page calls clickMethod again.
							commentId = "";
							edit.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
									R.drawable.write_comment),null, null,null);
						}

					}

				}
			});
		}

		return button;
	}

	private void initMainView() {
		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	@Override
	protected void onStop() {

		db.close();
		super.onStop();

	}

}
