// Stand-in for the weibo share SDK's UI handler that tells the user the outcome of a failed request, written
// from its callers in this app (ShareActivity, SettingActivity).
package ui.weibo;

import android.app.Activity;
import android.widget.Toast;

import basic.jar.share.api.parents.ShareApi;

/** 提示出错的结果 */
public class WeiboError {
	private Activity mActivity;

	public WeiboError(Activity activity) {
		mActivity = activity;
	}

	public void handle(String errorInfo, int TAG) {
		Toast.makeText(mActivity, (TAG == ShareApi.SINAWEIBO_TAG ? "新浪微博" : "腾讯微博") + "出错：" + errorInfo, Toast.LENGTH_SHORT).show();
	}
}
