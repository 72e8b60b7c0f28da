/*
 * Screen for changing the camera's Wi-Fi name and password. Both text fields are filtered as they
 * are typed, and checkEditText validates the input. The modify button then sends the new values
 * through H264Activity._fpv and shows a success toast at once. Separately, a successful SSID reply
 * in upData starts ConnectWifiThread, which keeps enabling a network configuration every second.
 * Meanwhile WifiConnectChangedReceiver waits for a connection whose SSID equals the new name and
 * posts MSG_CHANGE_WIFI_SUCCESS. The handler then stops the thread and copies the new values into
 * the fields and the shared camera info.
 */
package com.elvivia.haisi.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tornerio.fragments.NotificationFragment;
import com.elvivia.haisi.R;
import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.contants.Config;
import com.elvivia.haisi.control.ClientController;
import com.elvivia.haisi.control.TachControl;
import com.elvivia.haisi.control.WifiHandle;
import com.elvivia.haisi.util.JsonUtil;
import com.elvivia.haisi.util.Log;
import com.elvivia.haisi.util.StringUtil;
import com.elvivia.haisi.view.DialogView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改wifi 名称和密码
 */
public class ChangeWifiActivity extends FragmentActivity implements View.OnClickListener,
		ClientController {
	private final static String TAG = "CWifiActivity";
	private Context context;
	private LinearLayout backLayout;
	private TachApplication tachApp;
	/**
	 * Handler codes that only need to be distinct. A reply that upData does not map keeps what at
	 * 0, and no case here handles 0.
	 */
	protected static final int MSG_CHANGE_WIFI_SUCCESS = 8;
	protected static final int MSG_CMD_REQ_NET_SSID = 4;// 获取通信配置摄像头SSID
	protected static final int MSG_CMD_REQ_NET_SSID_FAIL = 5;// 获取通信配置摄像头SSID失败
	protected static final int MSG_CMD_REQ_NET_PASSWORD = 6;// 获取通信配置摄像头PAWD
	protected static final int MSG_CMD_REQ_NET_PASSWORD_FAIL = 7;// 获取通信配置摄像头PAWD失败

	private static final int MSG_CONNECT_SUCCESS = 0;
	private static final int MSG_CONNECT_FAIL = 1;
	protected static final int MSG_TCP_FAIL_RECEIVE = 9;// tcp接收不到后的消息:设备无响应

	private Button modifyBtn;
	private EditText nameEt, oldPasswordEt, newPasswordEt;
	private String name, oldPassword, newPassword;
	private NotificationFragment notificationFragment;// dialog的等待效果
	private TachControl tachControl; // to internet
	private IntentFilter filter;
	private boolean onTop;
	private WifiHandle wifiHandle;
	/**
	 * isReConnect arms the receiver. It is set when an SSID change reply succeeds and cleared once
	 * the new network is seen.
	 */
	private boolean isReConnect = false, isChangeName = false,
			isChangePassword = false;
	private WifiConnectChangedReceiver wifiReceiver; // wifi重新连接后的广播
	private ConnectWifiThread connectWifiThread;
	/**
	 * Cipher type of the camera's current Wi-Fi. It is looked up once in onCreate and reused when
	 * building the configuration for the new name.
	 */
	private int currentWifiType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_wifi);
		context = this;
		tachApp = TachApplication.getInstance();
		tachApp.addActivity(this);
		tachControl = TachControl.getControl(this);
		// filter
		filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		wifiReceiver = new WifiConnectChangedReceiver(); // 连接改变广播接收者
		// 获取wifi操作类
		wifiHandle = WifiHandle.getInstance(getApplicationContext());
		// Registered in onCreate and unregistered in onDestroy, so the receiver keeps listening
		// while the activity is paused.
		registerReceiver(wifiReceiver, filter); // 注册广播接收者

		initView();

		// 得到加密方式
		currentWifiType = wifiHandle.getCipherType(tachApp.getCameraInfo()
				.getWifiName());
	}

	public void initView() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		nameEt = (EditText) findViewById(R.id.et_name);
		nameEt.addTextChangedListener(new SearchWather(nameEt));
		oldPasswordEt = (EditText) findViewById(R.id.old_password_et);
		newPasswordEt = (EditText) findViewById(R.id.new_password_et);
		newPasswordEt.addTextChangedListener(new SearchWather(newPasswordEt));
		modifyBtn = (Button) findViewById(R.id.modify_btn);
		modifyBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		nameEt.setText(tachApp.getCameraInfo().getWifiName());
		// init client controller
		tachControl.setClientController(this);
		onTop = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		onTop = false;
		// Leaving the screen stops any reconnect loop. Clearing isConnecting ends the while loop,
		// and interrupt cuts short its one-second sleep.
		if (connectWifiThread != null) {
			connectWifiThread.isConnecting = false;
			connectWifiThread.interrupt();
			connectWifiThread = null;

		}
		dismissDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销广播
		unregisterReceiver(wifiReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			onBackPressed();
			break;
		case R.id.modify_btn:
			if (checkEditText()) {
				showDialog();
				// The text is read again from the fields; checkEditText has just stored the same
				// strings in name and newPassword.
				connetWifiThread(nameEt.getText().toString(), newPasswordEt
						.getText().toString());

			}

			break;

		}
	}

	public void showDialog() {

	}

	public void dismissDialog() {
		if (notificationFragment != null) {

			notificationFragment.dismiss();
			notificationFragment = null;
		}

	}

	/**
	 * Returns true only when both passwords have at least 8 characters, the two password fields
	 * match, and the name or password differs from the cached camera values. For example, with
	 * stored name Cam and password abcdefgh, entering Cam and abcdefgh in both fields shows the
	 * no-need toast and returns false, while entering Cam2 passes.
	 */
	public boolean checkEditText() {
		boolean flag = false;

		// name, oldPassword and newPassword are filled as a side effect; the success handler later
		// copies them into the camera info.
		name = nameEt.getText().toString();

		oldPassword = oldPasswordEt.getText().toString();
		newPassword = newPasswordEt.getText().toString();

		Log.d(TAG, "checkEditText" + name + "////"
				+ tachApp.getCameraInfo().getWifiName());
		if (newPassword.length() < 8 || oldPassword.length() < 8) {

			Toast.makeText(this,
					getText(R.string.check_password_number),
					Toast.LENGTH_SHORT).show();
			return flag;
		}
		if (newPassword.length() < 8 || oldPassword.length() < 8) {

			Toast.makeText(this,
					getText(R.string.check_password_number),
					Toast.LENGTH_SHORT).show();

		}else if (!oldPassword.equals(newPassword)) {
			DialogView.showToast(this,
					getText(R.string.entered_passwords_differ),
					Toast.LENGTH_SHORT);
		} else {
			// A change is needed if either the name or the password differs from the cached camera
			// info.
			if (newPassword
					.equals(tachApp.getCameraInfo().getWifiPassword())
					&& nameEt.getText().toString()
							.equals(tachApp.getCameraInfo().getWifiName())) {
				DialogView.showToast(this,
						getText(R.string.dont_need_modify),
						Toast.LENGTH_SHORT);

			} else {
				flag = true;
			}
		}
		return flag;
	}
	/** 
	* <p>过滤特殊字符</p> 
	*/ 
	public static String stringFilter(String editable) throws PatternSyntaxException {
		// Every character outside this bracket class of letters, digits and listed symbols is
		// deleted. For example, typing "my cam" leaves "mycam", since space is not in the class.
		String regEx = "[^a-zA-Z0-9!#$%&'()*+-_,./:;<=>?@|{}^~]";
		Pattern p = Pattern.compile(regEx);
		Log.e(TAG,  p+"");
		Matcher m = p.matcher(editable);
		return m.replaceAll("").trim();
		
	}
