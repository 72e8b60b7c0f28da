/*
 * Keeps one process-wide controller that starts TcpService and passes connection checks, closing
 * and command sends to the TcpService instance handed in through setTcpClient. Until that instance
 * is set, every check returns false and entry starts the service.
 */
package com.elvivia.haisi.control;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elvivia.haisi.service.TcpService;

public class TachControl {

	private static final String TAG = "TachTcpControl";

	private ClientController clientController;

	private Context context;

	/**
	 * 单例模式
	 */
	private static TachControl controlSingleton;

	/**
	 * tcp通讯 代码片段
	 */
	private TcpService tcpClient;

	/**
	 * 单例模式
	 */
	public static TachControl getControl(Context context) {
		// Only the first caller's context is stored; later calls return the same instance whatever
		// context they pass.
		if (controlSingleton == null) {
			controlSingleton = new TachControl(context);
		}
		return controlSingleton;
	}

	public ClientController getClientController() {
		return clientController;
	}

	public void setClientController(ClientController clientController) {
		this.clientController = clientController;
	}

	public TachControl(Context context) {
		super();
		this.context = context;

	}

	public void entry() {
		Log.d(TAG, "entry ");
		// The service is started only while no TcpService has been attached, so calling entry
		// after setTcpClient does nothing.
		if (tcpClient == null) {
			Log.d(TAG, "startService ");
			context.startService(new Intent(context, TcpService.class));
		}
	}

	/***
	 * 连接状态判断
	 * 
	 * @return
	 */
	public boolean isConnect() {
		Log.d(TAG, "isConnect ");
		boolean flag = false;
		if (null != tcpClient) {
			Log.d(TAG, "isConnetSocket () ");
			flag = tcpClient.isConnect();
		}
		return flag;
	}

	/***
	 * 连接状态判断
	 * 
	 * @return
	 */
	public boolean isConnectSocket() {
		Log.d(TAG, "isConnectSocket ");
		boolean flag = false;
		if (null != tcpClient) {
			Log.d(TAG, "isConnetSocket () ");
			flag = tcpClient.isConnetSocket();
		}
		return flag;
	}
	/***
	 * 关闭连接
	 */
	public void close() {
		Log.d(TAG, "isConnect ");
		if (null != tcpClient) {
			Log.d(TAG, "isConnetSocket () ");
			tcpClient.close();
		}
	}




	public TcpService getTcpClient() {
		return tcpClient;
	}

	public void setTcpClient(TcpService tcpClient) {
		Log.e(TAG, "setTcpClient");
		this.tcpClient = tcpClient;
	}

	public boolean testCmd(String cmd) {
		Log.e(TAG, "testCmd");
		boolean sendTCP = false;
		// Without an attached service the command is not sent and false is returned.
		if (null == tcpClient) {
			return false;
		}
		sendTCP = tcpClient.sendTCP(cmd);
		return sendTCP;
	}

}
