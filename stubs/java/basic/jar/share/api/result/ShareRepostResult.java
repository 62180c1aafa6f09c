// Stand-in for the weibo share SDK's result of one 转播 request, written from its callers in this
// app, which read nothing from it.
package basic.jar.share.api.result;

/** 转播完成的结果 */
public class ShareRepostResult {
}
