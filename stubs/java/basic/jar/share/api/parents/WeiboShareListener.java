// Stand-in for the weibo share SDK's share listener, written from its caller in this app
// (ShareActivity).
package basic.jar.share.api.parents;

import basic.jar.share.api.result.ShareRepostResult;
import basic.jar.share.api.result.ShareWeiboResult;

/** 分享、转播的回调 */
public interface WeiboShareListener {
	void OnError(String errorInfo, int TAG);

	void OnCompleteWeiboShare(ShareWeiboResult result);

	void OnCompleteWeiboRepost(ShareRepostResult result);
}
