/*
 * Holds process-wide static state for messaging: the logged-in UID and password, a main Handler,
 * received packets and per-UID Handlers. initData resets all of it. The setters lock on the class,
 * while addPacket and getHandler rely on the internal locking of Vector and Hashtable.
 */
package com.zalrorix.rdbase.message;

import android.os.Handler;

import com.zalrorix.rdbase.message.packet.InPacket;

import java.util.Hashtable;
import java.util.Vector;

// 即时消息的全局数据: 登录用户、主处理句柄、收到的消息包
public class GlobalData {

	private static String myUID = "";
	private static String myPwd = "";
	private static Handler mainHandler = null;
	// 收到的消息包
	private static Vector<InPacket> packets = new Vector<InPacket>();
	// 各用户(会话窗口)的处理句柄, 以UID为键
	private static Hashtable<String, Handler> handlers = new Hashtable<String, Handler>();

	// 初始化全局数据
	public static synchronized void initData() {
		myUID = "";
		myPwd = "";
		mainHandler = null;
		packets.clear();
		handlers.clear();
	}

	public static synchronized void setMainHandler(Handler handler) {
		mainHandler = handler;
	}

	// 设置登录用户的UID和密码
	public static synchronized void setMyInfo(String uid, String pwd) {
		myUID = uid;
		myPwd = pwd;
	}

	public static void addPacket(InPacket packet) {
		packets.add(packet);
	}

	// 该用户对应的处理句柄, 没有时为null
	public static Handler getHandler(String uid) {
		return handlers.get(uid);
	}
}
