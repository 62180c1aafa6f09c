// Stand-in for the weibo share SDK's request exception, written from its callers in this app.
package basic.jar.share.com.weibo.net;

/** 微博请求失败 */
public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
