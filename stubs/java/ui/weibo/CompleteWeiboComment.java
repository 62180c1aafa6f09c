// Stand-in for the weibo share SDK's UI handler that tells the user the outcome of a comment, written
// from its callers in this app (ShareActivity).
package ui.weibo;

import android.app.Activity;
import android.widget.Toast;

import basic.jar.share.api.result.ShareCommentResult;

/** 提示评论的结果 */
public class CompleteWeiboComment {
	private Activity mActivity;

	public CompleteWeiboComment(Activity activity) {
		mActivity = activity;
	}

	public void handle(ShareCommentResult result) {
		Toast.makeText(mActivity, "评论成功", Toast.LENGTH_SHORT).show();
	}
}
