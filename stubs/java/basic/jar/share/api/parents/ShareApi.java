// Stand-in for the weibo share SDK's common API parent, written from its callers in this app
// (ShareActivity, SettingActivity). The sign-in is not a web authorization here: binding asks the
// user in a plain dialog and, when allowed, marks the account bound on this machine (kept in
// SharedPreferences, so it survives a restart); unbinding forgets it. No network.
package basic.jar.share.api.parents;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import basic.jar.share.api.result.ShareAuthorizeResult;

/** 微博分享接口的共同部分：绑定、解除绑定、监听者 */
public abstract class ShareApi {
	/** 事件类型 */
	public static final int SINAWEIBO_TAG = 101;
	public static final int TXWEIBO_TAG = 102;
	/** 解除绑定成功 */
	public static final int UNBIND_SUCCESS = 110;
	private static final String PREF_NAME = "share_api";

	protected Activity mActivity;
	protected String mAppKey;
	protected String mAppSecret;
	protected String mRedirectUri;
	private int mWeiboTag;

	protected WeiboAuthListener mAuthListener;
	protected WeiboShareListener mShareListener;
	protected WeiboCommentListener mCommentListener;

	protected ShareApi(Activity activity, int weiboTag, String appKey, String appSecret,
			String redirectUri) {
		mActivity = activity;
		mWeiboTag = weiboTag;
		mAppKey = appKey;
		mAppSecret = appSecret;
		mRedirectUri = redirectUri;
	}

	public void setAuthListener(WeiboAuthListener listener) {
		mAuthListener = listener;
	}

	public void setShareListener(WeiboShareListener listener) {
		mShareListener = listener;
	}

	public void setCommentListener(WeiboCommentListener listener) {
		mCommentListener = listener;
	}

	/** 绑定账号：用户在授权框里同意后记下绑定，告诉授权监听者授权完成或已取消 */
	public void bind_auth() {
		String name = mWeiboTag == SINAWEIBO_TAG ? "新浪微博" : "腾讯微博";
		new AlertDialog.Builder(mActivity).setTitle(name + "授权")
				.setMessage("允许本应用使用您的" + name + "账号分享内容？")
				.setPositiveButton("授权", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						saveToken(mAppKey + "-" + System.currentTimeMillis());
						if (mAuthListener != null) {
							mAuthListener.OnCompleteAuthorize(new ShareAuthorizeResult(1, mWeiboTag));
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (mAuthListener != null) {
							mAuthListener.OnCancel(mWeiboTag);
						}
					}
				}).show();
	}

	/** 账号是否已绑定 */
	public boolean isAuthPass() {
		return !getSavedToken().equals("");
	}

	/** 解除绑定，完成后告诉授权监听者 */
	public void unbind() {
		saveToken("");
		if (mAuthListener != null) {
			mAuthListener.OnUnbind(UNBIND_SUCCESS, mWeiboTag);
		}
	}

	/** 发一条微博 */
	public abstract void shareContent(String content);

	protected String getSavedToken() {
		SharedPreferences pref = mActivity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return pref.getString("token_" + mWeiboTag, "");
	}

	protected void saveToken(String token) {
		SharedPreferences pref = mActivity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		pref.edit().putString("token_" + mWeiboTag, token).commit();
	}
}
