// Stand-in for the weibo share SDK's comment listener, written from its caller in this app
// (ShareActivity).
package basic.jar.share.api.parents;

import basic.jar.share.api.result.ShareCommentResult;
import basic.jar.share.api.result.ShareCommentsListResult;
import basic.jar.share.api.result.ShareReplyResult;

/** 评论、评论列表、回复的回调 */
public interface WeiboCommentListener {
	void OnError(String errorInfo, int TAG);

	void OnCompleteWeiboComment(ShareCommentResult result);

	void OnCompleteWeiboCommentsListResult(ShareCommentsListResult result);

	void OnCompleteWeiboReply(ShareReplyResult result);
}
