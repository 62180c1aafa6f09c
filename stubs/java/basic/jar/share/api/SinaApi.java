// Stand-in for the weibo share SDK's Sina API, written from its callers in this app
// (ShareActivity, SettingActivity). The bound account's token is also held by the Weibo
// singleton, as ShareActivity reads it there; posting goes through AsyncWeiboRunner to
// Weibo.request, which keeps the post on this machine. No network.
package basic.jar.share.api;

import android.app.Activity;

import basic.jar.share.api.parents.ShareApi;
import basic.jar.share.api.result.ShareWeiboResult;
import basic.jar.share.com.weibo.net.AsyncWeiboRunner;
import basic.jar.share.com.weibo.net.Token;
import basic.jar.share.com.weibo.net.Weibo;
import basic.jar.share.com.weibo.net.WeiboException;
import basic.jar.share.com.weibo.net.WeiboParameters;

import java.io.IOException;

/** 新浪微博 */
public class SinaApi extends ShareApi {

	/**
	 * @param other 调用方都传 null，这里不用
	 */
	public SinaApi(Activity activity, String appKey, String appSecret, String other,
			String redirectUri) {
		super(activity, SINAWEIBO_TAG, appKey, appSecret, redirectUri);
		String token = getSavedToken();
		Weibo.getInstance().setAccessToken(token.equals("") ? null : new Token(token));
	}

	@Override
	protected void saveToken(String token) {
		super.saveToken(token);
		Weibo.getInstance().setAccessToken(token.equals("") ? null : new Token(token));
	}

	@Override
	public void shareContent(String content) {
		WeiboParameters params = new WeiboParameters();
		params.add("status", content);
		new AsyncWeiboRunner(Weibo.getInstance()).request(mActivity, "statuses/update", params,
				"POST", new AsyncWeiboRunner.RequestListener() {

					@Override
					public void onComplete(String response) {
						answer(null);
					}

					@Override
					public void onIOException(IOException e) {
						answer(e.getMessage());
					}

					@Override
					public void onError(WeiboException e) {
						answer(e.getMessage());
					}
				});
	}

	/** The runner answers on its own thread; the share listener is called on the main thread. */
	private void answer(final String error) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mShareListener == null) {
					return;
				}
				if (error == null) {
					mShareListener.OnCompleteWeiboShare(new ShareWeiboResult());
				} else {
					mShareListener.OnError(error, SINAWEIBO_TAG);
				}
			}
		});
	}
}
