// Stand-in for the weibo share SDK's request parameters, written from its callers in this app
// (AsyncWeiboRunner passes them to Weibo.request; SinaApi fills them).
package basic.jar.share.com.weibo.net;

import java.util.LinkedHashMap;

/** 请求参数，按加入的顺序 */
public class WeiboParameters {
	private LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		mParams.put(key, value);
	}

	public String getValue(String key) {
		return mParams.get(key);
	}
}
