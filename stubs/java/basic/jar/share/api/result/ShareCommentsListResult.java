// Stand-in for the weibo share SDK's result of one 评论列表 request, written from its callers in this
// app, which read nothing from it.
package basic.jar.share.api.result;

/** 评论列表完成的结果 */
public class ShareCommentsListResult {
}
