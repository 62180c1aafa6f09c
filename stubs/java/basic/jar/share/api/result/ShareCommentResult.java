// Stand-in for the weibo share SDK's result of one 评论 request, written from its callers in this
// app, which read nothing from it.
package basic.jar.share.api.result;

/** 评论完成的结果 */
public class ShareCommentResult {
}
