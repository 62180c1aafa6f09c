/*
 * Runs one TCP connection per thread. run() opens the socket, sends a Login packet and then posts
 * each received line as an InPacket until the stream ends, setStop is called or an I/O error
 * occurs. send can be called from other threads; it shares mWriter with run() and is synchronized
 * so that written lines never interleave.
 */
package com.zalrorix.rdbase.message.comm;

import android.os.Handler;

import com.zalrorix.rdbase.message.packet.InPacket;
import com.zalrorix.rdbase.message.packet.OutPacket;
import com.zalrorix.rdbase.message.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.URI;

// 与即时通讯服务器的连接: 连接后登录, 把收到的每个包以 what 1 交给处理句柄
public class CommThread extends Thread {

	private Handler mHandler;
	private String mHost;
	private int mPort;
	private String mUID;
	private String mPwd;
	private Socket mSocket = null;
	private Writer mWriter = null;
	/**
	 * volatile so that a setStop from another thread is seen by the read loop.
	 */
	private volatile boolean isStop = false;

	// host 可以是地址, 如 "http://127.0.0.1:18088/dns/member", 只取其中的主机名
	public CommThread(Handler handler, String host, int port, String uid,
			String pwd) {
		mHandler = handler;
		mHost = hostOf(host);
		mPort = port;
		mUID = uid;
		mPwd = pwd;
	}

	private static String hostOf(String url) {
		try {
			String host = new URI(url).getHost();
			if (host != null) {
				return host;
			}
		} catch (Exception e) {
		}
		return url;
	}

	@Override
	public void run() {
		try {
			mSocket = new Socket(mHost, mPort);
			mWriter = new OutputStreamWriter(mSocket.getOutputStream(), "UTF-8");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					mSocket.getInputStream(), "UTF-8"));
			// 登录, 密码与其他内容一样以Base64发送
			send(new OutPacket("Login", "", mUID, Base64.encode(mPwd)));
			String line;
			// readLine blocks, so isStop is checked only between lines. The socket close done by
			// setStop is what ends a blocked read.
			while (!isStop && (line = reader.readLine()) != null) {
				mHandler.obtainMessage(1, new InPacket(line)).sendToTarget();
			}
		} catch (IOException e) {
			// 连接失败或被关闭, 线程结束
		} finally {
			// Every exit path, including a failed connect, closes the socket.
			close();
		}
	}

	// 发送一个包, 内容应已是Base64
	public synchronized void send(OutPacket packet) {
		// Until run() has connected, and after a failed connect, mWriter is null and the packet is
		// dropped without error.
		if (mWriter == null) {
			return;
		}
		try {
			mWriter.write(packet.toLine() + "\n");
			mWriter.flush();
		} catch (IOException e) {
		}
	}

	// 停止: 关闭连接, run() 随之结束
	public void setStop() {
		isStop = true;
		close();
	}

	private void close() {
		try {
			if (mSocket != null) {
				mSocket.close();
			}
		} catch (IOException e) {
		}
	}
}
