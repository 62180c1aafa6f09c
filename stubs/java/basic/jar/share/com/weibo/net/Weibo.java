// Stand-in for the weibo share SDK's Weibo core (the token holder and the request to the Sina
// service), written from its callers in this app. There is no network: a request made with a
// token is kept on this machine, in the order made, and answered at once.
package basic.jar.share.com.weibo.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** 新浪微博：当前 token 与请求 */
public class Weibo {
	private static Weibo mWeiboInstance;
	private static final List<String> mStatuses = new ArrayList<String>();
	private Token mAccessToken;

	public static synchronized Weibo getInstance() {
		if (mWeiboInstance == null) {
			mWeiboInstance = new Weibo();
		}
		return mWeiboInstance;
	}

	public Token getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(Token token) {
		mAccessToken = token;
	}

	/**
	 * 发出请求；没有 token 时失败。发出的微博（参数 status）记在本机。
	 * 
	 * @return 服务的回答
	 */
	public String request(Context context, String url, WeiboParameters params,
			String httpMethod, Token token) throws WeiboException {
		if (token == null || token.getToken() == null || token.getToken().equals("")) {
			throw new WeiboException("未授权");
		}
		String status = params.getValue("status");
		synchronized (mStatuses) {
			mStatuses.add(status);
			// The answer carries only an id equal to the number of posts kept so far, e.g.
			// {"id":3} for the third post, where the Sina service answers with the whole posted
			// status.
			return "{\"id\":" + mStatuses.size() + "}";
		}
	}

	/** 发出过的微博，按发出的顺序 */
	public static List<String> getStatuses() {
		synchronized (mStatuses) {
			return new ArrayList<String>(mStatuses);
		}
	}
}
