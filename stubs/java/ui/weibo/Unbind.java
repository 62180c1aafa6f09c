// Stand-in for the weibo share SDK's UI handler that tells the user the outcome of an unbinding, written
// from its callers in this app (ShareActivity, SettingActivity).
package ui.weibo;

import android.app.Activity;
import android.widget.Toast;

import basic.jar.share.api.parents.ShareApi;

/** 提示解除绑定的结果 */
public class Unbind {
	private Activity mActivity;

	public Unbind(Activity activity) {
		mActivity = activity;
	}

	public void handle(int code, int TAG) {
		Toast.makeText(mActivity, (TAG == ShareApi.SINAWEIBO_TAG ? "新浪微博" : "腾讯微博")
				+ (code == ShareApi.UNBIND_SUCCESS ? "已解除绑定" : "解除绑定失败"), Toast.LENGTH_SHORT).show();
	}
}
