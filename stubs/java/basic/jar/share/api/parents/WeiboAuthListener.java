// Stand-in for the weibo share SDK's authorization listener, written from its callers in this app
// (ShareActivity, SettingActivity).
package basic.jar.share.api.parents;

import basic.jar.share.api.result.ShareAuthorizeResult;

/** 授权（绑定）与解除绑定的回调；TAG 为微博类型 */
public interface WeiboAuthListener {
	void OnCompleteAuthorize(ShareAuthorizeResult result);

	void OnError(String errorInfo, int TAG);

	void OnCancel(int TAG);

	void OnUnbind(int code, int TAG);
}
