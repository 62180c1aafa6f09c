/*
 * Carries the three server addresses that UrlParser reads. Each stays null until its setter is
 * called, and toString lists all three, printing missing ones as null.
 */
package com.zalrorix.newdnstwitter_standard0package729.parse;

import com.zalrorix.framework.entity.BaseEntity;

/**
 * 服务器地址：主站、会员中心与消息分发的地址
 */
public class UrlBean extends BaseEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * Host of the main site without a sub-path, as the reply's app_url gives it.
	 */
	private String appUrl;
	private String memberUrl;
	private String messageUrl;

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getMemberUrl() {
		return memberUrl;
	}

	public void setMemberUrl(String memberUrl) {
		this.memberUrl = memberUrl;
	}

	/**
	 * Unlike the two hosts, this is a complete address.
	 */
	public String getMessageUrl() {
		return messageUrl;
	}

	public void setMessageUrl(String messageUrl) {
		this.messageUrl = messageUrl;
	}

	@Override
	public String toString() {
		return "UrlBean [appUrl=" + appUrl + ", memberUrl=" + memberUrl
				+ ", messageUrl=" + messageUrl + "]";
	}
}
