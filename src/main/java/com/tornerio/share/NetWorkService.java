/*
 * Runs as a started service that listens for connectivity broadcasts from onCreate until
 * onDestroy. On each broadcast it logs the mobile and Wi-Fi states. When either is connected, it
 * asks NetUtil to check the network and posts the outcome to netHandler: MSG_NET_AVAILABLE carries
 * the active NetworkInfo, and MSG_NET_DISABLED carries nothing. When Wi-Fi is connected it also
 * starts a timer that turns the Wi-Fi signal strength into a level from 1 to 5 and passes it to
 * H264Activity. Finally it asks a live H264Activity to refresh its preview.
 */
package com.tornerio.share;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.tornerio.utils.LogUtil;
import com.tornerio.utils.NetUtil;
import com.elvivia.haisi.app.H264Activity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 网络连接信息监听服务
 */

public class NetWorkService extends Service {
    public static final String TAG = "NetWorkService";
    private static final int MSG_NET_AVAILABLE = 0;
    private static final int MSG_NET_DISABLED = 1;
    private ConnectivityManager connectMgr = null;
    private Handler handler;

    private WifiManager wifiManager = null;
    private WifiInfo wifiInfo = null;

    /**
     * Set to true or false from the Wi-Fi state on every connectivity broadcast.
     */
    public static boolean isconnectWifi = false;

    private int level;
    /**
     * The no-argument constructor binds this handler to the looper of the thread that creates the
     * service, so check results arriving on any thread are handled there; both handled cases end
     * without further action.
     */
    private android.os.Handler netHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message message) {

            switch (message.what) {
                case MSG_NET_AVAILABLE:
                    NetworkInfo networkInfo = (NetworkInfo) message.obj;
                    break;
                case MSG_NET_DISABLED:
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered once per service instance here rather than in onStart, and unregistered in
        // onDestroy.
        registerReceiver(mReceiver, mFilter);

        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
    }


    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // 手机网络
            final NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI); // 无线网络

            // The active network is captured here and later attached to MSG_NET_AVAILABLE, which
            // is why it is final: the anonymous callbacks below must capture it.
            final NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
            Log.e(TAG, "mReceiver");
            // getNetworkInfo returns null for a network type the device does not support, and in
            // that case this branch falls back to Wi-Fi alone.
            if (mobNetInfo != null) {

                // Either network being connected is enough to start the reachability check.
                if (!mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {
                    LogUtil.LogI(TAG + "unconnect");
                    LogUtil.LogI(TAG + "unconnect -- mobNetInfo ");
                } else {
                    LogUtil.LogI(TAG + "network");
                    LogUtil.LogI(TAG + "network -- mobNetInfo");
                    NetUtil.netWorkEnable(new NetUtil.PingResult() {
                        @Override
                        public void process(boolean result) {
                            if (result) {
                                Message msg = netHandler.obtainMessage();
                                msg.what = MSG_NET_AVAILABLE;
                                msg.obj = networkInfo;
                                netHandler.sendMessage(msg);
                                LogUtil.LogI("网络可用");
                            } else {
                                netHandler.sendEmptyMessage(MSG_NET_DISABLED);
                                Log.e(TAG, "网络不可用");
                            }
                        }
                    });
                }
            }else {
                if (!wifiNetInfo.isConnected()) {
                    LogUtil.LogI(TAG + "unconnect");
                    LogUtil.LogI(TAG + "unconnect -- wifiNetInfo");
                } else {
                    LogUtil.LogI(TAG + "network");
                    LogUtil.LogI(TAG + "network -- wifiNetInfo");
                    NetUtil.netWorkEnable(new NetUtil.PingResult() {
                        @Override
                        public void process(boolean result) {
                            if (result) {
                                Message msg = netHandler.obtainMessage();
                                msg.what = MSG_NET_AVAILABLE;
                                msg.obj = networkInfo;
                                netHandler.sendMessage(msg);
                                LogUtil.LogI("网络可用");
                            } else {
                                netHandler.sendEmptyMessage(MSG_NET_DISABLED);
                                Log.e(TAG, "网络不可用");
                            }
                        }
                    });
                }
            }

            // Each broadcast that finds Wi-Fi connected creates a new Timer, which first fires
            // after 1000 ms and then every 5000 ms.
            if(wifiNetInfo.isConnected() == true){
                LogUtil.LogI(TAG + "wifiNetInfo.isConnected() == true");
                isconnectWifi = true;
                Timer mTimer = new Timer();

                mTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        wifiInfo = wifiManager.getConnectionInfo();
                        // getRssi gives the signal strength in dBm, where values nearer 0 mean a
                        // stronger signal.
                        level = wifiInfo.getRssi();

                        // Level 1 is the strongest: 0 to -50 gives 1, -51 to -70 gives 2, -71 to
                        // -80 gives 3, and -81 to -100 gives 4. Anything above 0 or below -100
                        // gives 5. For example, -65 fails the first test, passes the second and
                        // sends 2.
                        if (level <= 0 && level >= -50) {
                            H264Activity.wifilevelChangeListener(1);
                        } else if (level < -50 && level >= -70) {
                            H264Activity.wifilevelChangeListener(2);

                        } else if (level < -70 && level >= -80) {
                            H264Activity.wifilevelChangeListener(3);
                        } else if (level < -80 && level >= -100) {
                            H264Activity.wifilevelChangeListener(4);
                        } else {
                            H264Activity.wifilevelChangeListener(5);
                        }
                    }
                }, 1000, 5000);

            } else {
                isconnectWifi = false;
            }

            // Runs on every broadcast, whether connected or not, but only while a live activity is
            // exposed through the static field.
            if (H264Activity.h264Activity != null) {
                H264Activity.h264Activity.callRefreshPreview();
            }

        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public interface Handler {
        void process();
    }

    public void registerNetWorkEnableListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the receiver to null after unregistering keeps a second onDestroy from
        // unregistering it again.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

}
