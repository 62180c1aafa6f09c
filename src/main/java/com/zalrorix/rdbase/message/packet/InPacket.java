/*
 * Splits one received line into its five tab-separated fields. cnt keeps the Base64 text until a
 * caller replaces it through setCnt.
 */
package com.zalrorix.rdbase.message.packet;

/**
 * 从即时通讯服务器收到的消息包。
 * 包格式(与服务器共用): 每包一行, UTF-8, 依次为 命令、错误码、类型、UID、内容, 以制表符分隔,
 * 内容为Base64编码。例: "Message\t0\tM\t13800000000\taGk=" 。
 */
public class InPacket {

	private String cmd = "";
	private String err = "";
	private String type = "";
	private String uid = "";
	private String cnt = "";

	// 解析收到的一行, 缺少的字段为""
	public InPacket(String line) {
		// A limit of -1 keeps trailing empty fields, so "Login\t0\t\t\t" gives five fields. Fields
		// beyond the fifth are ignored.
		String[] f = line.split("\t", -1);
		if (f.length > 0) cmd = f[0];
		if (f.length > 1) err = f[1];
		if (f.length > 2) type = f[2];
		if (f.length > 3) uid = f[3];
		if (f.length > 4) cnt = f[4];
	}

	public String getCmd() {
		return cmd;
	}

	public String getErr() {
		return err;
	}

	public String getType() {
		return type;
	}

	public String getUID() {
		return uid;
	}

	public String getCnt() {
		return cnt;
	}

	public void setCnt(String cnt) {
		this.cnt = cnt;
	}
}
