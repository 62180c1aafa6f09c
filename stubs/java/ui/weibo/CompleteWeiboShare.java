// Stand-in for the weibo share SDK's UI handler that tells the user the outcome of a share, written
// from its callers in this app (ShareActivity).
package ui.weibo;

import android.app.Activity;
import android.widget.Toast;

import basic.jar.share.api.result.ShareWeiboResult;

/** 提示分享的结果 */
public class CompleteWeiboShare {
	private Activity mActivity;

	public CompleteWeiboShare(Activity activity) {
		mActivity = activity;
	}

	public void handle(ShareWeiboResult result) {
		Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
	}
}
