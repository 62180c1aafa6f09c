/*
 * A Token built from an authorization response string, adding nothing beyond Token.
 */
package basic.jar.share.com.weibo.net;

public class RequestToken extends Token {

    public RequestToken(String authResp) {
        super(authResp);
    }
    
}
