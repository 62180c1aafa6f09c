// Stand-in for the weibo share SDK's authorization-dialog error, written from its callers in this
// app (WeiboDialogListener.onError).
package basic.jar.share.com.weibo.net;

/** 授权对话框出错 */
public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
