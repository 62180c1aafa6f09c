package com.zalrorix.rdbase.message;

import java.util.Vector;

// 消息返回接口,应用需要接收来自平台的消息时实现此接口
public interface GetMessageInfo {

	// 登录即时通讯服务器的结果: "yes" 成功, "no" 失败
	public void getMessageInfo_Login(String loginInfo);

	// 收到的消息正文(已解码)
	public void getMessageInfo_GetMessage(Vector messageVector);
}
