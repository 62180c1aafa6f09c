// Stand-in for the weibo share SDK's UI handler that tells the user the outcome of an authorization (binding), written
// from its callers in this app (ShareActivity, SettingActivity).
package ui.weibo;

import android.app.Activity;
import android.widget.Toast;

import basic.jar.share.api.parents.ShareApi;
import basic.jar.share.api.result.ShareAuthorizeResult;

/** 提示授权（绑定）的结果 */
public class CompleteAuth {
	private Activity mActivity;

	public CompleteAuth(Activity activity) {
		mActivity = activity;
	}

	public void handle(ShareAuthorizeResult result) {
		Toast.makeText(mActivity, (result.getWeiboTag() == ShareApi.SINAWEIBO_TAG ? "新浪微博" : "腾讯微博")
				+ (result.getErrorCode() == 1 ? "绑定成功" : "绑定失败"), Toast.LENGTH_SHORT).show();
	}
}
