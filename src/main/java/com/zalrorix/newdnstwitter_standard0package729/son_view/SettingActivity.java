/*
 * Shows and edits the reader settings: text size, full-screen display and page-turning mode. Each
 * is kept in the private "setting" preferences file and, on change, also copied into a static
 * field of Constants. The same screen lets the user bind or unbind Sina and Tencent Weibo
 * accounts. initWindow builds one SinaApi and one TecentApi, points both at the shared
 * authListener, and sets the bind/unbind icons from isAuthPass. Later icon changes come only
 * through authListener callbacks, after bind_auth or after an unbind confirmed in the dialog from
 * unbindWeiboDiaolg.
 */
package com.zalrorix.newdnstwitter_standard0package729.son_view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import basic.jar.share.api.SinaApi;
import basic.jar.share.api.TecentApi;
import basic.jar.share.api.parents.ShareApi;
import basic.jar.share.api.parents.WeiboAuthListener;
import basic.jar.share.api.result.ShareAuthorizeResult;

import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.constant.Constants;
import com.zalrorix.newdnstwitter_standard0package729.util.ChangeSkinUtil;

import ui.weibo.CancelWeibo;
import ui.weibo.CompleteAuth;
import ui.weibo.Unbind;
import ui.weibo.WeiboError;

/**
 * 设置界面
 */
public class SettingActivity extends Activity {
	/**
	 * Label showing the current text size name; the font-size click handler rewrites it.
	 */
	private TextView text;
	/**
	 * String resources for the three sizes; index selects into both this array and fontSize, so
	 * the two must keep the same order and length.
	 */
	private int[] textSizes = new int[] { R.string.min, R.string.mid,
			R.string.max };
	/**
	 * Current full-screen flag, loaded in initIsFullScreen and flipped by each tap on its icon.
	 */
	private boolean isFull;
	/**
	 * Current page-turning flag, loaded and flipped the same way in initIsPageTruning.
	 */
	private boolean isTurn;
	/**
	 * Position in textSizes and fontSize, kept in 0 to 2; it starts at 0 and initWindow overwrites
	 * it with the stored value.
	 */
	private int index;
	/**
	 * Values written to Constants.textSize; positions 0, 1 and 2 line up with min, mid and max in
	 * textSizes.
	 */
	public static String[] fontSize = { "small", "m", "big" };

