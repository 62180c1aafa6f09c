/*
 * Lets the user edit and post a news share message to Sina or Tencent Weibo. onCreate reads the
 * NewsListItem and the provider type and name from the intent. InitView then fills the edit box
 * with a message built from the news title and URL and keeps a remaining-character counter. The
 * Share button either starts authorization or posts the text through the chosen API, whose results
 * go to the shareListener, commentListener and authListener fields. A separate path runs a NetTask
 * through netWork; its result returns to backResultInterface and then to loadShareResultView.
 */
package com.zalrorix.newdnstwitter_standard0package729.son_view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import basic.jar.share.api.SinaApi;
import basic.jar.share.api.TecentApi;
import basic.jar.share.api.parents.WeiboAuthListener;
import basic.jar.share.api.parents.WeiboCommentListener;
import basic.jar.share.api.parents.WeiboShareListener;
import basic.jar.share.api.result.ShareAuthorizeResult;
import basic.jar.share.api.result.ShareCommentResult;
import basic.jar.share.api.result.ShareCommentsListResult;
import basic.jar.share.api.result.ShareReplyResult;
import basic.jar.share.api.result.ShareRepostResult;
import basic.jar.share.api.result.ShareWeiboResult;
import basic.jar.share.com.weibo.net.Weibo;

import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.channel.news.NewsListItem;
import com.zalrorix.newdnstwitter_standard0package729.net.NetTask;
import com.zalrorix.newdnstwitter_standard0package729.net.NetWorkResultInterface;
import com.zalrorix.newdnstwitter_standard0package729.parse.PoolParse;
import com.zalrorix.newdnstwitter_standard0package729.parse.share.ShareList;
import com.zalrorix.newdnstwitter_standard0package729.parse.share.ShareParse;
import com.zalrorix.newdnstwitter_standard0package729.parse.share.ShareResult;
import com.zalrorix.newdnstwitter_standard0package729.util.ChangeSkinUtil;

import java.util.Vector;

import ui.weibo.CancelWeibo;
import ui.weibo.CompleteAuth;
import ui.weibo.CompleteWeiboComment;
import ui.weibo.CompleteWeiboReply;
import ui.weibo.CompleteWeiboRepost;
import ui.weibo.CompleteWeiboShare;
import ui.weibo.Unbind;
import ui.weibo.WeiboError;

/**
 * Implements NetWorkResultInterface so that a NetTask can deliver its parsed results back to this
 * activity.
 */
public class ShareActivity extends Activity implements NetWorkResultInterface{
	// 微博类型
	private String weibotype;
	// 微博名称
	private String weiboname;
	// 分享到微博的标题
	private String weiboTitle = null;
	// 微博输入框
	private EditText input = null;
	NewsListItem mNews;
	// 页面显示内容
	private String content = "";
	// 输入框最多输入字数
	private final int MAX_TEXT_LENGTH = 140;
	// 输入框可追加输入字数
	private int TextNumLimit = 50;

	
	private final String TAG = "ShareActivity";
	
