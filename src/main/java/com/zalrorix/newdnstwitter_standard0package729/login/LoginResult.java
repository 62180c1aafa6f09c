/*
 * Serializable login reply entity holding the phone number, a result flag and a server message,
 * all kept as the text received, so success is tested by comparing strings.
 */
package com.zalrorix.newdnstwitter_standard0package729.login;

import com.zalrorix.framework.entity.BaseEntity;

/***
 * 手机验证码登录的返回结果(LoginParser 解析 mode 2.1 的回复)
 */
public class LoginResult extends BaseEntity {

	private static final long serialVersionUID = 1L;

	// 登录成功的手机号码
	private String tel;
	// "true" 表示登录成功
	private String result;
	// 服务器的提示信息
	private String msg;

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
