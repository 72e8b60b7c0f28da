/*
 * Watches system Wi-Fi broadcasts and records the latest state as "AVAILABLE", "CLOSE" or "OPEN".
 * The constructor builds the filter, and registerWifiReceiver attaches the inner receiver to the
 * given context so onReceive can update wifistate. When Wi-Fi turns off in sharing mode without
 * reconnect mode, ShareProcesser.process() runs if mobile data is on. When Wi-Fi turns on in
 * reconnect mode, a WifiManagerReceiver is started for the saved network and this listener
 * unregisters itself.
 */
package com.elvivia.haisi.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.tornerio.utils.NetUtil;
import com.tornerio.utils.ShareProcesser;
import com.elvivia.haisi.app.H264Activity;
import com.elvivia.haisi.control.WifiHandle;
import com.elvivia.haisi.util.Log;
import com.elvivia.haisi.util.SharedPreferencesUtil;

/**
 * 监听wifi的状态
 */
public class ListenerisOpenWifiReceiver {

    /**
     * Null until the first matching broadcast arrives; Wi-Fi states other than enabled or disabled
     * leave it unchanged.
     */
    private String wifistate;
    private Context context;
    private WifiHandle wifiHandle;

    private boolean isreconnectionWifi = false;// wifi开启时是否重连

    private IntentFilter mFilter;

    /**
     *
     * @param isreconnectionWifi
     *            wifi开启时是否重连
     */
    public ListenerisOpenWifiReceiver(Context context, WifiHandle wifiHandle,
                                      boolean isreconnectionWifi) {
        this.isreconnectionWifi = isreconnectionWifi;
        this.context = context;
        this.wifiHandle = wifiHandle;
        mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    }

    /**
     * 注册广播监听
     */
    public void registerWifiReceiver() {
        context.registerReceiver(wifiReceiver, mFilter);
    }

    /**
     * 取消广播监听
     */
    public void unregisterWifiReceiver() {
        // Must follow registerWifiReceiver: Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered, and reconnectionWifi may already have
        // removed it.
        context.unregisterReceiver(wifiReceiver);
    }

    public String getWifistate() {
        return wifistate;
    }

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,
                              Intent intent) {
            if (intent.getAction().equals(
                    WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                wifistate = "AVAILABLE";
            } else if (intent.getAction().equals(
                    WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // A missing extra defaults to disabled, so such a broadcast is handled as Wi-Fi
                // being closed.
                int state = intent.getIntExtra(
                        WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_DISABLED);
                if (state == WifiManager.WIFI_STATE_DISABLED) {
                    wifistate = "CLOSE";
                    System.out.println("系统关闭wifi");
                    // Runs only in sharing mode when this listener is not meant to reconnect; the
                    // mobile-data check then decides whether ShareProcesser runs.
                    if (H264Activity.isEnterShare && !isreconnectionWifi) {
                        boolean isMobileOpen = NetUtil.getMobileDataStatus("getMobileDataEnabled", context);
                        if (isMobileOpen) {
                            ShareProcesser.process();
                            Log.e("accessToken", "进入分享");
                        }
                    }

                } else if (state == WifiManager.WIFI_STATE_ENABLED) {
                    System.out.println("系统开启wifi");
                    wifistate = "OPEN";
                    if (isreconnectionWifi) {
                        reconnectionWifi();
                    }
                }
            }
        }
    };

    /**
     * 重连wifi
     */
    private void reconnectionWifi(){
        String ssid = SharedPreferencesUtil.getSSID(context);
        String ssidPassword = SharedPreferencesUtil.getWifiPassword(context);
        if (ssid != null && ssidPassword != null) {
            int currentWifiType = wifiHandle.getCipherType(ssid);
            // isAddData is false, so the reconnected network is not added to the saved list again.
            WifiManagerReceiver wr = new WifiManagerReceiver(ssid,
                    ssidPassword, currentWifiType, wifiHandle, false,
                    context);
            // Register before starting: registerWifiReceiver creates the handler that both the
            // connect thread's failure message and the success broadcast post to.
            wr.registerWifiReceiver();
            wr.startConnectWifi(true);
            // After the hand-off this listener stops receiving, so each registration triggers at
            // most one reconnect.
            unregisterWifiReceiver();// 取消wifi监听
        }
    }
}
