/*
 * Runs an instant-messaging link over a CommThread. The constructor initialises GlobalData and
 * registers a Handler: what 1 passes an InPacket to handleRecvPacket, and what 2 passes an
 * OutPacket to handleSendPacket. LoginIn stores the credentials in GlobalData and starts the
 * thread against the member URL on port 9088; connectIM starts it without storing them, and
 * leaveIM stops it. Login replies are reported to GetMessageInfo as "yes" or "no". Incoming "M"
 * messages are Base64-decoded, passed on, stored in GlobalData and signalled to the handler
 * registered for the sender's UID.
 */
package com.zalrorix.rdbase.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalrorix.newdnstwitter_standard0package729.util.UrlControlUtil;
import com.zalrorix.rdbase.message.comm.CommThread;
import com.zalrorix.rdbase.message.packet.InPacket;
import com.zalrorix.rdbase.message.packet.OutPacket;
import com.zalrorix.rdbase.message.util.Base64;

import java.util.Vector;

// 此类实现的是即时消息的实时功能
public class InstantMessage {
	private String mUserName = "";
	private String mPassWord = "";
	// 消息返回接口,应用需要接收来自平台的消息时实现此接口
	private GetMessageInfo mGMI = null;
	private Handler gHandler = null;
	/**
	 * Reused for every incoming message: it is cleared and then holds only the one decoded text,
	 * so the listener gets a one-element vector that is emptied on the next message.
	 */
	private Vector<String> messages = new Vector<String>(3);

	private final int SERVER_PORT = 9088; // 即时通讯服务器的端口
	private CommThread gCommThread = null;

	public InstantMessage(GetMessageInfo mi) {
		mGMI = mi;
		initMessage();
	}

	private void initMessage() {
		GlobalData.initData(); // 初始化全局数据

		// A no-argument Handler binds to the calling thread's Looper. The constructor must
		// therefore run on a thread that has one, and packets are handled on that thread.
		gHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {

					InPacket rPacket = (InPacket) msg.obj;
					handleRecvPacket(rPacket);

				} else if (msg.what == 2) {
					OutPacket sPacket = (OutPacket) msg.obj;
					handleSendPacket(sPacket);
				}
			}
		};
		GlobalData.setMainHandler(gHandler); // 设置主处理句柄
	}

	public void LoginIn(Context context, String userAccount,
			String userPassword) {
		GlobalData.setMyInfo(userAccount, userPassword); // 设置登录用户的UID和密码
		startComm(context, userAccount, userPassword); // 启动 网络程序
	}

	public void connectIM(Context context, String userAccount,
			String userPassword) {
		startComm(context, userAccount, userPassword); // 启动 网络程序
	}

	public boolean isConnectIM() {
		if (gCommThread != null && gCommThread.isAlive()) {
			return true;
		} else {
			return false;
		}
	}

	public void leaveIM() {
		stopComm(); // 关闭网络
	}

	// 发送消息包
	private void handleSendPacket(OutPacket oPacket) {
		// The content is replaced with its Base64 form before sending. With no thread running, the
		// packet is encoded and then dropped.
		oPacket.setCnt(Base64.encode(oPacket.getCnt()));
		if (gCommThread != null) {
			gCommThread.send(oPacket);
		}
	}

	// 使用消息包接收的消息，并调用接口，发送到平台
	private void handleRecvPacket(InPacket inPacket) {
		if (inPacket.getCmd().equals("Login")) {
			// An Err of "0" means success; any other value reports "no".
			if (!inPacket.getErr().equals("0")) {
				mGMI.getMessageInfo_Login("no");
			} else {
				mGMI.getMessageInfo_Login("yes");
			}
		} else if (inPacket.getCmd().equals("Message")
				&& inPacket.getType().equals("M")) {
			String strUID = inPacket.getUID();
			if (!strUID.equals("")) {
				// 发送消息包到应用程序
				try {
					// Carriage returns are stripped from the decoded text. Any exception from
					// decoding or from the listener is swallowed, and the packet is still stored
					// and signalled below.
					messages.removeAllElements();
					inPacket.setCnt(Base64.decode(inPacket.getCnt()));
					inPacket.setCnt(inPacket.getCnt().replace("\r", ""));
					messages.add(inPacket.getCnt().replace("\r", ""));
					mGMI.getMessageInfo_GetMessage(messages);

				} catch (Exception e) {
				}

				GlobalData.addPacket(inPacket);
				// 通知该用户对应的处理句柄
				Handler remoteHnd = GlobalData.getHandler(strUID);
				if (remoteHnd != null) {
					// The message carries only what = 1 and no packet; the packet itself is held
					// in GlobalData.
					Message msg = new Message();
					msg.what = 1;
					remoteHnd.sendMessage(msg);
				}
			}
		}
	}

	// 启动程序的网络通信服务
	private void startComm(Context context, String strUID, String strPwd) {
		String memberUrl = UrlControlUtil.getInstance(context).getMemberUrl();
		try {
			// Any exception while creating or starting the thread is swallowed, so isConnectIM
			// then reports on whatever gCommThread still refers to.
			gCommThread = new CommThread(gHandler, memberUrl, SERVER_PORT,
					strUID, strPwd);
			gCommThread.start();
		} catch (Exception e) {

		}
	}

	// 关闭程序的网络通信服务
	private void stopComm() {
		if (gCommThread != null) {
			try {
				gCommThread.setStop();
				// After asking the thread to stop, this polls every 200 ms and gives up after
				// three polls (about 600 ms), then interrupts it. The reference is cleared either
				// way.
				int nTimeCount = 0;
				while (gCommThread.isAlive()) {
					Thread.sleep(200);
					nTimeCount = nTimeCount + 1;
					if (nTimeCount > 2) {
						break;
					}
				}
				gCommThread.interrupt();
			} catch (Exception e) {

			}
			gCommThread = null;
		}
	}

}
