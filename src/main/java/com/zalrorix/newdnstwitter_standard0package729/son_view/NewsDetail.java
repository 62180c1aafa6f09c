/*
 * Displays one news item in a WebView and lets the user switch between its article page and its
 * comment page, post a comment, save the item locally and share it. onCreate wires the bottom bar,
 * reads the NewsListItem passed in the Intent, opens the local store and loads the page, so the
 * item must be read before initWebContent runs. The field btnSelect records which page is showing
 * and is read by both the page toggle and the save button. Pages call back through two JavaScript
 * bridges, one opening a tapped image in a dialog for saving and one hiding or showing the top and
 * bottom bars. Network work runs through DownloadTask and NetTask, whose results come back to
 * callbacks here.
 */
package com.zalrorix.newdnstwitter_standard0package729.son_view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.channel.news.NewsListItem;
import com.zalrorix.newdnstwitter_standard0package729.constant.Constants;
import com.zalrorix.newdnstwitter_standard0package729.net.DownloadTask;
import com.zalrorix.newdnstwitter_standard0package729.net.NetTask;
import com.zalrorix.newdnstwitter_standard0package729.net.NetWorkResultInterface;
import com.zalrorix.newdnstwitter_standard0package729.net.entity.SerializeEntity;
import com.zalrorix.newdnstwitter_standard0package729.net.interfaces.DownLoadImage;
import com.zalrorix.newdnstwitter_standard0package729.net.interfaces.DownLoadSerialize;
import com.zalrorix.newdnstwitter_standard0package729.parse.PoolParse;
import com.zalrorix.newdnstwitter_standard0package729.parse.comment.SendCommentParse;
import com.zalrorix.newdnstwitter_standard0package729.parse.share.ShareList;
import com.zalrorix.newdnstwitter_standard0package729.picmanager.FileManager;
import com.zalrorix.newdnstwitter_standard0package729.service.DnsApplication;
import com.zalrorix.newdnstwitter_standard0package729.util.ChangeSkinUtil;
import com.zalrorix.newdnstwitter_standard0package729.util.LoginStatusUtil;
import com.zalrorix.newdnstwitter_standard0package729.util.ScreenSizeUtil;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class NewsDetail extends Activity implements NetWorkResultInterface {
    /**
     * Item being shown, taken from the "news" Intent extra; it may be null, and most handlers
     * check for that before using it.
     */
    NewsListItem mNews;
    /**
     * Local store for saved items, created once in onCreate and closed in onStop.
     */
    DbProvider<NewsListItem> db;
    //webview控制
    private WebView mWebview;
    //评论与内容的切换
    private TextView btnComment;
    private EditText edit;
    private Button button;
    /**
     * 0 while the article page is loaded and 1 while the comment page is loaded; the toggle's
     * label always names the page that is not showing.
     */
    private int btnSelect = 0;
    //控制界面的操作
    private Handler mHandler = new Handler();
    private boolean isFullScreen;// 是否隐藏操作区域
    //图片查看
    private ImageView imgview;
    private PopupWindow mPopup;
    /**
     * Set false when an image download starts and true once its bitmap is placed in imgview, so
     * the dialog's save button does nothing until there is an image to save.
     */
    private boolean isShow = false;
    /**
     * File name for a saved image, built by parserName from the tapped image URL before the width
     * parameter is appended.
     */
    private String saveImageName = null;
    /**
     * Cached because this view and share are taken out of the bottom bar while typing, and
     * findViewById no longer finds a view that has left the layout.
     */
    private View collectionView;
    private View share;
    private final String showImg = "showImg";//js调用的变量
    private NetTask netWorkTask;//网络操作类
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.son_view);
		LinearLayout ll=(LinearLayout)findViewById(R.id.top);
		ll.setBackgroundResource(ChangeSkinUtil.getSkinId(this));
		initMainView();
		// The listeners set in initMainView read mNews only when clicked, so assigning it after
		// them is fine; initWebContent, however, needs it and runs later.
		mNews=(NewsListItem)this.getIntent().getSerializableExtra("news");
		if (db == null) {
			db = new DbProvider<NewsListItem>(NewsDetail.this,
					NewsListItem.class); 
		}
		initCollectionBtn();
		initShareBtn();
		initWebContent();
		if(mNews!=null){
			// An item saved while its comment page was open reopens on that page; this load
			// replaces the article URL that initWebContent just started loading.
			if("comment".equals(mNews.getCollectionState())){
				mWebview.loadUrl(mNews.getComment_url());
				btnComment.setText(R.string.news_detail);
				btnSelect=1;
			}
		}
	}
    private View.OnClickListener clickShare = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			weiboSelectDialog(NewsDetail.this);
		}
	};
	private void initShareBtn() {
		ImageButton share=(ImageButton)findViewById(R.id.share);
		share.setOnClickListener(clickShare);
	}
	/**
	 * Share types for WeiBoDialog; backResultInterface fills it from the server list with "sms"
	 * appended as the last entry.
	 */
	public String[] weiboTypes=null;
	private void getWeiBoList() {
		weiboTypes=Constants.weiboTypes;
	}
	/**
	 * Shows a custom dialog with Sina, Tencent and SMS rows. The rows are looked up in the
	 * inflated view, so attaching their listeners after show() still works.
	 */
	public void weiboSelectDialog(final Activity activity){
		View weibo_select_dialog_view = activity.getLayoutInflater().inflate(R.layout.weibo_select_dialog, null);
		AlertDialog.Builder builder=new AlertDialog.Builder(activity);
		builder.setView(weibo_select_dialog_view);
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		final Dialog dialog = builder.create();
		dialog.show();
		LinearLayout selectSinaLyt = (LinearLayout)weibo_select_dialog_view.findViewById(R.id.lyt_select_sina);
		LinearLayout selectTencentLyt = (LinearLayout)weibo_select_dialog_view.findViewById(R.id.lyt_select_tencent);
		LinearLayout selectSmsLyt = (LinearLayout)weibo_select_dialog_view.findViewById(R.id.lyt_select_sms);
		selectSinaLyt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(activity, ShareActivity.class);
				intent.putExtra("news", mNews);
				intent.putExtra("weibotype", "sina");
				intent.putExtra("weiboname", activity.getString(R.string.share_sina));
				activity.startActivity(intent);
				dialog.dismiss();
			}
		});
		selectTencentLyt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(activity, ShareActivity.class);
				intent.putExtra("news", mNews);
				intent.putExtra("weibotype", "qq");
				intent.putExtra("weiboname", activity.getString(R.string.share_tencent));
				activity.startActivity(intent);
				dialog.dismiss();
			}
		});
		// SMS opens the messaging app with a prepared body made of the app name, the news title
		// and its URL, instead of going through ShareActivity.
		selectSmsLyt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String str = "我在"+activity.getString(R.string.app_name)+"新闻手机客户端，发现了新闻《"+mNews.getTitle() + "》，与您分享手机访问："+mNews.getUrl();
				Intent i = new Intent(Intent.ACTION_VIEW);
			    i.putExtra("sms_body", str);
			    i.setType("vnd.android-dir/mms-sms");
			    startActivity(i);
				dialog.dismiss();
			}
		});
	}
	/**
	 * The last entry of weibos is always handled as a plain-text ACTION_SEND share, whatever its
	 * value. Types other than "sina", "qq" and "sms" leave a null label.
	 */
	public static void WeiBoDialog(final Activity activity, final String[] weibos,final NewsListItem mNews) {
		final String [] weiboNames=new String[weibos.length];
		for(int i=0;i<weibos.length;i++){
			if(weibos[i].equals("sina")){
				weiboNames[i]=activity.getString(R.string.share_sina);
			}else if(weibos[i].equals("qq")){
				weiboNames[i]=activity.getString(R.string.share_tencent);
			}else if(weibos[i].equals("sms")){
				weiboNames[i]=activity.getString(R.string.share_sms);
			}
		}
		new AlertDialog.Builder(activity).setTitle(R.string.share_weibo)
				.setItems(weiboNames, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Example: weibos {"sina","qq","sms"} gives which 2 for the last row,
						// which sends text; which 0 starts ShareActivity with type "sina" and its
						// label.
						if(which == weibos.length-1){
							String str = "我在"+activity.getString(R.string.app_name)+"新闻手机客户端，发现了新闻《"+mNews.getTitle() + "》，与您分享手机访问："+mNews.getUrl();
							Intent sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.setType("text/plain");
							sendIntent.putExtra(Intent.EXTRA_TEXT, str);
							activity.startActivity(sendIntent);
						}else{
							Intent intent=new Intent();
							intent.setClass(activity, ShareActivity.class);
							intent.putExtra("news", mNews);
							intent.putExtra("weibotype", weibos[which]);
							intent.putExtra("weiboname", weiboNames[which]);
							activity.startActivity(intent);
						}
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}
	/**
	 * Sets up the WebView with JavaScript on and zoom off, routes link clicks through
	 * CommentDetail.openLink with the item URL as reference, registers the two bridges, then loads
	 * the article.
	 */
	private void initWebContent() {
		mWebview = (WebView) findViewById(R.id.content);
	     mWebview.getSettings().setSupportZoom(false);
	     mWebview.getSettings().setJavaScriptEnabled(true);
	     mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	     //本站页面仍在当前界面打开，其他链接交给系统
	     mWebview.setWebViewClient(new WebViewClient(){
	    	 public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return CommentDetail.openLink(NewsDetail.this, view, mNews.getUrl(), url);
	    	 }
	    	 
	     }); 
	     mWebview.requestFocus(View.FOCUS_DOWN);
	     // Exposed to page scripts under the name in showImg. Bridge methods are called off the UI
	     // thread, so the task start and the dialog are posted to mHandler, which was created on
	     // the main thread.
	     mWebview.addJavascriptInterface(new Object() {
				public void clickMethod(String url){
					saveImageName = parserName(url);
					isShow = false ;
					// Asks the server for an image no wider than the screen; this happens after
					// saveImageName is taken, so the name does not contain the width.
					url = url+"&maxWidth="+Constants.screenWidth;
					final DownloadTask task = new DownloadTask();
					DownLoadImage down = new DownLoadImage() {
						
						@Override
						public void onUpload(int index, Object tag, final Bitmap netObject) {
							
							// The bitmap is set through imgview.post so the view is changed on the
							// UI thread; imgview is the view of the dialog most recently opened by
							// popup.
							imgview.post(new Runnable() {
								
								@Override
								public void run() {
									if(imgview != null){
										imgview.setImageDrawable(new BitmapDrawable(netObject));
										isShow = true;
									}
								}
							});
						
							
						}

						@Override
						public void onEnd() {}
						

						
					}; 
					task.setDownloadInterface(down,NewsDetail.this);
					final String imageUrl = url;
					// The task starts before popup runs, but the result is posted back to the UI
					// thread later, so imgview is already assigned when the bitmap arrives.
					mHandler.post(new Runnable() {
						public void run() {
							task.execute(imageUrl);
							popup(imageUrl);
						}
					});
					
				}
			}, showImg);
	     if(mNews!=null){
	    	 String str_url;
	    	 String tempUrl=mNews.getUrl();
	    	 if(tempUrl.contains("content://")){
	    		 str_url=mNews.getUrl();
	    	 }else{
	    		 str_url=mNews.getUrl()+"&from=android&fontsize="+Constants.textSize+"&p="+(Constants.isTurn?"y":"n")+"&username="+Uri.encode(LoginStatusUtil.getUserName(NewsDetail.this));
	    	 }
	    	 Log.d("monkey", str_url);
	    	 mWebview.loadUrl(str_url);
	     }
	     
	     // Second bridge, named "fullScreen": each call flips the top and bottom bars between
	     // visible and gone, and only when Constants.isFull is set.
	     mWebview.addJavascriptInterface(new Object() {
				public void clickMethod() {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (Constants.isFull) {
								if (isFullScreen) {
									findViewById(R.id.top).setVisibility(
											View.VISIBLE);
									findViewById(R.id.bottom).setVisibility(
											View.VISIBLE);
									isFullScreen = false;
								} else {
									findViewById(R.id.top).setVisibility(
											View.GONE);
									findViewById(R.id.bottom).setVisibility(
											View.GONE);
									isFullScreen = true;
								}
							}
						}
					});
				}
			}, "fullScreen");
	}
	
	/**
	 * Encodes the bitmap as PNG; PNG is lossless, so the quality value 100 has no effect.
	 */
	private byte[] Bitmap2Bytes(Bitmap bm) {  
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);  
		return baos.toByteArray();  
	}

	private String parserName(String url) {
		
		String[] temps = url.split("!");
		String urlEnd  = temps[1];
		String name = urlEnd.split("=")[1];
		
		CharSequence subName = urlEnd.subSequence(urlEnd.indexOf("g") + 1, urlEnd.indexOf("?"));
		
		return name + String.valueOf(subName);
	}
	/**
	 * Opens a screen-sized image dialog; tapping the image closes it, and the download button
	 * saves the shown bitmap once isShow is true.
	 */
	private void popup(final String url){
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.pic_download);
		imgview = (ImageView) dialog.findViewById(R.id.imageView);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ScreenSizeUtil.getScreenWidth(this),ScreenSizeUtil.getScreenHeight(this));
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
				if(isShow){
					byte[] b = Bitmap2Bytes(((BitmapDrawable) imgview.getDrawable()).getBitmap());
					// The toast appears only when FileManager.saveFile returns non-null, but the
					// dialog closes either way.
					if(FileManager.saveFile(getString(R.string.app_name)+"/"+ saveImageName+".png", b)!=null)//下载路径：APP名字/图片名.png
						Toast.makeText(NewsDetail.this, R.string.downlaod2photo,Toast.LENGTH_LONG).show();
					dialog.dismiss();
					dialog.cancel();
				}
			}
		});
		dialog.show();
	}
	private void initMainView() {
		ImageButton btnBack=(ImageButton)findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// The touch listener returns false, so touches are never consumed here and still reach the
		// child views.
		LinearLayout mainView =(LinearLayout)findViewById(R.id.mainView);
		mainView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		final LinearLayout bottom=(LinearLayout)findViewById(R.id.bottom);

		bottom.setVisibility(View.VISIBLE);
		bottom.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
		
		btnComment=(TextView)findViewById(R.id.comment);
		btnComment.setVisibility(View.VISIBLE);
		btnComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Comment page: loads only when the item and its comment URL are both non-null,
				// decorating the URL the same way as the article URL, then sets btnSelect to 1.
				if(btnSelect==0){
					String str_comment;
					if (mNews != null) {
						String tempUrl = mNews.getComment_url();
						if(tempUrl!=null){
							if(tempUrl.contains("content://")){
								str_comment = tempUrl;
							}else{
								str_comment = tempUrl + "&from=android&fontsize="
										+ Constants.textSize + "&p="
										+ (Constants.isTurn ? "y" : "n") + "&username="
										+ Uri.encode(LoginStatusUtil.getUserName(NewsDetail.this));
							}
							
							mWebview.loadUrl(str_comment);
							btnComment.setText(R.string.news_detail);
							btnSelect=1;
						}
					}
				}else{
					// Back to the article page: rebuilds the decorated article URL and sets
					// btnSelect to 0.
					String str_url;
					String tempUrl = mNews.getUrl();
					if (tempUrl.contains("content://")) {
						str_url = tempUrl;
					} else {
						str_url = mNews.getUrl() + "&from=android&fontsize="
								+ Constants.textSize + "&p=" + (Constants.isTurn ? "y" : "n")
								+ "&username=" + Uri.encode(LoginStatusUtil.getUserName(NewsDetail.this));
					}
					if(mNews!=null){
						mWebview.loadUrl(str_url);
						btnComment.setText(R.string.comment_detail);
						btnSelect=0;
					}
				}
			}
		});
		
		edit=(EditText)findViewById(R.id.comment_edit);
		edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		// Rebuilds the bottom bar as focus changes. While typing it holds only the send button;
		// otherwise it holds the save and share views in that order. All three are removed first
		// because adding a view that still has a parent throws IllegalStateException.
		edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(edit.getWindowToken(),0);
					edit.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.write_comment), null,null,null);
					edit.invalidate();
					bottom.removeView(initShare());
					bottom.removeView(initCollection());
					bottom.removeView(initButton());
					bottom.addView(initCollection());
					bottom.addView(initShare());
				}else{
					// Drops the pencil icon while the field has focus; it is restored when focus
					// is lost or after a send.
					edit.setCompoundDrawables(null,null,null,null);
					bottom.removeView(initShare());
					bottom.removeView(initCollection());
					bottom.removeView(initButton());
					bottom.addView(initButton());
				}
			}
		});
		
	}
	/**
	 * Builds the send button once and returns the same instance afterwards, so the focus listener
	 * adds and removes one object each time.
	 */
	public Button initButton() {
		if(button==null){
			button=new Button(this);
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
				
				@Override
				public void onClick(View v) {
					// Clearing focus first runs the focus listener, which hides the keyboard and
					// puts the save and share views back.
					edit.clearFocus();
					
					DownloadTask task=new DownloadTask();
	        		DownLoadSerialize down=new DownLoadSerialize() {

						@Override
						public void onUpload(int index, Object tag,
								Serializable netObject) {
							if(netObject!=null){
								Vector v = (Vector)netObject;
								if(v.size()!=0){
									// The reply Vector holds a status at index 1: "yes" shows the
									// success toast, and any other value is shown as the message.
									if("yes".equals(v.get(1))){
										Toast.makeText(NewsDetail.this, R.string.send_comment_success, Toast.LENGTH_LONG).show();
									}else{
										Toast.makeText(NewsDetail.this, v.get(1).toString(),Toast.LENGTH_LONG).show();
									}
								}
								
							}
						}

						@Override
						public void onEnd() {
							
						}
	        		};
					task.setDownloadInterface(down, NewsDetail.this);
					DnsApplication application=(DnsApplication)getApplication();
					// The user counts as logged out only if both the in-memory id and the stored
					// id are empty. Blank input after trimming sends nothing.
					if(application.currentUserId.equals("") && LoginStatusUtil.getUserId(NewsDetail.this).equals("")){
						Toast.makeText(NewsDetail.this, R.string.nologin, Toast.LENGTH_LONG).show();
					}else{
						String sendMsg=edit.getText().toString().trim();
						if(!sendMsg.equals("")){
							task.execute(new SerializeEntity(new SendCommentParse(mNews.id, "", sendMsg,LoginStatusUtil.getUserName(NewsDetail.this)),1));
							edit.setText("");
							edit.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.write_comment), null,null,null);
						}
					}
				}
			});
		}
		return button;
	}
	/**
	 * Returns the cached save view, looked up once while it is still in the layout.
	 */
	public View initCollection() {
		if(collectionView==null){
			collectionView=findViewById(R.id.collection);
		}
		return collectionView;
	}
	/**
	 * Returns the cached share view, looked up once for the same reason as initCollection.
	 */
	public View initShare() {
		if(share==null){
			share=findViewById(R.id.share);
		}
		return share;
	}
	/**
	 * Before the lookup, saving marks the item with the page now showing, so the stored copy
	 * reopens on that page.
	 */
	private void initCollectionBtn() {
		ImageView collection=(ImageView)findViewById(R.id.collection);
		
		collection.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(mNews!=null){
					if(btnSelect==0){
						mNews.setCollectionState("news");
					}else{
						mNews.setCollectionState("comment");
					}
					
					// Stores the item with a date stamp only when no stored record matches it, so
					// saving the same item twice on the same page shows the "already saved" toast.
					if(db.findAllByExample(mNews).size()==0){
						mNews.collectionData=new Date().toString();
						db.store(mNews);
						Toast.makeText(NewsDetail.this,R.string.collection_success, Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(NewsDetail.this,R.string.collection_successed, Toast.LENGTH_LONG).show();
					}
					db.close();
				}
			}
		});
	}
	
	/**
	 * Closes the store when the screen is no longer visible.
	 */
	@Override
	protected void onStop() {
		
		db.close();
		super.onStop();
	}
	/**
	 * Creates a new NetTask for each request and passes the first two style values as strings;
	 * results arrive in backResultInterface of nwri.
	 */
	public void netWork(int[] netWorkStyles, NetWorkResultInterface nwri, PoolParse baseParse, boolean isShowLoading) {
		 if(netWorkTask!=null){
	        	netWorkTask=null;
	        }
	        netWorkTask=new NetTask();
	        netWorkTask.setBackResultInterface(nwri,baseParse,NewsDetail.this);
	        netWorkTask.execute(new String[]{String.valueOf(netWorkStyles[0]),String.valueOf(netWorkStyles[1])});
	}
	@Override
	public void backResultInterface(Vector result, int[] workStyles) {
		// Boxed so it can be compared with NetTask.NETWORK_GET_SHARELIST through equals.
		Integer networkstyle = workStyles[0];
    	Log.v("weibo back size : ", result.size()+"");
		if(result != null && result.size()!=0 && !"error".equals(result.get(0))){
	        if(result.get(0) != null){
	        	Log.v("weibo size : ", result.size()+"");
		 		if(NetTask.NETWORK_GET_SHARELIST.equals(networkstyle)){
		 			ShareList sList = (ShareList)result.get(0);
		 			int counts = sList.getWeibo_type_list().length;
		 			// One extra slot for "sms", which WeiBoDialog treats as the plain-text share.
		 			// Example: server types {"sina","qq"} give {"sina","qq","sms"}.
		 			weiboTypes = new String[counts+1];
		 			for(int i = 0;i < counts;i++){
		 				weiboTypes[i] = sList.getWeibo_type_list()[i];
		 			}
		 			weiboTypes[counts] = "sms";
		 			WeiBoDialog(this,weiboTypes,mNews);
		 		}
	        }else{
	        	ShareList mList = (ShareList)result.get(0);
	        	Log.v("weibo", "back = "+mList);
	        	AlertDialog.Builder dlg=new AlertDialog.Builder(this);
	            dlg.setMessage(getResources().getString(R.string.net_failure));
	            dlg.setPositiveButton(R.string.ok,null);
	            dlg.show();
	        }
		}
	}
	/**
	 * Double taps fall through to the default handling, which does not consume them.
	 */
	public class DefaultGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e){
			return super.onDoubleTap(e);
		}
	}
	
}
