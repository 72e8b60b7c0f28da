/*
 * Wraps a connectivity broadcast receiver for a FragmentActivity. start registers the receiver for
 * connectivity-change broadcasts and stop unregisters it. On each broadcast it logs whether mobile
 * and Wi-Fi are connected. If either one is, it asks NetUtil to check that the network can
 * actually be reached and logs the result.
 */
package com.tornerio.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;

import com.tornerio.utils.LogUtil;
import com.tornerio.utils.NetUtil;

public class NetWorkListener {

    private FragmentActivity context;
    private BroadcastReceiver connectionReceiver;
    private Handler handler;

    private ConnectivityManager connectMgr = null;

    private static boolean show = false;

    public interface Handler {
        void process();
    }


    public NetWorkListener(FragmentActivity context) {
        this.context = context;
    }

    public void registerNetWorkEnableListener(Handler handler) {
        this.handler = handler;
    }

    /**
     * Each call creates and registers a fresh receiver and overwrites the field, and stop later
     * unregisters whatever the field holds.
     */
    public void start() {
        connectionReceiver = new MyConnectionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(connectionReceiver, intentFilter);
    }

    public void stop() {
        // The guard keeps a stop without a prior start from passing null to unregisterReceiver.
        if (connectionReceiver != null) {
            context.unregisterReceiver(connectionReceiver);
        }
    }

    private class MyConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //检查网络连接
            connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Both lookups use the per-type API, and the device counts as online if either network
            // reports connected.
            NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            LogUtil.LogI("wifi:" + wifiNetInfo.isConnected());
            LogUtil.LogI("mobile:" + mobNetInfo.isConnected());

            if (!mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {
                LogUtil.LogI("unconnect");

            } else {
                LogUtil.LogI("network");
                // A connected interface does not prove the network can be reached, so
                // NetUtil.netWorkEnable checks it and reports back through PingResult.
                NetUtil.netWorkEnable(new NetUtil.PingResult() {
                    @Override
                    public void process(boolean result) {
                        if (result) {
                            LogUtil.LogI("网络可用");
                        } else {
                            LogUtil.LogI("网络不可用");
                        }
                    }
                });

            }
        }
    }
}
