package com.zalrorix.newdnstwitter_standard0package729.parse.share;

import com.zalrorix.newdnstwitter_standard0package729.parse.PoolParse;

/**
 * 分享请求：ShareActivity.getShareResult 以它取分享结果（结果 Vector 的 0 为 ShareResult），
 * NewsDetail 以它取可分享的微博列表（0 为 ShareList）。应用中尚无发出这两种请求的地方。
 */
public abstract class ShareParse extends PoolParse {
}