	private LinearLayout llShare;
	private NetTask netWorkTask; // 网络任务
	private String identify = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		LinearLayout skinLayout = (LinearLayout) findViewById(R.id.top);
		skinLayout.setBackgroundResource(ChangeSkinUtil.getSkinId(this));
		ImageButton button = (ImageButton) findViewById(R.id.btn_back);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		// InitView calls getTitle and getUrl on mNews and clickShare compares weibotype, so the
		// "news" and "weibotype" extras are expected to be present.
		mNews = (NewsListItem) intent
				.getSerializableExtra("news");
		// 获取微博类型
		weibotype = (String) intent
				.getSerializableExtra("weibotype");
		// 获取微博名称
		weiboname = (String) intent
				.getSerializableExtra("weiboname");
		InitView();
	}
	
	private void InitView() {
		TextView Name = (TextView) findViewById(R.id.name);
		TextView NumTip = (TextView) findViewById(R.id.NumTip);
		input = (EditText) findViewById(R.id.weibocontent);
			weiboTitle = "分享到"+weiboname;
			Name.setText(weiboTitle);
			// The message joins the app name, the news title and the news URL; its length sets the
			// input filter limit below.
			content = "我在"+getString(R.string.app_name)+"新闻手机客户端，发现了新闻《"+mNews.getTitle()+"》，与您分享手机访问："+mNews.getUrl();
		Spanned span = Html.fromHtml(content);
		SpannableString ss = new SpannableString(span); 
		input.setLinkTextColor(0xff00a0e9);
		input.setText(ss);
		InputFilter[] fArray = new InputFilter[1];
		// Example: a 100-character starting message gives a limit of 150, although
		// afterTextChanged still trims anything past 140.
		fArray[0] = new InputFilter.LengthFilter(TextNumLimit + input.getText().toString()
				.length());
		input.setFilters(fArray);
		input.addTextChangedListener(new TextWatcher() {
			int beforeLength = 0;

			@Override
			public void afterTextChanged(Editable s) {
				int nSelStart = input.getSelectionStart();
				int nSelEnd = input.getSelectionEnd();
				// A separate cap of 140. When it is exceeded, the text from the character before
				// the cursor to the selection end is removed; with the cursor at the start nothing
				// is removed.
				boolean OverMaxLength = (s.length() > MAX_TEXT_LENGTH) ? true
						: false;
				if (OverMaxLength && nSelStart > 0) {
					// Example: with 141 characters and the cursor at 141, the range from 140 to
					// 141 is deleted, which brings the text back to 140.
					s.delete(nSelStart - 1, nSelEnd);
					input.setText(s);
					// setTextKeepState re-applies the text while keeping the cursor and selection
					// where they were.
					input.setTextKeepState(s);
				}
				// Example: 100 characters of text shows the label followed by 40.
				NumTip.setText(getString(R.string.share_lasttext) + (MAX_TEXT_LENGTH - s.length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				beforeLength = s.length();
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

			}
		});

		// 分享按钮
		Button shareButton = (Button) findViewById(R.id.ShareButton);
		shareButton.setOnClickListener(clickShare);
		NumTip.setText(getString(R.string.share_lasttext) + (MAX_TEXT_LENGTH-input.getText().toString().length()));
	}
	
	private View.OnClickListener clickShare = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			// Only "sina" and "qq" are handled; any other weibotype makes the tap do nothing.
			if(weibotype.equals("sina")) {
				SinaApi sinaApi = new SinaApi(ShareActivity.this,getString(R.string.app_key_sina),getString(R.string.app_secret_sina),
						null, getString(R.string.redirectUri_sina));
				Weibo mWeibo = Weibo.getInstance();
				// Sina authorization is judged from the Weibo singleton's access token: a missing
				// token object, a null token or an empty token all count as not authorized.
				if(mWeibo.getAccessToken() == null || mWeibo.getAccessToken().getToken() == null || mWeibo.getAccessToken().getToken().equals("")) {
					// Only the authorized branch registers listeners and calls shareContent; an
					// unauthorized tap starts authorization and posts nothing.
					sinaApi.bind_auth();
				}
				else{
					sinaApi.setAuthListener(authListener);
					sinaApi.setCommentListener(commentListener);
					sinaApi.setShareListener(shareListener);
					// Leading and trailing whitespace is trimmed from the text before posting.
					sinaApi.shareContent(input.getText().toString().trim());
				}
			} else if(weibotype.equals("qq")) {
				TecentApi tecentApi = new TecentApi(ShareActivity.this,getString(R.string.app_key_qq),getString(R.string.app_secret_qq),
						null, getString(R.string.redirectUri_qq));
				// For Tencent, authorization is judged by the API object itself through
				// isAuthPass.
				if(!tecentApi.isAuthPass()) {
					tecentApi.bind_auth();
				}
				else {
					tecentApi.setAuthListener(authListener);
					tecentApi.setCommentListener(commentListener);
					tecentApi.setShareListener(shareListener);
					tecentApi.shareContent(input.getText().toString().trim());
				}
			}
		}
	};
	
	/**
	 * These listener fields are built at construction and are attached to an API instance only in
	 * the authorized branch of clickShare.
	 */
	private WeiboShareListener shareListener = new WeiboShareListener()
	{

		/**
		 * @功能 转播、分享错误捕捉错误
		 */
		@Override
		public void OnError(String errorInfo, int TAG) {
			WeiboError e = new WeiboError(ShareActivity.this);
			e.handle(errorInfo,TAG);
		}

		/**
		 * @功能 分享完成注册事件
		 */
		@Override
		public void OnCompleteWeiboShare(ShareWeiboResult result) {
			CompleteWeiboShare cws = new CompleteWeiboShare(ShareActivity.this);
			cws.handle(result);
			// The activity closes only after a completed share; errors leave it open so the user
			// can tap Share again.
			ShareActivity.this.finish();
		}

		/**
		 * @功能 转播完成注册事件
		 */
		@Override
		public void OnCompleteWeiboRepost(ShareRepostResult result) {
			CompleteWeiboRepost wcr = new CompleteWeiboRepost(ShareActivity.this);
			wcr.handle(result);
		}
	};
	
	//评论监听者
	private WeiboCommentListener commentListener = new WeiboCommentListener()
	{

		/**
		 * @功能 评论错误捕捉错误
		 */
		@Override
		public void OnError(String errorInfo, int TAG) {
			WeiboError e = new WeiboError(ShareActivity.this);
			e.handle(errorInfo,TAG);
		}

		/**
		 * @功能 评论完成注册事件
		 */
		@Override
		public void OnCompleteWeiboComment(ShareCommentResult result) {
			CompleteWeiboComment cwc = new CompleteWeiboComment(ShareActivity.this);
			cwc.handle(result);
		}

		@Override
		public void OnCompleteWeiboCommentsListResult(ShareCommentsListResult result) {

		}

		@Override
		public void OnCompleteWeiboReply(ShareReplyResult result) {
			CompleteWeiboReply rr = new CompleteWeiboReply(ShareActivity.this);
			rr.handle(result);
		}
	};
	
	//授权监听者
	private WeiboAuthListener authListener = new WeiboAuthListener()
	{
		/**
		 * @功能 授权完成注册事件
		 */
		@Override
		public void OnCompleteAuthorize(ShareAuthorizeResult result) {
			CompleteAuth ca = new CompleteAuth(ShareActivity.this);
			ca.handle(result);
		}
		
		/**
		 * @功能 登录错误捕捉错误
		 */
		@Override
		public void OnError(String errorInfo, int TAG) {
			WeiboError e = new WeiboError(ShareActivity.this);
			e.handle(errorInfo,TAG);
		}
		
		
		@Override
		public void OnCancel(int TAG) {
			CancelWeibo cw = new CancelWeibo(ShareActivity.this);
			cw.handle(TAG);
		}

		
		@Override
		public void OnUnbind(int code,int TAG) {
			Unbind b = new Unbind(ShareActivity.this);
			b.handle(code,TAG);
		}
	};
	
	// 分享微博的url
	private void getShareResult(ShareParse mParse) {
		// Requests the share-result style with a second code of 0; the reply comes to this
		// activity's backResultInterface because it passes itself as the result interface.
		netWork(new int[] { NetTask.NETWORK_GET_SHARERESUTL, 0 }, this, mParse, true);
	}
	
	/**
	 * 数据加载网络操作
	 * 
	 * @param netWorkStyles
	 */
	public void netWork(int[] netWorkStyles,
			NetWorkResultInterface nwri, PoolParse baseParse,
			boolean isShowLoading) {
		// Each call creates a fresh NetTask and replaces the stored reference;
		// setBackResultInterface runs before execute so the task knows where to send its result.
		if (netWorkTask != null) {
			netWorkTask = null;
		}
		netWorkTask = new NetTask();
		netWorkTask.setBackResultInterface(nwri, baseParse, this);
		// The two style codes travel to the task as strings.
		netWorkTask.execute(new String[] { String.valueOf(netWorkStyles[0]),
				String.valueOf(netWorkStyles[1]) });
	}
	

	@SuppressWarnings("unchecked")
	@Override
	public void backResultInterface(Vector vector, int[] workStyles) {

		// The value is boxed so that equals compares it by value against
		// NetTask.NETWORK_GET_SHARERESUTL; == on two Integer objects would compare references.
		Integer networkstyle = Integer.valueOf(workStyles[0]);
		Log.v("weibo back size : ", vector.size() + "");
		// An empty vector, or a first element equal to "error", ends handling with no message;
		// "error".equals also works when the element is not a string.
		if (vector == null || vector.size() == 0 || "error".equals(vector.get(0))) {
			return;
		}
		if (vector.get(0) == null){
			ShareList mList = (ShareList)vector.get(0);
			Log.v("weibo", "back = "+mList);
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setMessage(getResources().getString(R.string.net_failure));
			dlg.setPositiveButton(R.string.ok, null);
			dlg.show();
		}
		else {
			Log.v("weibo size : ", vector.size() + "");
			// Only the share-result style has a handler; any other style is ignored.
			if (NetTask.NETWORK_GET_SHARERESUTL.equals(networkstyle)) {
				loadShareResultView(vector);
			}
		}
	}
	
	/**
	 * 加载返回的Weibo(分享的url)
	 * 
	 * @param vector
	 */
	private void loadShareResultView(Vector vector) {

		// The first element is expected to be a ShareResult.
		ShareResult sResult = (ShareResult) vector.get(0);
		String result = sResult.getResult();
		String url = sResult.getUrl();
		// A result of "yes" shows the server's message in a long toast.
		if (result.equals("yes")) {// 发送成功
			Toast.makeText(ShareActivity.this, sResult.getMsg(),
					Toast.LENGTH_LONG).show();
		}
		else{
			// A result of "no" with a non-empty url opens that url through ACTION_VIEW; "no" with
			// an empty url, or any other result, shows the retry toast.
			if (result.equals("no")&&!url.equals("")) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			}else {
				Toast.makeText(ShareActivity.this, "分享失败，请重试！",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
