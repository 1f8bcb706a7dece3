package com.quaneza.hackhome.utils;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.Socket;

/**
 * buf_size is 1048576 bytes (1 MiB) and file_buf_size is 1024 bytes (1 KiB).
 */
public class BaseThread extends Thread {
	// 连接缓冲区大小
	public static final int buf_size = 1048576;
	// 文件读写缓冲区大小
	public static final int file_buf_size = 1024;
	// 服务器端口
	public static final int SERVER_POST = 39220;
	
	// 字符串编码
	public static final String UTF_8 = "utf-8";
	
	/**
	 * 判断socket是否已经断开了
	 * @param socketServer 需要判断的socket对象
	 * @return  true 已经断开，false为连接
	 */
	protected boolean isConnectionClose(Socket socketServer) {
		// 判断socket是否断开该状态不能通过socket.isConnected()来检测
		// 向socket发送紧急数据，如果失败了那么就表示socket断开了，会抛出IO异常。
		try {
			// Sends one byte of TCP urgent data, and any IOException counts as closed. A live peer
			// may read that byte inline.
			socketServer.sendUrgentData(0);
			return false;
		} catch (IOException e) {
			return true;
		}
	}
	
	/**
	 * 通过handler发送消息
	 * @param handler 消息发送到达的handler
	 * @param what 消息what值
	 * @param obj 消息的obj
	 */
	protected void sendMessage(Handler handler, int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		// handler must not be null. The message is handled on the handler's looper thread.
		handler.sendMessage(msg);
	}
	
	/**
	 * 通过handler发送消息
	 * @param handler 消息发送到达的handler
	 * @param what 消息what值
	 * @param arg1 消息的arg1
	 * @param arg2 消息的arg2
	 */
	protected void sendMessage(Handler handler, int what, int arg1, int arg2) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		handler.sendMessage(msg);
	}
}
