/*
 * Dialog shown when no network suits sharing, offering three paths: cancel the share, switch to
 * mobile data, or open the Wi-Fi screen to reconnect. The constructor's context goes into a static
 * field that hasSimCard and every click handler use, so an instance must be built before
 * hasSimCard is called. Choosing mobile data turns Wi-Fi off, then either continues the share at
 * once if data is already on or opens system settings after setting ismobileNetwork.
 */
package com.tornerio.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornerio.utils.NetUtil;
import com.tornerio.utils.ShareProcesser;
import com.elvivia.haisi.R;
import com.elvivia.haisi.app.H264Activity;
import com.elvivia.haisi.app.WifiActivity;
import com.elvivia.haisi.control.WifiHandle;
import com.elvivia.haisi.util.SharedPreferencesUtil;

public class ShowNotShareNetworkFragment extends DialogFragment {
	private static Context context = null;
	private View root = null;
	private TextView tv_cancel, tv_exit_app;
	public static boolean exit = false;
	private TextView tv_open_obile;
	public static WifiHandle wifiHandle;
	private int text;
	private String sText;
	public static boolean ismobileNetwork = false;
	private TextView anew_saveTv;

	public ShowNotShareNetworkFragment(Context ctx) {
		context = ctx;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.show_notsharenetwork_fragment, container, false);
		init();
		setListener();
		// The string is applied after the resource id, so it wins when both are set.
		if (text != 0) {
			tv_exit_app.setText(text);
		}
		if (sText != null) {
			tv_exit_app.setText(sText);
		}
		return root;
	}

	public void setContent(int text) {
		this.text = text;
	}

	public void setContent(String text) {
		sText = text;
	}

	private void init() {
		tv_cancel = (TextView) root.findViewById(R.id.tv_notsharenetwork_cancel);
		tv_exit_app = (TextView) root.findViewById(R.id.tv_exit_app);
		tv_open_obile = (TextView) root.findViewById(R.id.tv_open_obile);
		anew_saveTv = (TextView) root.findViewById(R.id.anew_save_tv);
		// The WifiHandle comes from the stored static context and is exposed through a static
		// field.
		wifiHandle = WifiHandle.getInstance(context);
	}

	private void setListener() {
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears the share-in-progress flag before the activity refreshes its UI.
				H264Activity.isEnterShare = false;
				H264Activity.shareSucceedRefreshUi();
				dismiss();
			}
		});
		tv_open_obile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a SIM the tap does nothing and the dialog stays open.
				boolean simstate = hasSimCard();
				if (simstate) {
					boolean wifiOpen = wifiHandle.isWifiOpen();
					if (wifiOpen) {
						wifiHandle.closeWifi();
					}
					// Mobile data status is queried through NetUtil by the method name passed as a
					// string.
					boolean getMobileDataEnabled = NetUtil.getMobileDataStatus("getMobileDataEnabled", context);
					if (getMobileDataEnabled) {
						ShareProcesser.process();
					} else {
						Intent intent;
						// Above API 10 (Android 3.0 and later) the data roaming settings action is
						// used; older systems open the settings app's wireless screen by explicit
						// component.
						if (Build.VERSION.SDK_INT > 10) {//判读手机系统的版本  即API大于10 就是3.0或以上版本
							intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
						} else {
							intent = new Intent();
							ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
							intent.setComponent(component);
							intent.setAction("android.intent.action.VIEW");
						}
						// Set before leaving for the settings screen.
						ismobileNetwork = true;
						context.startActivity(intent);
					}
					// Reached in both the data-on and settings branches, so the dialog closes
					// either way once a SIM is present.
					dismiss();
				}
			}
		});
		anew_saveTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, WifiActivity.class);
				startActivity(intent);
				// Records that the Wi-Fi screen was entered from here, after starting it.
				SharedPreferencesUtil.SetreturnH264Activity(context, true);
				dismiss();
			}
		});
	}

	/**
	 * 检查手机上是否安装了SIM卡
	 */
	public static boolean hasSimCard() {
		// Every state other than ABSENT and UNKNOWN, including locked or not-ready states, counts
		// as a SIM being present.
		TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telMgr.getSimState();
		boolean result = true;
		switch (simState) {
			case TelephonyManager.SIM_STATE_ABSENT:
				result = false; // 没有SIM卡
				break;
			case TelephonyManager.SIM_STATE_UNKNOWN:
				result = false;
				break;
		}
		return result;
	}
}
