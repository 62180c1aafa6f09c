// Stand-in for the Tencent weibo SDK's string helper, written from its caller in this app
// (QArrayList keeps only parameters that have a value).
package basic.jar.share.com.tencent.weibo.utils;

/** 字符串操作 */
public class QStrOperate {

	/** 有值：不为 null 且不为空串 */
	public static boolean hasValue(String str) {
		return str != null && !str.equals("");
	}
}
