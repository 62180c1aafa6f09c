// Stand-in for the weibo share SDK's authorization result, written from its caller in this app
// (SettingActivity reads getErrorCode() and getWeiboTag()).
package basic.jar.share.api.result;

/** 授权的结果：errorCode 1 为授权成功；weiboTag 为微博类型（新浪 101，腾讯 102） */
public class ShareAuthorizeResult {
	private int errorCode;
	private int weiboTag;

	public ShareAuthorizeResult(int errorCode, int weiboTag) {
		this.errorCode = errorCode;
		this.weiboTag = weiboTag;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getWeiboTag() {
		return weiboTag;
	}
}
