/*
 * Screen with a Wi-Fi on/off switch and three collapsible sections: a default network entry, a
 * list of nearby scan results, and a list of networks stored through WifiDao. onCreate loads scan
 * results, drops any whose SSID equals the SSID saved in preferences, builds both adapters and
 * binds the views. onResume registers a receiver for scan-result and Wi-Fi-state broadcasts, and
 * onPause unregisters it. The receiver forwards each broadcast as a message to a Handler, which
 * refreshes the nearby list or enables or disables the sections on the main thread. Tapping a
 * network starts a connection through WifiManagerReceiver, either directly, with a stored
 * password, or after a password dialog.
 */
package com.elvivia.haisi.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tornerio.fragments.ConnectWifiFragment;
import com.tornerio.fragments.NotificationFragment;
import com.elvivia.haisi.R;
import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.control.WifiHandle;
import com.elvivia.haisi.db.WifiDao;
import com.elvivia.haisi.model.WifiBean;
import com.elvivia.haisi.service.WifiManagerReceiver;
import com.elvivia.haisi.util.AnimUtil;
import com.elvivia.haisi.util.Log;
import com.elvivia.haisi.util.SharedPreferencesUtil;
import com.elvivia.haisi.view.BaseHolder;
import com.elvivia.haisi.view.ConnectWifiHolder;
import com.elvivia.haisi.view.MyAdapter;
import com.elvivia.haisi.view.NearbyWifiHolder;

import java.util.List;

/**
 * 
 * @todo wifi连接类
 */
public class WifiActivity extends FragmentActivity implements View.OnClickListener {
	private static final String TAG = "WifiFragmentActivity";

	/**
	 * Message codes that wifiReceiver posts to handler; each one maps to one case in
	 * handleMessage.
	 */
	private static final int MSG_SCAN_RESULTS_AVAILABLE_ACTION = 0;
	private static final int MSG_WIFI_STATE_DISABLED = 1;
	private static final int MSG_WIFI_STATE_ENABLED = 2;
	private TachApplication tachApp;
	/**
	 * Static reference to the instance, set in onCreate.
	 */
	public static WifiActivity wifiActivity;
	private WifiManagerReceiver rfr;
	public static WifiHandle wifiHandle;
	public static LayoutInflater inflater;
	public static WifiDao wifidao;
	/**
	 * SSID of the current connection as reported by WifiHandle, read once in onCreate.
	 */
	public static String wifiname;
	private static ConnectWifiFragment connectWifiFragment;
	private WifiManagerReceiver wifiManagerReceiver;
	private static NotificationFragment notificationFragment;

	/**
	 * Section toggle flags: true means the next tap on that section expands it, false means it
	 * collapses it. Each click case flips its own flag after updating the views, and each recover
	 * method sets its flag back to true.
	 */
	private boolean isSelected1 = true;
	private boolean isSelected2 = true;
	private boolean isSelected3 = true;
	/**
	 * Tracks whether Wi-Fi is on; the switch handler reads it to choose open or close, and it is
	 * updated in onResume and checkWifiUI.
	 */
	private boolean isCheckBt = false;

	private LinearLayout connectedWifiLayout;
	private LinearLayout nearWifiLayout;

	private LinearLayout defaultWifiLayout;
	private LinearLayout bottom_layout_weight;
	private LinearLayout backLayout;
	private ImageView connected_wifi_arrow_iv;
	private ImageView default_wifi_arrowiV;
	private ImageView near_wifi_arrowiv;
	private ImageView aviation_control_iv;
	private ImageView scan_img;
	private ImageView wifiStateImg;
	/**
	 * Layout params for the bottom area, built in setWeight: weight 1 while the default section is
	 * expanded, weight 2 otherwise.
	 */
	private LinearLayout.LayoutParams paramsWeight1;
	private LinearLayout.LayoutParams paramsWeight2;
	public static ListView wifi_listview1;
	private ListView wifi_listview2;
	/**
	 * Stored networks from WifiDao; row positions in wifi_listview2 index into this list.
	 */
	public static List<WifiBean> wifiBeans = null;
	private LinearLayout aviation_controlLayout;
	private TextView aviation_controlTV;
	/**
	 * Scan results without the saved SSID; row positions in wifi_listview1 index into this list,
	 * so it must be replaced together with the adapter data.
	 */
	public static List<ScanResult> scanResultList = null;

