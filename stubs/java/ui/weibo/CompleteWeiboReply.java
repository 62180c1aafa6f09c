// Stand-in for the weibo share SDK's UI handler that tells the user the outcome of a reply, written
// from its callers in this app (ShareActivity).
package ui.weibo;

import android.app.Activity;
import android.widget.Toast;

import basic.jar.share.api.result.ShareReplyResult;

/** 提示回复的结果 */
public class CompleteWeiboReply {
	private Activity mActivity;

	public CompleteWeiboReply(Activity activity) {
		mActivity = activity;
	}

	public void handle(ShareReplyResult result) {
		Toast.makeText(mActivity, "回复成功", Toast.LENGTH_SHORT).show();
	}
}