/**
 * 修改wifi 的SSID和Password
 * @param ssid
 * @param password
 */
	public void connetWifiThread(String ssid, String password) {
		 // Both values are sent in one call with a null third argument. The success toast then
		 // shows straight away without waiting for any reply, with 500 passed as its duration.
		 H264Activity._fpv.setWiFiParam(ssid, password, null);
		 DialogView.showToast(context, getResources().getString(R.string.modify_successfully), 500);
	}

	/**
	 * 开启线程与服务器连接进行
	 * @param cmd
	 */
	public void startTcpThread(final int cmd, final String value) {
		// Any waiting dialog is closed before sending. The outcome returns only as
		// MSG_CONNECT_SUCCESS or MSG_CONNECT_FAIL, and only the failure has a case in the handler.
		dismissDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// assemble cmd for sending
				String sendStr = JsonUtil.creatJson(cmd, value);
				handler.sendEmptyMessage(tachControl.testCmd((sendStr)) ? MSG_CONNECT_SUCCESS
						: MSG_CONNECT_FAIL);
			}
		}).start();
	}

	/*
	 * 主线程更新UI
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_TCP_FAIL_RECEIVE:

				Log.d(TAG, " MSG_TCP_FAIL_RECEIVE");
				break;// tcp接收不到

			// A successful SSID reply starts the reconnect loop with the current field text and
			// the cached cipher type, and arms the receiver through isReConnect.
			case MSG_CMD_REQ_NET_SSID:// 修改WiFi名称
				Log.d(TAG, "connectWifiThread.start");
				isReConnect = true;
				connectWifiThread = new ConnectWifiThread(nameEt.getText()
						.toString(), newPasswordEt.getText().toString(),
						currentWifiType);
				connectWifiThread.start();
				break;

			case MSG_CMD_REQ_NET_PASSWORD:// 修改password

				break;
			case MSG_CMD_REQ_NET_PASSWORD_FAIL:
				Toast.makeText(
						ChangeWifiActivity.this,
						getResources().getString(R.string.change_fail)
								+ msg.arg1, Toast.LENGTH_SHORT).show();
				break;
			case MSG_CONNECT_FAIL:
				// A failed send clears both change flags and shows the server-respond toast.
				isChangeName = isChangePassword = false;
				Toast.makeText(
						ChangeWifiActivity.this,
						getResources().getString(R.string.server_respond),
						Toast.LENGTH_SHORT).show();
				break;
			// Posted by the receiver once the phone is back on a network named name. The
			// old-password field is set to the new password so a later change starts from it.
			case MSG_CHANGE_WIFI_SUCCESS:
				Log.i(TAG, "MSG_CHANGE_WIFI_SUCCESS");
				if (connectWifiThread != null) {
					connectWifiThread.isConnecting = false;
					connectWifiThread.interrupt();
					connectWifiThread = null;
				}
				dismissDialog();
				nameEt.setText(name);
				oldPasswordEt.setText(newPassword);
				newPasswordEt.setText(newPassword);
				tachApp.getCameraInfo().setWifiName(name);
				tachApp.getCameraInfo().setWifiPassword(newPassword);
				Toast.makeText(ChangeWifiActivity.this,
						getResources().getString(R.string.modify_successfully),
						Toast.LENGTH_SHORT).show();
				break;

			}

		}

	};

	/**
	 * 解析服务器返回的数据
	 */
	@Override
	public void upData(String recevice) {
		Log.d(TAG, "upData:" + recevice);
		// A literal marker string, not JSON, means no reply arrived; it is handled before parsing.
		if (recevice.equals("tcp_fail_receive")) {

			handler.sendEmptyMessage(MSG_TCP_FAIL_RECEIVE);
			return;
		}

		try {

			JSONObject jsonObject = new JSONObject(recevice);

			int cmd = Integer.valueOf(jsonObject.getString("CMD"));
			int result = Integer.valueOf(jsonObject.getString("RESULT"));

			// CMD is used as an ordinal index into SEQ_CMD, so it must lie within that enum's
			// range.
			Config.SEQ_CMD seq = Config.SEQ_CMD.values()[cmd];// define which action doing
			Message msg = handler.obtainMessage();
			switch (seq) {
			case CMD_REQ_NET_SSID:// 修改WiFi名称
				// RESULT 0 posts the success code. For example, a password reply with RESULT 2
				// posts MSG_CMD_REQ_NET_PASSWORD_FAIL, and that toast appends 2 to the change-fail
				// text.
				msg.what = (result == 0) ? MSG_CMD_REQ_NET_SSID
						: MSG_CMD_REQ_NET_SSID_FAIL;
				break;
			case CMD_REQ_NET_PASSWORD:// 修改WiFi密码
				msg.what = (result == 0) ? MSG_CMD_REQ_NET_PASSWORD
						: MSG_CMD_REQ_NET_PASSWORD_FAIL;
				break;
			default:
				break;
			}
			msg.arg1 = result;// pass the result to main thread
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only after isReConnect was set, and only on a CONNECTED state whose SSID, after
	 * StringUtil.getSSID, equals the name stored by checkEditText. Any other connection leaves
	 * isReConnect set, so later broadcasts are still checked.
	 */
	public class WifiConnectChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo networkInfo = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (isReConnect) { // 重新连接后
					if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {// 连接成功
						String ssidName = StringUtil.getSSID(wifiHandle
								.getWifiInfo().getSSID().toString());
						if (ssidName.equals(name)) {
							isReConnect = false;
							handler.sendEmptyMessage(MSG_CHANGE_WIFI_SUCCESS);
						}
					}
				}
			}
		}
	}

	class ConnectWifiThread extends Thread {
		private String ssid;
		private String password;
		private int type;
		private boolean isConnecting;

		public ConnectWifiThread(String ssid, String password, int type) {
			this.ssid = ssid;
			this.password = password;
			this.type = type;
			this.isConnecting = true;
		}

		public void run() {
			// oldName is read once, before the loop, so every pass looks for the configuration of
			// the network the phone was on when the thread started.
			String oldName = wifiHandle.getWifiInfo().getSSID().toString();
			WifiConfiguration wifiConfig = wifiHandle.createWifiInfo(ssid,
					password, type);
			while (isConnecting) {
				if (wifiHandle.getWifiManager().getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
					WifiConfiguration tempConfig = wifiHandle
							.WifiConfigIsExsits(oldName);
					// An existing configuration for oldName supplies its networkId. Otherwise the
					// configuration built for the new SSID and password is added, and its id is
					// used.
					int netID = (tempConfig != null) ? tempConfig.networkId
							: wifiHandle.addNetworkWcg(wifiConfig);

					Log.d(TAG, "enable:"
							+ wifiHandle.enableNetworkWcg(netID) + " "
							+ wifiConfig.SSID + " " + type);
					// The enable is retried about once a second until isConnecting is cleared. An
					// interrupt only ends the sleep early; the flag check is what ends the loop.
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	class SearchWather implements TextWatcher {
		private EditText editText;

		public SearchWather(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Writing the filtered text back triggers this callback again, but that second pass
			// finds nothing to remove, so it stops there. The cursor is then moved to the end of
			// the new text.
			String  editable = editText.getText().toString();	
			String str = stringFilter(editable.toString());
			if(!editable.equals(str)){
			    editText.setText(str);
			    //设置新的光标所在位置  
			    editText.setSelection(str.length()); 
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}
}
