/*
 * Serializable type with no fields, carried as a vote detail result.
 */
package com.zalrorix.newdnstwitter_standard0package729.channel.vote;

import java.io.Serializable;

/**
 * 投票详情（VoteView 以 NETWORK_GET_VOTE_INFO 的结果交给 VoteDetail）
 */
public class VoteInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
