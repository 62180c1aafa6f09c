/*
 * Holds the four fields a client sends. toLine joins them with tabs and puts the fixed error code
 * "0" between cmd and type.
 */
package com.zalrorix.rdbase.message.packet;

/**
 * 发往即时通讯服务器的消息包, 行格式见 InPacket (客户端发出的错误码为"0")。
 */
public class OutPacket {

	private String cmd;
	private String type;
	private String uid;
	private String cnt;

	public OutPacket(String cmd, String type, String uid, String cnt) {
		this.cmd = cmd;
		this.type = type;
		this.uid = uid;
		this.cnt = cnt;
	}

	public String getCnt() {
		return cnt;
	}

	public void setCnt(String cnt) {
		this.cnt = cnt;
	}

	// 写成一行(不含换行符)
	public String toLine() {
		// Fields are concatenated without escaping, so none of them may contain a tab or a
		// newline.
		return cmd + "\t0\t" + type + "\t" + uid + "\t" + cnt;
	}
}
