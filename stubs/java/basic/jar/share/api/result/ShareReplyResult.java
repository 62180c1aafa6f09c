// Stand-in for the weibo share SDK's result of one 回复 request, written from its callers in this
// app, which read nothing from it.
package basic.jar.share.api.result;

/** 回复完成的结果 */
public class ShareReplyResult {
}
