// Stand-in for the weibo share SDK's Tencent API, written from its callers in this app
// (ShareActivity, SettingActivity). Posting keeps the post on this machine. No network.
package basic.jar.share.api;

import android.app.Activity;

import basic.jar.share.api.parents.ShareApi;
import basic.jar.share.api.result.ShareWeiboResult;

import java.util.ArrayList;
import java.util.List;

/** 腾讯微博 */
public class TecentApi extends ShareApi {
	private static final List<String> mPosts = new ArrayList<String>();

	/**
	 * @param other 调用方都传 null，这里不用
	 */
	public TecentApi(Activity activity, String appKey, String appSecret, String other,
			String redirectUri) {
		super(activity, TXWEIBO_TAG, appKey, appSecret, redirectUri);
	}

	@Override
	public void shareContent(String content) {
		if (!isAuthPass()) {
			if (mShareListener != null) {
				mShareListener.OnError("未授权", TXWEIBO_TAG);
			}
			return;
		}
		synchronized (mPosts) {
			mPosts.add(content);
		}
		if (mShareListener != null) {
			mShareListener.OnCompleteWeiboShare(new ShareWeiboResult());
		}
	}
}