	/**
	 * Name of the preferences file that every getter and saver here opens in MODE_PRIVATE.
	 */
	public static final String SETTING = "setting";
	public static final String TEXTSIZE = "textSize";
	public static final String FULL_SCREEN = "full_screen";
	public static final String PAGE_TURNING = "page_turning";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		initWindow();
	}

	private void initWindow() {
		FrameLayout topLayout = (FrameLayout) findViewById(R.id.lyt_skin_for_change_title);
		// The title bar background comes from ChangeSkinUtil, so it follows the chosen skin.
		topLayout.setBackgroundResource(ChangeSkinUtil.getSkinId(SettingActivity.this));
		ImageButton button = (ImageButton) findViewById(R.id.btn_back);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Both API objects are final locals so the click listeners below can capture them; the
		// same instances are later handed to the unbind dialog.
		final SinaApi sinaApi = new SinaApi(this,getString(R.string.app_key_sina),getString(R.string.app_secret_sina),
				null, getString(R.string.redirectUri_sina));
		final TecentApi tecentApi = new TecentApi(this,getString(R.string.app_key_qq),getString(R.string.app_secret_qq),
				null, getString(R.string.redirectUri_qq));
		// authListener is a field initialized at construction, so it already exists when onCreate
		// reaches this point.
		sinaApi.setAuthListener(authListener);
		tecentApi.setAuthListener(authListener);
		
		try {
			// With no stored value getTextSizeIndex returns 1, the middle size; if the read
			// throws, index keeps 0, the smallest.
			index = getTextSizeIndex();
		} catch (Exception e) {
			e.printStackTrace();
		}
		//点击改变正文大小
		FrameLayout fontLyt = (FrameLayout) findViewById(R.id.lyt_font_size);
		text = (TextView) findViewById(R.id.textSize);
		text.setText(getResources().getString(textSizes[index]));
		// Each click moves index on to the next size, then shows and saves it.
		fontLyt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				index++;
				// index reaches 3 after the last size, and is reset here before the array
				// access so it stays in 0..2.
				if (index >= 3) {
					index = 0;
				}
				text.setText(getResources().getString(textSizes[index]));
				try {
					// Example: from index 1 a click gives 2, so Constants.textSize becomes "big"
					// and 2 is stored; the next click wraps to 0, which gives "small".
					Constants.textSize = fontSize[index];
					saveTextSize(index);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		//点击改变显示方式
		initIsFullScreen();
		//点击改变翻页方式
		initIsPageTruning();
		
		
		ImageView ivBindSina = (ImageView) this.findViewById(R.id.iv_bind_weibo_sina);
		ImageView ivBindQQ = (ImageView) this.findViewById(R.id.iv_bind_weibo_tencent);
		ImageView ivUnBindSina = (ImageView) this.findViewById(R.id.iv_unbind_weibo_sina);
		ImageView ivUnBindQQ = (ImageView) this.findViewById(R.id.iv_unbind_weibo_tencent);
		
		//判断授权
		if(!sinaApi.isAuthPass()) {
			ivBindSina.setVisibility(View.VISIBLE);
			ivUnBindSina.setVisibility(View.GONE);
		} else {
			ivBindSina.setVisibility(View.GONE);
			ivUnBindSina.setVisibility(View.VISIBLE);
		}
		if(!tecentApi.isAuthPass()) {
			ivBindQQ.setVisibility(View.VISIBLE);
			ivUnBindQQ.setVisibility(View.GONE);
		} else {
			ivBindQQ.setVisibility(View.GONE);
			ivUnBindQQ.setVisibility(View.VISIBLE);
		}

		ivBindSina.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Starts the provider's authorization; the outcome comes back through
				// authListener.OnCompleteAuthorize, OnError or OnCancel.
				sinaApi.bind_auth();
			}
			
		});
		
		ivBindQQ.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				tecentApi.bind_auth();
			}
			
		});
		
		ivUnBindSina.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Unbinding does not happen here; it runs only after the user confirms in the
				// dialog.
				unbindWeiboDiaolg(getString(R.string.are_you_sure_unbind_weibo_sina), sinaApi);
			}
			
		});
		
		ivUnBindQQ.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				unbindWeiboDiaolg(getString(R.string.are_you_sure_unbind_weibo_tencent), tecentApi);
			}
			
		});
		
		FrameLayout helpLyt = (FrameLayout) findViewById(R.id.lyt_help);
		helpLyt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, HelpActivity.class);
				SettingActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * Builds a two-button confirm dialog for one provider; only the OK button calls unbind on the
	 * given ShareApi, and that result then reaches authListener.OnUnbind.
	 */
	private void unbindWeiboDiaolg(String msg, final ShareApi shareApi) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg)
			   .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					shareApi.unbind();
					dialog.dismiss();
				}
			});
		AlertDialog alertD = builder.create();
		alertD.show();
	}
	
	/**
	 * Only a true stored state sets a drawable at start; when it is false the icon keeps the
	 * background the layout gives it. Each tap flips isFull, swaps the drawable, publishes the
	 * flag to Constants.isFull and saves it.
	 */
	private void initIsFullScreen() {
		final ImageView isFullScreen = (ImageView) findViewById(R.id.isFullScreen);
		isFull = getFullScreen();
		if (isFull) {
			isFullScreen.setBackgroundResource(R.drawable.ic_full_screen);
		}
		isFullScreen.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isFull) {
					isFullScreen
							.setBackgroundResource(R.drawable.ic_no_full_screen);
					isFull = false;
				} else {
					isFullScreen
							.setBackgroundResource(R.drawable.ic_full_screen);
					isFull = true;
				}
				Constants.isFull = isFull;
				saveFullState(isFull);
			}
		});
	}

	/**
	 * Works like initIsFullScreen, with the same two drawables, but for the page-turning flag
	 * stored under PAGE_TURNING and published to Constants.isTurn.
	 */
	private void initIsPageTruning() {
		final ImageView isPageTurning = (ImageView) findViewById(R.id.isPageTurning);
		isTurn = getPageTurning();
		if (isTurn) {
			isPageTurning.setBackgroundResource(R.drawable.ic_full_screen);
		}
		isPageTurning.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isTurn) {
					isPageTurning
							.setBackgroundResource(R.drawable.ic_no_full_screen);
					isTurn = false;
				} else {
					isPageTurning
							.setBackgroundResource(R.drawable.ic_full_screen);
					isTurn = true;
				}
				Constants.isTurn = isTurn;
				savePageTurning(isTurn);
			}
		});
	}
	
	private int getTextSizeIndex() {
		SharedPreferences pref = getSharedPreferences(SETTING, MODE_PRIVATE);
		return pref.getInt(TEXTSIZE, 1);
	}
	
	/**
	 * commit writes synchronously, so the value is stored before the click handler returns.
	 */
	private void saveTextSize(int textSize) {
		SharedPreferences pref = getSharedPreferences(SETTING, MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(TEXTSIZE, textSize);
		editor.commit();
	}

	private void saveFullState(boolean isFull) {
		SharedPreferences pref = getSharedPreferences(SETTING, MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(FULL_SCREEN, isFull);
		editor.commit();
	}

	private void savePageTurning(boolean isTurn) {
		SharedPreferences pref = getSharedPreferences(SETTING, MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(PAGE_TURNING, isTurn);
		editor.commit();
	}

	/**
	 * Defaults to false when the key has never been saved.
	 */
	private boolean getFullScreen() {
		SharedPreferences pref = getSharedPreferences(SETTING, MODE_PRIVATE);
		return pref.getBoolean(FULL_SCREEN, false);
	}

	private boolean getPageTurning() {
		SharedPreferences pref = getSharedPreferences(SETTING, MODE_PRIVATE);
		return pref.getBoolean(PAGE_TURNING, false);
	}
	
	//授权监听者
	private WeiboAuthListener authListener = new WeiboAuthListener()
	{
		/**
		 * @功能 授权完成注册事件
		 */
		@Override
		public void OnCompleteAuthorize(ShareAuthorizeResult result) {
			// CompleteAuth handles the result first; the icons change only when getErrorCode
			// returns 1, and only for the provider named by getWeiboTag.
			CompleteAuth ca = new CompleteAuth(SettingActivity.this);
			ca.handle(result);	
			// The views are looked up again here because the locals from initWindow are out of
			// scope in this listener.
			ImageView ivBindSina = (ImageView) SettingActivity.this.findViewById(R.id.iv_bind_weibo_sina);
			ImageView ivBindQQ = (ImageView) SettingActivity.this.findViewById(R.id.iv_bind_weibo_tencent);
			ImageView ivUnBindSina = (ImageView) SettingActivity.this.findViewById(R.id.iv_unbind_weibo_sina);
			ImageView ivUnBindQQ = (ImageView) SettingActivity.this.findViewById(R.id.iv_unbind_weibo_tencent);
			if(result.getErrorCode() == 1) {
				switch (result.getWeiboTag()) {
				//事件类型，TXWEIBO_TAG = 102;    SINAWEIBO_TAG = 101;
				case ShareApi.SINAWEIBO_TAG:
					ivBindSina.setVisibility(View.GONE);
					ivUnBindSina.setVisibility(View.VISIBLE);
					break;
				case ShareApi.TXWEIBO_TAG:
					ivBindQQ.setVisibility(View.GONE);
					ivUnBindQQ.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
		
		/**
		 * @功能 登录错误捕捉错误
		 */
		@Override
		public void OnError(String errorInfo, int TAG) {
			WeiboError e = new WeiboError(SettingActivity.this);
			e.handle(errorInfo,TAG);
		}
		
		
		@Override
		public void OnCancel(int TAG) {
			CancelWeibo cw = new CancelWeibo(SettingActivity.this);
			cw.handle(TAG);
		}

		
		@Override
		public void OnUnbind(int code,int TAG) {
			Unbind b = new Unbind(SettingActivity.this);
			b.handle(code,TAG);
			ImageView ivBindSina = (ImageView) SettingActivity.this.findViewById(R.id.iv_bind_weibo_sina);
			ImageView ivBindQQ = (ImageView) SettingActivity.this.findViewById(R.id.iv_bind_weibo_tencent);
			ImageView ivUnBindSina = (ImageView) SettingActivity.this.findViewById(R.id.iv_unbind_weibo_sina);
			ImageView ivUnBindQQ = (ImageView) SettingActivity.this.findViewById(R.id.iv_unbind_weibo_tencent);
			// For either provider, the 110 code and every other code alike show the bind icon and
			// hide the unbind icon.
			switch (TAG) {
			//事件类型，TXWEIBO_TAG = 102;    SINAWEIBO_TAG = 101;
			case ShareApi.SINAWEIBO_TAG:
				if(code == 110) {
					ivBindSina.setVisibility(View.VISIBLE);
					ivUnBindSina.setVisibility(View.GONE);
				} else{
					ivBindSina.setVisibility(View.VISIBLE);
					ivUnBindSina.setVisibility(View.GONE);
				}
				break;
			case ShareApi.TXWEIBO_TAG:
				if(code == 110) {
					ivBindQQ.setVisibility(View.VISIBLE);
					ivUnBindQQ.setVisibility(View.GONE);
				} else{
					ivBindQQ.setVisibility(View.VISIBLE);
					ivUnBindQQ.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
}
