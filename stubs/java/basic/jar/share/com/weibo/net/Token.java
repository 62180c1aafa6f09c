// Stand-in for the weibo share SDK's access token, written from its callers in this app
// (ShareActivity reads getToken(); RequestToken builds one from the authorization response text).
package basic.jar.share.com.weibo.net;

/** 授权得到的 token */
public class Token {
	private String mToken;

	public Token(String token) {
		mToken = token;
	}

	public String getToken() {
		return mToken;
	}
}
