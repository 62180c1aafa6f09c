// Stand-in for the weibo share SDK's UI handler that tells the user the outcome of a repost, written
// from its callers in this app (ShareActivity).
package ui.weibo;

import android.app.Activity;
import android.widget.Toast;

import basic.jar.share.api.result.ShareRepostResult;

/** 提示转播的结果 */
public class CompleteWeiboRepost {
	private Activity mActivity;

	public CompleteWeiboRepost(Activity activity) {
		mActivity = activity;
	}

	public void handle(ShareRepostResult result) {
		Toast.makeText(mActivity, "转播成功", Toast.LENGTH_SHORT).show();
	}
}
