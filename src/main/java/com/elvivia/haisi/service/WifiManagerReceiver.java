/*
 * Joins one given Wi-Fi network and reports the outcome. registerWifiReceiver must run first,
 * because it creates the handler and a receiver for network state changes. startConnectWifi, or
 * reconnectionWifi after showDialog, runs ConnectWifiThread, which repeatedly enables the
 * network's configuration. When a CONNECTED broadcast shows the target SSID, the handler stops the
 * thread, saves the network through WifiDao if asked, and tears everything down with
 * unregisterReceiver. If the thread's passes run out while Wi-Fi is on, the handler shows a
 * failure toast and tears down the same way.
 */
package com.elvivia.haisi.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.tornerio.fragments.NotificationFragment;
import com.elvivia.haisi.R;
import com.elvivia.haisi.app.H264Activity;
import com.elvivia.haisi.app.WifiActivity;
import com.elvivia.haisi.control.WifiHandle;
import com.elvivia.haisi.db.WifiDao;
import com.elvivia.haisi.model.WifiBean;
import com.elvivia.haisi.util.Log;
import com.elvivia.haisi.util.SharedPreferencesUtil;
import com.elvivia.haisi.util.StringUtil;

/**
 * 监听wifi的状态
 */
public class WifiManagerReceiver {
	
	private static final String TAG = "WifiManagerReceiver";

	private static final int MSG_WIFI_CONNECT_FAIlURE = 0;
	private static final int MSG_WIFI_CONNECT_SUCCESS = 1;
	private static final int MSG_WIFI_ADD_SATISFY = 2;
	
	private WifiManagerHandler wifiManagerHandler;
	
	public WifiConnectChangedReceiver wifiReceiver;

	private ConnectWifiThread connectWifiThread;

	/**
	 * Static, so it is replaced each time any instance registers.
	 */
	public static IntentFilter filter;
	
	private String wifiname;
	private String password;
	private int currentWifiType = 0;
	private WifiHandle wifiHandle;
	private NotificationFragment notificationFragment;
	private Context context;
	private WifiBean wifiBean;
	private WifiDao wifiDao;
	
	/**
	 * Gates success detection in the receiver. startConnectWifi and showDialog set it, success
	 * clears it, and reconnectionWifi does not set it.
	 */
	private boolean isReConnect = false;
	/**
	 * When true, a successful connection is saved to WifiDao and the WifiActivity list if that
	 * SSID is not already stored.
	 */
	private boolean isAddData = false;

    private boolean run = true;


	public WifiManagerReceiver(String wifiname, String password,
			int currentWifiType, WifiHandle wifiHandle, boolean isAddData, Context context) {
		super();
		this.wifiname = wifiname;
		this.password = password;
		this.currentWifiType = currentWifiType;
		this.wifiHandle = wifiHandle;
		this.isAddData = isAddData;
		this.context = context;
	}
	
	/**
	 * 开始连接wifi，可选显示连接提示框
	 */
	public void startConnectWifi(boolean isShowDialog){
		isReConnect = true;
		connectWifiThread = new ConnectWifiThread();
		connectWifiThread.start();
		if(isShowDialog){
			notificationFragment = new NotificationFragment();
			notificationFragment.setContent(R.string.connect_wifi);
			notificationFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
			// The cast requires context to be a FragmentActivity whenever a dialog is requested.
			notificationFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "fix_type");
		}
		