	private NearbyWifiAdapter nearbyWifiAdapter;
	private static ConnectWifiAdapter connectWifiAdapter;
	private IntentFilter mFilter;
	/**
	 * Cipher type of the network entered in the password dialog, looked up just before connecting.
	 */
	private int currentWifiType = 0;
	private TextView wifiStatTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi);
		tachApp = TachApplication.getInstance();
		tachApp.addActivity(this);
		wifiActivity = WifiActivity.this;
		wifiHandle = WifiHandle.getInstance(wifiActivity);// 实例化wifi工具类
		//过滤已保存的SSID
		scanResultList = wifiHandle.getScanResultList();
		String wifiName = SharedPreferencesUtil.getSSID(wifiActivity);
		// Removes every entry whose SSID equals the saved one; i is stepped back after each
		// removal because the next element shifts into the same index. With [A, S, S, B] and saved
		// S, both S entries are removed at index 1 in turn, leaving [A, B].
		for(int i=0;i<scanResultList.size();i++){
			if(scanResultList.get(i).SSID.equals(wifiName)){
				scanResultList.remove(i);
				i--;
			}
		}
		inflater = LayoutInflater.from(this);// 实例化infalter
		wifiname = wifiHandle.getWifiInfo().getSSID().toString();
		wifidao = WifiDao.getInstance(wifiActivity);
		// Built before initView and initData because initData attaches this adapter to
		// wifi_listview1.
		nearbyWifiAdapter = new NearbyWifiAdapter(scanResultList);
		initView();
		initListener();
		initData();
		// 广播过滤器
		mFilter = new IntentFilter();
		// The filter is only registered in onResume, so the receiver runs only while the screen is
		// in the foreground.
		mFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with unregisterReceiver in onPause so each registration is balanced.
		registerReceiver(wifiReceiver, mFilter);
		// Reads the actual Wi-Fi state, since it may have changed while the screen was paused.
		isCheckBt = wifiHandle.isWifiOpen();
		if (isCheckBt) {
			wifiStateImg.setImageResource(R.drawable.butn_open);
		} else {
			wifiStateImg.setImageResource(R.drawable.butn_close);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any dialog owned by a connection attempt before the screen leaves the foreground;
		// rfr comes from the password dialog, wifiManagerReceiver from list taps and the default
		// entry.
		if (wifiManagerReceiver != null) {
			wifiManagerReceiver.dismissDialog();
		}
		if (rfr != null) {
			rfr.dismissDialog();
		}
		// 取消广播注册
		unregisterReceiver(wifiReceiver);
	}

	/**
	 * 
	 * @todo 初始化控件
	 */
	private void initView() {
		bottom_layout_weight = (LinearLayout) findViewById(R.id.bottom_layout_weight);
		aviation_controlTV = (TextView) findViewById(R.id.aviation_control_tv);
		aviation_control_iv = (ImageView) findViewById(R.id.aviation_control_iv);
		aviation_controlLayout = (LinearLayout) findViewById(R.id.aviation_control_Layout);
		aviation_controlLayout.setOnClickListener(this);
		default_wifi_arrowiV = (ImageView) findViewById(R.id.default_wifi_arrow_iv);
		near_wifi_arrowiv = (ImageView) findViewById(R.id.Select_near_wifi_arrow_iv);
		scan_img = (ImageView) findViewById(R.id.scan_img);
		connected_wifi_arrow_iv = (ImageView) findViewById(R.id.connected_wifi_arrow_iv);

		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		defaultWifiLayout = (LinearLayout) findViewById(R.id.default_wifi_layout);
		defaultWifiLayout.setOnClickListener(this);
		nearWifiLayout = (LinearLayout) findViewById(R.id.select_near_wifi_Layout);
		nearWifiLayout.setOnClickListener(this);
		connectedWifiLayout = (LinearLayout) findViewById(R.id.connected_wifi_layout);
		connectedWifiLayout.setOnClickListener(this);
		wifi_listview1 = (ListView) findViewById(R.id.wifi_list1);
		wifi_listview2 = (ListView) findViewById(R.id.wifi_list2);
		wifiStateImg = (ImageView) findViewById(R.id.wifi_state_img);
		wifiStatTv = (TextView) findViewById(R.id.wifi_state_tv);
		// Must run before any click case or recover method uses paramsWeight1 or paramsWeight2.
		setWeight();
	}

	/**
	 * 
	 * @todo 初始化数据
	 */
	public void initData() {
		if (scanResultList != null && scanResultList.size() >= 0) {
			wifi_listview1.setAdapter(nearbyWifiAdapter);
		}
		// Reloads the stored networks and creates a fresh adapter, so calling initData again
		// replaces the list shown in wifi_listview2.
		wifiBeans = wifidao.getAll();
		Log.e("wifilist", wifiBeans.toString());
		connectWifiAdapter = new ConnectWifiAdapter(wifiBeans);
		if (wifiBeans != null && wifiBeans.size() >= 0) {
			wifi_listview2.setAdapter(connectWifiAdapter);
		}
	}

	/**
	 * 
	 * @todo 设置listview点击事件
	 */
	private void initListener() {
		wifi_listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("position被点击", "" + position);
				// If tryConnection succeeds for this SSID, a receiver is created with no password
				// and cipher type 0 and shows its dialog; otherwise the password dialog is opened
				// for that SSID.
				if (wifiHandle.tryConnection(scanResultList.get(position).SSID)) {
					wifiManagerReceiver = new WifiManagerReceiver(
							scanResultList.get(position).SSID, null, 0,
							wifiHandle, true, WifiActivity.this);
					wifiManagerReceiver.registerWifiReceiver();
					wifiManagerReceiver.showDialog(true);
				} else {
					showPasswordEt(scanResultList.get(position).SSID);
				}
			}
		});

		wifi_listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored entries already carry name, password and cipher type, so the connection
				// starts at once without asking the user.
				wifiManagerReceiver = new WifiManagerReceiver(
						wifiBeans.get(position).getName(), wifiBeans.get(
								position).getPassword(), wifiBeans
								.get(position).getType(), wifiHandle, false,
						WifiActivity.this);
				wifiManagerReceiver.registerWifiReceiver();
				wifiManagerReceiver.startConnectWifi(true);
			}
		});
		wifiStateImg.setOnClickListener(this);
	}

	/**
	 * 
	 * @todo 设置布局
	 * @param isChecked
	 */
	public void checkWifiUI(boolean isChecked) {
		// Called from handler when the system reports Wi-Fi enabled or disabled; it re-enables the
		// switch that the click case disabled and hides the status text shown while the change was
		// pending.
		Log.d(TAG, "checkWifiUI" + isChecked);
		isCheckBt = isChecked;
		wifiStateImg.setEnabled(true);
		wifiStatTv.setVisibility(View.INVISIBLE);
		if (isChecked) {
			defaultWifiLayout.setClickable(true);
			nearWifiLayout.setClickable(true);
			connectedWifiLayout.setClickable(true);
			wifiStateImg.setImageResource(R.drawable.butn_open);
		} else {
			wifiStateImg.setImageResource(R.drawable.butn_close);
			// With Wi-Fi off, every section is collapsed and made unclickable.
			recoverDefaultwifiUI();
			recoverSelectNearwifiUI();
			recoverConnectedWifiUI();
			defaultWifiLayout.setClickable(false);
			nearWifiLayout.setClickable(false);
			connectedWifiLayout.setClickable(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:// 标题栏后退
			// Clears the preference flag before going back; onBackPressed checks the same flag
			// again afterwards.
			if (SharedPreferencesUtil.getreturnH264Activity(wifiActivity)) {
				Log.e("", "已经执行"
						+ SharedPreferencesUtil
								.getreturnH264Activity(wifiActivity));
				SharedPreferencesUtil
						.SetreturnH264Activity(wifiActivity, false);
			}
			onBackPressed();

			break;
		case R.id.wifi_state_img:
			// The switch and all sections stay disabled until the state-change broadcast arrives
			// and checkWifiUI enables them again.
			wifiStateImg.setEnabled(false);
			if (!isCheckBt) {
				wifiHandle.openWifi();
				// Marks all three sections as collapsed so the first tap after Wi-Fi comes on
				// expands them.
				isSelected3 = isSelected2 = isSelected1 = true;
			} else {
				wifiHandle.closeWifi();
				recoverDefaultwifiUI();
				recoverSelectNearwifiUI();
				recoverConnectedWifiUI();
			}
			wifiStatTv.setVisibility(View.VISIBLE);
			defaultWifiLayout.setClickable(false);
			nearWifiLayout.setClickable(false);
			connectedWifiLayout.setClickable(false);
			// isCheckBt is unchanged here, so the image still shows the old state until the
			// broadcast updates it.
			wifiStateImg
					.setImageResource(isCheckBt ? R.drawable.butn_open
							: R.drawable.butn_close);
			break;

		// 布局1---开始
		case R.id.default_wifi_layout:
			// Opening the default section collapses the other two and stops the scan animation.
			isSelected3 = isSelected2 = true;
			scan_img.clearAnimation();
			recoverSelectNearwifiUI();
			recoverConnectedWifiUI();
			defaultWifiLayout.setSelected(isSelected1);
			bottom_layout_weight
					.setLayoutParams(isSelected1 ? paramsWeight1 : paramsWeight2);
			default_wifi_arrowiV
					.setImageResource(isSelected1 ? R.drawable.arrow_white_below
							: R.drawable.arrow_src_right);
			aviation_controlLayout.setVisibility(isSelected1 ? View.VISIBLE
					: View.GONE);
			aviation_control_iv.setVisibility(isSelected1 ? View.VISIBLE
					: View.GONE);
			// Shows the camera's Wi-Fi name when the application has camera info with a name,
			// otherwise the disconnected text.
			if (tachApp.getCameraInfo() != null
					&& tachApp.getCameraInfo().getWifiName() != null) {
				aviation_controlTV.setText(tachApp.getCameraInfo()
						.getWifiName());
			} else {
				aviation_controlTV.setText(getResources().getString(
						R.string.connection_disconnected));
			}
			isSelected1 = isSelected1 ? false : true;

			break;
		// 布局1---结束

		// 点击飞行控制
		case R.id.aviation_control_Layout:
			// Connects with the SSID and password stored in preferences and the cipher type looked
			// up by WifiHandle; nothing happens if either value is null.
			String wifiName = SharedPreferencesUtil.getSSID(wifiActivity);
			String wifiPassword = SharedPreferencesUtil
					.getWifiPassword(wifiActivity);

			if ((wifiName != null) && (wifiPassword != null)) {
				int currentWifiType = wifiHandle.getCipherType(wifiName);
				Log.e("wifiname", wifiName + wifiPassword + currentWifiType);
				wifiManagerReceiver = new WifiManagerReceiver(wifiName,
						wifiPassword, currentWifiType, wifiHandle, false,
						wifiActivity);
				wifiManagerReceiver.registerWifiReceiver();
				wifiManagerReceiver.startConnectWifi(true);
			}
			break;
		// 点击飞行控制---结束

		// 布局2---开始
		case R.id.select_near_wifi_Layout:
			// Expanding the nearby section starts a scan and a spinning icon; the scan-results
			// broadcast later stops the icon in scanWiifUI.
			if (isSelected2) {
				wifiHandle.startScan();
				scan_img.startAnimation(AnimUtil.getInstance(this)
						.getRotateExitAnim());
			} else {
				scan_img.clearAnimation();
			}
			recoverDefaultwifiUI();
			recoverConnectedWifiUI();
			near_wifi_arrowiv
					.setImageResource(isSelected2 ? R.drawable.arrow_white_below
							: R.drawable.arrow_src_right);
			wifi_listview1.setVisibility(isSelected2 ? View.VISIBLE
					: View.GONE);
			// While the nearby list is open, the stored-networks section and the bottom area are
			// hidden to give it the space.
			connectedWifiLayout.setVisibility(isSelected2 ? View.GONE
					: View.VISIBLE);
			bottom_layout_weight.setVisibility(isSelected2 ? View.GONE
					: View.VISIBLE);
			nearWifiLayout.setSelected(isSelected2);
			isSelected2 = isSelected2 ? false : true;
			break;
		// 布局2---结束

		// 布局3---开始
		case R.id.connected_wifi_layout:
			// Expanding the stored section collapses the default section but leaves the nearby
			// section as it is.
			scan_img.clearAnimation();
			defaultWifiLayout.setSelected(false);
			default_wifi_arrowiV.setImageResource(R.drawable.arrow_src_right);
			aviation_controlLayout.setVisibility(View.GONE);
			aviation_control_iv.setVisibility(View.GONE);
			isSelected1 = true;
			bottom_layout_weight.setVisibility(isSelected3 ? View.GONE
					: View.VISIBLE);
			connectedWifiLayout.setSelected(isSelected3);
			connected_wifi_arrow_iv
					.setImageResource(isSelected3 ? R.drawable.arrow_white_below
							: R.drawable.arrow_src_right);
			wifi_listview2.setVisibility(isSelected3 ? View.VISIBLE
					: View.GONE);
			isSelected3 = isSelected3 ? false : true;
			break;
		}
	}

	/**
	 * 
	 * @todo 搜索wifi界面
	 */
	public void scanWiifUI() {
		// Refreshes only when the nearby section is expanded (isSelected2 false); otherwise the
		// new results are not loaded.
		if (!isSelected2) {
			Log.d(TAG, "scanWiifUI");
			scan_img.clearAnimation();
			scanResultList = wifiHandle.getScanResultList();
			String wifiName = SharedPreferencesUtil.getSSID(wifiActivity);
			// Same SSID filtering as in onCreate.
			for(int i=0;i<scanResultList.size();i++){
				if(scanResultList.get(i).SSID.equals(wifiName)){
					scanResultList.remove(i);
					i--;
				}
			}
			// The adapter data and the static scanResultList are replaced together so tap
			// positions match the rows shown.
			nearbyWifiAdapter.setData(scanResultList);
			nearbyWifiAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 创建广播接收器
	 */
	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "wifiReceiver " + intent.getAction());
			// Forwards each broadcast to handler as a message instead of touching views here;
			// intermediate states such as enabling or disabling send nothing.
			if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
				handler.sendEmptyMessage(MSG_SCAN_RESULTS_AVAILABLE_ACTION);
			} else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				// Treated as disabled when the extra is missing.
				int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
				if (wifistate == WifiManager.WIFI_STATE_DISABLED) {
					System.out.println("系统关闭wifi");
					Log.i(TAG, "wifistate WIFI_STATE_  DISABLED");
					handler.sendEmptyMessage(MSG_WIFI_STATE_DISABLED);
				} else if (wifistate == WifiManager.WIFI_STATE_ENABLED) {
					System.out.println("系统开启wifi");
					Log.i(TAG, "wifistate WIFI_STATE_ENABLED");
					handler.sendEmptyMessage(MSG_WIFI_STATE_ENABLED);
				}
			}
		}
	};

	/**
	 * Created as an activity field on the main thread, so handleMessage runs there and may update
	 * views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SCAN_RESULTS_AVAILABLE_ACTION:
				Log.d(TAG, "MSG_SCAN_RESULTS_AVAILABLE_ACTION");
				scanWiifUI();
				break;
			case MSG_WIFI_STATE_DISABLED:
				Log.w(TAG, "msg.what MSG_WIFI_STATE_DISABLED ");
				checkWifiUI(false);
				break;
			case MSG_WIFI_STATE_ENABLED:
				Log.w(TAG, "msg.what MSG_WIFI_STATE_ENABLED ");
				checkWifiUI(true);
				break;
			default:
				break;
			}
		};
	};

	class NearbyWifiAdapter extends MyAdapter<ScanResult> {
		public NearbyWifiAdapter(List<ScanResult> data) {
			super(data);
		}

		@Override
		public BaseHolder<ScanResult> getHolder(int position) {
			// Returns a new NearbyWifiHolder for every position.
			return new NearbyWifiHolder();
		}
	}

	class ConnectWifiAdapter extends MyAdapter<WifiBean> {

		public ConnectWifiAdapter(List<WifiBean> data) {
			super(data);
		}

		@Override
		public BaseHolder<WifiBean> getHolder(int position) {
			// Finds the signal level by matching the stored name against scanResultList SSIDs; the
			// last match wins and 0 is used when none matches. For example, matches with levels
			// -70 then -55 give -55.
			int level = 0;
			WifiBean wifiBean = wifiBeans.get(position);
				for (int i = 0; i < scanResultList.size(); i++) {
					if (scanResultList.get(i).SSID
							.equals(wifiBeans.get(position).getName())) {
						level = scanResultList.get(i).level;
					}
				}
			return new ConnectWifiHolder(wifiBean, level);
		}

	}

	/**
	 * 
	 * @todo 通知数据更改
	 */
	public static void notifyData() {
		// Refreshes the stored-networks list without reloading from WifiDao; initData must have
		// created connectWifiAdapter first.
		connectWifiAdapter.notifyDataSetChanged();
	}

	/**
	 * @todo 设置动态布局权重比
	 */
	public void setWeight() {
		// Height 0 with a weight lets the parent LinearLayout share its space by weight, so
		// switching between weight 1 and 2 changes the bottom area's share.
		paramsWeight1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		paramsWeight1.weight = 1.0f;
		paramsWeight2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		paramsWeight2.weight = 2.0f;

	}

	/**
	 * 
	 * @todo 显示输入Wifi密码框
	 */
	public void showPasswordEt(String wifiname) {
		// A new dialog fragment each time; its confirm handler looks up the cipher type for the
		// entered SSID and starts the connection with the typed password.
		connectWifiFragment = new ConnectWifiFragment();
		connectWifiFragment.setContent(wifiname);
		connectWifiFragment.setStyle(DialogFragment.STYLE_NORMAL,
				R.style.Translucent_Origin);
		connectWifiFragment.setConfirmHandler(new ConnectWifiFragment.Handler() {
			@Override
			public void process(String wifiName, String wifiPassword) {
				currentWifiType = wifiHandle.getCipherType(wifiName);
				rfr = new WifiManagerReceiver(wifiName, wifiPassword,
						currentWifiType, wifiHandle, true, WifiActivity.this);
				rfr.startConnectWifi(true);
				rfr.registerWifiReceiver();
			}
		});
		connectWifiFragment.show(getSupportFragmentManager(), "fix_type");
	}

	/**
	 * 
	 * @todo 复位默认Wifi视图界面
	 */
	public void recoverDefaultwifiUI() {
		// Collapses the default section, returns the bottom area to weight 2 and sets isSelected1
		// so the next tap expands it.
		defaultWifiLayout.setSelected(false);
		bottom_layout_weight.setLayoutParams(paramsWeight2);
		default_wifi_arrowiV.setImageResource(R.drawable.arrow_src_right);
		aviation_controlLayout.setVisibility(View.GONE);
		aviation_control_iv.setVisibility(View.GONE);
		isSelected1 = true;
	}

	/**
	 * 
	 * @todo 复位附近Wifi视图界面
	 */
	public void recoverSelectNearwifiUI() {
		// Collapses the nearby list and shows again the stored-networks section and bottom area
		// that expanding it hid.
		nearWifiLayout.setSelected(false);
		near_wifi_arrowiv.setImageResource(R.drawable.arrow_src_right);
		wifi_listview1.setVisibility(View.GONE);
		bottom_layout_weight.setVisibility(View.VISIBLE);
		connectedWifiLayout.setVisibility(View.VISIBLE);
		isSelected2 = true;
	}

	/**
	 * 
	 * @todo 复位已连接过Wifi界面
	 */
	public void recoverConnectedWifiUI() {
		// Collapses the stored-networks list and sets isSelected3 so the next tap expands it.
		connectedWifiLayout.setSelected(false);
		wifi_listview2.setVisibility(View.GONE);
		connected_wifi_arrow_iv.setImageResource(R.drawable.arrow_src_right);
		isSelected3 = true;
	}

	@Override
	public void onBackPressed() {
		// Clears the return flag after the normal back handling.
		super.onBackPressed();
		if (SharedPreferencesUtil.getreturnH264Activity(wifiActivity)) {
			Log.e("", "已经执行"
					+ SharedPreferencesUtil.getreturnH264Activity(wifiActivity));
			SharedPreferencesUtil.SetreturnH264Activity(wifiActivity, false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the layout params, closes any notification dialog and unregisters the receiver
		// from the latest connection attempt started through wifiManagerReceiver.
		if (paramsWeight1 != null && paramsWeight2 != null) {
			paramsWeight1 = paramsWeight2 = null;
		}
		if (notificationFragment != null) {
			notificationFragment.dismiss();
			notificationFragment = null;
		}
		if (wifiManagerReceiver != null) {
			wifiManagerReceiver.unregisterReceiver();
			wifiManagerReceiver = null;
		}
	}

}
