package com.tornerio.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NetUtil {
	/**
	 * The host that stands for "the internet", with its port; the system properties
	 * "haisi.ping.host" and "haisi.ping.port" point it elsewhere (e.g. a server on this machine).
	 */
	private static final String PING_HOST = "haisi.ping.host";
	private static final String PING_PORT = "haisi.ping.port";
	private static final int PING_TIMEOUT = 3000;

	public interface PingResult {
		/** Called on the checking thread, not the main thread. */
		void process(boolean result);
	}

	/**
	 * Checks off the main thread whether the internet answers: a connection to the ping host
	 * within 3 s counts as yes. The result goes to pingResult.
	 */
	public static void netWorkEnable(final PingResult pingResult) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String host = System.getProperty(PING_HOST, "www.google.com");
				int port = Integer.parseInt(System.getProperty(PING_PORT, "80"));
				boolean result = false;
				Socket socket = new Socket();
				try {
					socket.connect(new InetSocketAddress(host, port), PING_TIMEOUT);
					result = true;
				} catch (IOException e) {
					LogUtil.LogE("ping " + host + ":" + port + " " + e);
				} finally {
					try {
						socket.close();
					} catch (IOException e) {
					}
				}
				pingResult.process(result);
			}
		}).start();
	}

	/**
	 * Calls the named getter of ConnectivityManager (e.g. "getMobileDataEnabled"); false when it
	 * cannot be called.
	 */
	public static boolean getMobileDataStatus(String getterName, Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Method method = cm.getClass().getMethod(getterName);
			return (Boolean) method.invoke(cm);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean isPackageInstalled(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