		Log.e(TAG, currentWifiType+"");
	}
	/**
	 * 显示连接wifi的提示框
	 */
	public void showDialog(boolean isShowDialog){
		// Shows the same dialog as startConnectWifi and arms success detection, but starts no
		// thread; reconnectionWifi can supply one.
		isReConnect = true;
		if(isShowDialog){
			notificationFragment = new NotificationFragment();
			notificationFragment.setContent(R.string.connect_wifi);
			notificationFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
			notificationFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "fix_type");
		}
		
		Log.e(TAG, currentWifiType+"");
	}
	/**
	 * 连接wifi
	 * 
	 */
	public class ConnectWifiThread extends Thread {
		
		public boolean isConnecting = true;
		
		@Override
		public void run() {
			
			// Built once from the current name, password and cipher type, so a change made by
			// reconnectionWifi takes effect only in a new thread.
			WifiConfiguration wifiConfig = wifiHandle.createWifiInfo(wifiname, password, currentWifiType);
			int i = 0;
			boolean isOK = false;
			while (isConnecting) {
				
				// The loop makes at most 16 passes, with i running from 0 to 15. A pass sleeps one
				// second only when Wi-Fi is enabled, so with Wi-Fi off the passes end almost at
				// once.
				if(i>15){
					break;
				}
				
				Log.e(TAG, "wifiname:"+wifiname);

				if(wifiHandle.getWifiManager().getWifiState() == WifiManager.WIFI_STATE_ENABLED){
					// Reuses the network ID of a saved configuration for this SSID and adds the
					// new configuration only when none exists.
					WifiConfiguration tempConfig = wifiHandle.WifiConfigIsExsits(wifiname);
					int netID;
					if(tempConfig != null){
						netID = tempConfig.networkId;
					}else{
						netID = wifiHandle.addNetworkWcg(wifiConfig);
					}
					
					// isOK holds only the latest pass's result; the loop keeps going after success
					// until the handler clears isConnecting.
					isOK = wifiHandle.enableNetworkWcg(netID);
					Log.e(TAG, "All:" + isOK +" "+ wifiConfig.SSID+ " "+ currentWifiType+netID);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
				
				i++;
				Log.e(TAG, i+"");
			}
			
			// Failure is reported only when the passes ran out, the last enable failed and Wi-Fi
			// is on; otherwise the thread ends silently.
			if(i >= 15 && !isOK){
				isConnecting = false;
				interrupt();
				Log.e(TAG, i+"停止");
				if(wifiHandle.isWifiOpen()){
					wifiManagerHandler.sendEmptyMessage(MSG_WIFI_CONNECT_FAIlURE);
				}
			}
		}
	}
	
	public void registerWifiReceiver() {
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, normally the main thread.
		wifiManagerHandler = new WifiManagerHandler();
		// A second call keeps the existing receiver but replaces the handler.
		if(wifiReceiver == null){
			filter = new IntentFilter();
			// This action string is WifiManager.NETWORK_STATE_CHANGED_ACTION, whose broadcasts
			// carry the NetworkInfo read by the receiver.
			filter.addAction("android.net.wifi.STATE_CHANGE");
			wifiReceiver = new WifiConnectChangedReceiver();
			context.registerReceiver(wifiReceiver, filter);
		}
		
		Log.e(TAG, currentWifiType+"");
	}

	/**
	 * Each step checks for null first, so a repeated call only repeats the dialog dismissal.
	 */
	public void unregisterReceiver() {
        Log.e("test","unregisterReceiver");
        if (wifiReceiver != null) {
            context.unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
        if (wifiBean != null && wifiDao != null) {
            wifiBean = null;
            wifiBean = null;
        }
        if (wifiManagerHandler != null) {

            wifiManagerHandler = null;
        }
        if (connectWifiThread != null) {
            // Clearing isConnecting and interrupting ends the connect loop at its next check; an
            // interrupted sleep is caught, and the loop then exits.
            connectWifiThread.isConnecting = false;
            connectWifiThread.interrupt();
            connectWifiThread = null;
        }
        dismissDialog();

    }

    public void dismissDialog(){
        Log.e("test","dismissDialog");
        run = false;
        if (notificationFragment != null) {
            notificationFragment.dismiss();
            notificationFragment = null;
        }
    }
	class WifiManagerHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_WIFI_CONNECT_FAIlURE:
                Log.e("test","MSG_WIFI_CONNECT_FAIlURE");
                // unregisterReceiver below dismisses again, and that second call finds no dialog.
                dismissDialog();

				unregisterReceiver();
				Toast.makeText(context, R.string.wificonnect_failure, Toast.LENGTH_SHORT).show();

				break;
			case MSG_WIFI_CONNECT_SUCCESS:
                // Cleared first so that further CONNECTED broadcasts are ignored while teardown
                // runs.
                isReConnect = false;
                Log.e("test","连接成功");
				if(connectWifiThread != null){
                    dismissDialog();
					Log.e("WeChatShareUtilpicPath", "");
					connectWifiThread.isConnecting = false;
					connectWifiThread.interrupt();
					connectWifiThread = null;
				}
				// A network joined from the nearby list is saved once and shown under saved networks.
				wifiDao = WifiDao.getInstance(context);
				if (isAddData && !wifiDao.find(wifiname)) {
					wifiBean = new WifiBean(wifiname, password, currentWifiType);
					wifiDao.add(wifiBean);
					WifiActivity.wifiBeans.add(wifiBean);
					WifiActivity.notifyData();
				}

				unregisterReceiver();
				break;
				
			default:
				break;
			}
		}
	}
	
	class WifiConnectChangedReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("android.net.wifi.STATE_CHANGE")){
				// 连上目标wifi时通知连接成功
				
				NetworkInfo netWorkInfo = intent
	                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				Log.e(TAG, "WifiConnectChangedReceiver:"+netWorkInfo.getState().toString());
				// Success needs isReConnect, a CONNECTED state and the current SSID, after
				// StringUtil.getSSID, equal to wifiname.
				if (isReConnect && netWorkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
					String ssid = StringUtil.getSSID(wifiHandle.getWifiInfo().getSSID().toString());
					if(ssid.equals(wifiname)){
						wifiManagerHandler.sendEmptyMessage(MSG_WIFI_CONNECT_SUCCESS);
					}
				}
			}		
		}
	}
	/**
	 * 重连wifi
	 */
	public void reconnectionWifi() {
		// Retargets this instance to the saved network and restarts the connect thread. It is
		// skipped while sharing or when no SSID or password is saved.
		String ssid = SharedPreferencesUtil.getSSID(context);
		String ssidPassword = SharedPreferencesUtil.getWifiPassword(context);
		if (ssid != null && ssidPassword != null && !H264Activity.isEnterShare) {
			int currentWifiType = wifiHandle.getCipherType(ssid);
			this.wifiname = ssid;
			this.password = ssidPassword;
			this.currentWifiType =  currentWifiType;
			// 已启动的线程不能再次start，先停掉旧线程再新建
			if (connectWifiThread != null) {
				connectWifiThread.isConnecting = false;
				connectWifiThread.interrupt();
			}
			connectWifiThread = new ConnectWifiThread();
			connectWifiThread.start();
			
		}
	}
}
