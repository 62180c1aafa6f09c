// Stand-in for the weibo share SDK's UI handler that tells the user the outcome of a cancelled authorization, written
// from its callers in this app (ShareActivity, SettingActivity).
package ui.weibo;

import android.app.Activity;
import android.widget.Toast;

import basic.jar.share.api.parents.ShareApi;

/** 提示取消授权的结果 */
public class CancelWeibo {
	private Activity mActivity;

	public CancelWeibo(Activity activity) {
		mActivity = activity;
	}

	public void handle(int TAG) {
		Toast.makeText(mActivity, (TAG == ShareApi.SINAWEIBO_TAG ? "新浪微博" : "腾讯微博") + "授权已取消", Toast.LENGTH_SHORT).show();
	}
}
