package com.elvivia.haisi.app;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.control.CRC16;
import com.control.FlyControlThread;
import com.fendavex.bean.ParamsBean;
import com.fendavex.bean.PlaneStatusBean;
import com.fendavex.fpv.EVFPV;
import com.fendavex.fpv.IEVFPV;
import com.fendavex.listener.IRespondListener;
import com.tornerio.share.NetWorkService;
import com.tornerio.threads.DelayThread;
import com.tornerio.utils.ConverterUtil;
import com.tornerio.utils.NetUtil;
import com.tornerio.utils.ShareProcesser;
import com.elvivia.haisi.R;
import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.codec.DecodeOut;
import com.elvivia.haisi.control.ShareUitlHandle;
import com.elvivia.haisi.control.TachControl;
import com.elvivia.haisi.control.WifiHandle;
import com.elvivia.haisi.model.ResponseInfo;
import com.elvivia.haisi.service.ListenerisOpenWifiReceiver;
import com.elvivia.haisi.service.WifiManagerReceiver;
import com.elvivia.haisi.util.Log;
import com.elvivia.haisi.util.SharedPreferencesUtil;
import com.elvivia.haisi.util.WakeLockUtil;
import com.elvivia.haisi.view.JoystickUpDownView;
import com.elvivia.haisi.view.TouchControlView;
import com.elvivia.haisi.wxapi.WXEntryActivity;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class H264Activity extends FragmentActivity implements View.OnClickListener, ShareUitlHandle, DecodeOut {
	public static H264Activity h264Activity;
	public static Context applicationContext;
	private static WifiHandle wifiHandle;
	private static ListenerisOpenWifiReceiver lop;
	public static IEVFPV _fpv = null;
	private String getssid;
	private DelayThread delayThread;
	private FlyControlThread flyControlThread;
	public static TachHandler tachHandler;
	public static int version;
	private Runnable runnable;
	private boolean scanResult = false;
	private ResponseInfo responseInfo = new ResponseInfo();

	public static int activityState = 0;

	public static boolean insCalib;
	public static boolean magXYCalib;
	public static boolean magZCalib;
	private static wifilevelChangeListenerHandler wifilevel;
	private static WifiManagerReceiver wmr;
	private static WifiManagerReceiver wr;
	public static boolean isShareOneOn = false;
	public static boolean isShareTwoOn = false;
	public static boolean inInstagramShare = false;
	private static int capacity = -1;
	private static int opticalQuality = -1;
	public static boolean isEnterShare = false;
	public static int calibProgress = 0;
	private static boolean hasData = false;

	private RelativeLayout bottom_layout;
	private LinearLayout cameraLayout;
	private Thread fullScreenThread;
	private RelativeLayout holdLayout;
	private JoystickUpDownView joystickUpDownView;
	private TextView light_tips;
	private LinearLayout ll_control_view;
	private RelativeLayout rl_lock_layout;
	private Intent scanIntent;
	private RelativeLayout top_layout;
	private TouchControlView touchLayout;
	private ImageView wifi_icon_iv;
	private int capture_pic_size = 0;
	private Animation animation = new AlphaAnimation(1.0f, 0.0f);
	public int brightFlay = 1;
	public boolean hardwareFlog = false;
	public boolean baroFlog = false;
	public boolean accFlog = false;
	public boolean opticalFlog = false;
	public boolean baroErrorFlog = false;
	public boolean accErrorFlog = false;
	public boolean magErrorFlog = false;
	public boolean opticalErrorFlog = false;
	public boolean ultrasonicErrorFlog = false;
	public boolean opticalQualityLow = false;
	private int batVal = 0;
	private int testBatVal = 0;
	private boolean lowBat = false;
	private boolean currOver = false;

	class wifilevelChangeListenerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				wifi_icon_iv.setImageResource(R.drawable.wifi_green_full);
				break;
			case 101:
				wifi_icon_iv.setImageResource(R.drawable.wifi_green);
				break;
			case 102:
				wifi_icon_iv.setImageResource(R.drawable.wifi_yellow);
				break;
			case 103:
				wifi_icon_iv.setImageResource(R.drawable.wifi_gules);
				break;
			case 104:
				wifi_icon_iv.setImageResource(R.drawable.wifi_ununited);
				break;
			}
		}
	}
	public static ExecutorService threadPool;//初始化线程
	private TachControl tachControl;
	private TachApplication tachApp;
	public static int flapsInching = 64;
	public static int elevatorINching = 64;

	private static boolean onTop = true;

	private TextView textView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("H264Activity", "onCreate():");
		ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		int MemoryClass = manager.getMemoryClass();
		int LargeMemoryClass = manager.getLargeMemoryClass();
		android.util.Log.e("H264Activity", "MemoryClass:" + MemoryClass + "MB,LargeMemoryClass:" + LargeMemoryClass + "MB");

		// The memory class is logged before super.onCreate, so only system services are used at
		// that point.
		super.onCreate(savedInstanceState);
		threadPool = Executors.newCachedThreadPool();
		version = android.os.Build.VERSION.SDK_INT;
		setContentView(R.layout.activity_main);
		h264Activity = this;
		applicationContext = getApplicationContext();
		textView = (TextView) findViewById(R.id.lat_test);
		light_tips = (TextView) findViewById(R.id.light_tips);
		wifiHandle = WifiHandle.getInstance(this);
		scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		// The calibration status is reset to 0 on every creation of this activity.
		SharedPreferencesUtil.setCalibrationStatus(this, 0);
		tachApp = TachApplication.getInstance();
		tachApp.addActivity(this);
		tachApp.setFullScreen(SharedPreferencesUtil.getFullScreen(this) == 1);
		tachApp.setSelf(SharedPreferencesUtil.getOnSelf(this));
		tachApp.setIndoor(false);
		tachApp.setNotHead(true);
		tachApp.setDelay(SharedPreferencesUtil.getDelay(this) == 1);

		tachControl = TachControl.getControl(this);
		tachHandler = new TachHandler();

		initView();
		setListener();
		startToGetOrientation();
		
		flapsInching = SharedPreferencesUtil.getAileron(this);
		elevatorINching = SharedPreferencesUtil.getLifting(this);
		
		animation.setDuration(700);// 设置动画持续时间
		animation.setInterpolator(new LinearInterpolator());// 设置插入器
		animation.setRepeatCount(Animation.INFINITE);// -1代表设置动画无限次循环
		animation.setRepeatMode(Animation.REVERSE);// 动画重复模式
		wifilevel = new wifilevelChangeListenerHandler();
		startService(new Intent(this, NetWorkService.class));

		delayThread = new DelayThread();
		delayThread.setHandler(tachHandler);
		delayThread.start();

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// The sound pool is created once per instance. The keys 1 to 5 are the sound ids that
		// callers use to pick a clip.
		if (soundPool == null) {
			soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
			soundPoolMap = new HashMap<Integer, Integer>();
			soundPoolMap.put(1, soundPool.load(h264Activity, R.raw.camera1, 1));
			soundPoolMap.put(2, soundPool.load(h264Activity, R.raw.battery, 1));
			soundPoolMap.put(3, soundPool.load(h264Activity, R.raw.temperature, 1));
			soundPoolMap.put(4, soundPool.load(h264Activity, R.raw.caution_weak, 1));
			soundPoolMap.put(5, soundPool.load(h264Activity, R.raw.lowpower, 1));
			Log.e("H264Activity", "soundPoolMap:" + soundPoolMap.get(1) + "、" + soundPoolMap.get(2)
							+ "、" + soundPoolMap.get(3) + "、" + soundPoolMap.get(4) + "、" + soundPoolMap.get(5));
		}
		_fpv = EVFPV.Create(EVFPV.FPV_TYPE_DIRECT);
		_fpv.Start(new IRespondListener() {
			@Override
			public void OnResult(String did, int result, Object data) {
				Log.i("H264Activity", "Start OnResult:" + result + " :" + data);
				// Setup commands are sent only when the start callback reports a live connection.
				if (_fpv.isConnected()) {
					Log.i("H264Activity", "FPV is Connected");

					_fpv.setTime();

					_fpv.setLight(0, brightFlay, 10000, brightFlay, null);

					_fpv.queryParams(new IRespondListener() {
						@Override
						public void OnResult(String did, int result, Object data) {
							// The parameter callback casts data straight to ParamsBean. The saved
							// SSID and password read by openWifiThread come from here.
							ParamsBean pb = (ParamsBean) data;
							Log.i("H264Activity", "Get Param:" + pb.toString());
							tachApp.getCameraInfo().setBrightness(pb.getBrightness());
							tachApp.getCameraInfo().setContrast(pb.getContrast());
							tachApp.getCameraInfo().setWifiName(pb.getWiFiName());
							tachApp.getCameraInfo().setWifiPassword(pb.getWiFiPWD());
							SharedPreferencesUtil.setSSID(h264Activity, pb.getWiFiName());
							SharedPreferencesUtil.setWifiPassword(h264Activity, pb.getWiFiPWD());
						}
					});
					Log.i("H264Activity", "_fpv.Start() -- OnResult()");
					// Message 4 is posted 500 ms after a connection, and onResume posts it the
					// same way when a preview is already running.
					tachHandler.sendEmptyMessageDelayed(4, 500);
				}
			}
		});

		_fpv.setSerialDataListener(new IRespondListener() {
			@Override
			public void OnResult(String did, int result, Object data) {
				byte[] buffer = (byte[]) data;
				Log.e("OnResult", "接收数据：" + ConverterUtil.bytes2Hex(buffer));
				response(CRC16.getResponseByte(responseInfo, buffer));
			}
		});

		_fpv.setPlaneStatusListener(new IRespondListener() {
			@Override
			public void OnResult(String did, int result, Object data) {
				PlaneStatusBean planeStatus = (PlaneStatusBean) data;
				Log.e("OnResult", "内存卡数据：" + planeStatus.getDisk_total() + "/" + planeStatus.getDisk_free());
				tachApp.getCameraInfo().setSdcardTotalSpace(planeStatus.getDisk_total());
				tachApp.getCameraInfo().setSdcardFreeSpace(planeStatus.getDisk_free());
				tachHandler.sendEmptyMessage(54);
				Log.e("H264Activity", "PlaneStatusListener");
				if (planeStatus.isResetting()) {
					Log.e("H264Activity", "PlaneStatusListener isResetting");

				}

			}
		});
		openWifiThread();

		flyControlThread = new FlyControlThread();
		flyControlThread.start();

		time.start();
		startFullScreenThread();
	}

	public void startFullScreenThread(){
		// The previous waiter is interrupted and dropped before a new one starts. Because the loop
		// swallows the interrupt, the old thread keeps polling until its own condition is met.
		if (fullScreenThread != null) {
			fullScreenThread.interrupt();
			fullScreenThread = null;
		}
		fullScreenThread = new Thread(){
			@Override
			public void run() {
				super.run();
				// Polls every 500 ms until the preview is running and a frame has arrived, then
				// goes full screen once and exits. An interrupt is caught inside the loop, so
				// interrupt() does not stop this thread.
				while (true) {
					Log.e("H264Activity", "fullScreen thread running");
					try {
						if (isPreviewing() && isHasData()){
							fullScreen();
							break;
						}
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		fullScreenThread.start();
	}

	public void openWifiThread() {
		if (!wifiHandle.isWifiOpen()) {
			wifiHandle.openWifi();
		}
		final String ssid = SharedPreferencesUtil.getSSID(this);
		getssid = wifiHandle.getssid();
		// Polling starts only when the current SSID differs from the saved one and no preview is
		// running. The platform returns the SSID wrapped in double quotes, so the saved value is
		// quoted before comparing.
		if (getssid != null && !getssid.equals("\"" + ssid + "\"") && !isPreviewing()) {
			runnable = new Runnable() {
				public void run() {
					// getssid is captured once and never refreshed inside the runnable. The loop
					// therefore ends only when the preview starts or a scan finds the saved SSID
					// and a reconnect is made.
					if (!getssid.equals("\"" + ssid + "\"") && !isPreviewing()) {
						// The runnable reposts itself first, so polling continues every 3.5
						// seconds. It is cancelled only after a successful reconnect.
						tachHandler.postDelayed(runnable, 3500);
						scanResult = wifiHandle.getScanResult(ssid);
						Log.e("runnable", "开始" + ssid);
						// Reconnecting is skipped while any share flow is active, so the phone is
						// not pulled back onto the camera network while an upload is in progress.
						if (scanResult && !isEnterShare && !isShareOneOn && !isShareTwoOn
								&& wifiHandle.isWifiOpen()) {
							reconnectionWifi(false);
							Log.e("runnable", "连接");
							tachHandler.removeCallbacks(runnable);
							scanResult = false;
						}
					}
				}
			};
			tachHandler.postDelayed(runnable, 3500);
		}

	}

	public void response(ResponseInfo responseInfo) {
		if (responseInfo != null) {
			// Message 26 is re-armed on every packet, so it fires only after 3 seconds with no
			// serial data. It works as a link-lost watchdog.
			if (tachHandler.hasMessages(26)){
				tachHandler.removeMessages(26);
			}
			tachHandler.sendEmptyMessageDelayed(26, 3000);
			// The low-quality flag is raised only on a transition from a positive value to zero or
			// below. The initial -1 never triggers it, and the flag is never cleared here.
			if (opticalQuality > 0 && responseInfo.getOpticalQuality() <= 0){
				opticalQualityLow = true;
			}
			opticalQuality = responseInfo.getOpticalQuality();
			// Battery readings are in hundredths of a volt (a reading of 385 becomes 3.85 V when
			// divided by 100 below). The first reading is taken only if it is above 325, so a
			// startup reading of zero or a sag leaves batVal at 0.
			if (batVal == 0 && responseInfo.getBatVal() > 325) {
				batVal = responseInfo.getBatVal();
			}else if (batVal - responseInfo.getBatVal() > 0 && batVal-responseInfo.getBatVal() <9){
				batVal = responseInfo.getBatVal();
			}
			testBatVal = responseInfo.getBatVal();
			capacity = vToPower(batVal /100f);
			insCalib = responseInfo.isInsCalib();
			magXYCalib = responseInfo.isMagXYCalib();
			magZCalib = responseInfo.isMagZCalib();
			lowBat = responseInfo.isLowBat();
			calibProgress = responseInfo.getCalibProgress();
			currOver = responseInfo.isCurrOver();

			baroErrorFlog = !(responseInfo.isBaroInitOk());
			accErrorFlog = !(responseInfo.isInsInitOk());
			magErrorFlog = !(responseInfo.isMagInitOk());
			ultrasonicErrorFlog = !(responseInfo.isUltrasonicInitOk());
			opticalErrorFlog = !(responseInfo.isOpticalInitOk());
			// When activityState is 3 (paused), the alert and status messages are not posted. The
			// flags above are still updated so they are current on resume.
			if (activityState != 3){
				// The hardware alert is sent only for errors whose matching acknowledged flag
				// (baroFlog, accFlog, opticalFlog) is still false. The magnetometer and ultrasonic
				// errors are not part of this check.
				if ((!baroFlog && baroErrorFlog) || (!accFlog && accErrorFlog) || (!opticalFlog && opticalErrorFlog)){
					tachHandler.sendMessage(tachHandler.obtainMessage(85,responseInfo));
					hardwareFlog = true;
				}
				if (lowBat || currOver || opticalQualityLow){
					tachHandler.sendMessage(tachHandler.obtainMessage(87,responseInfo));
				}
				tachHandler.sendMessage(tachHandler.obtainMessage(86,responseInfo));
			}
		}
	}

	public int vToPower(float vt){
		// Maps a cell voltage to a coarse percentage. For example, 3.85 V gives 90 and 3.70 V
		// gives 30. Anything at or below 3.4 V, including the 0 V seen before the first valid
		// reading, reports 5.
		return (vt>=3.9? 100:vt>3.84?90:vt>3.78?70:vt>3.72?50:vt>3.65?30:vt>3.6?20:vt>3.4?10:5);
	}

	@Override
	protected void onResume() {
		Log.v("H264Activity", "onResume():"+isShareOneOn);
		super.onResume();

		// hasData is cleared on every resume, so the full-screen waiter waits for fresh frames
		// after returning.
		hasData = false;
		tachApp.activityOnResume();
		onTop = true;
		activityState = 0;
		WakeLockUtil.acquire(this);
		Glide.with(this).resumeRequests();
		if (isLandscape()) {
			setLayoutEnabled(false);
			Log.e("H264Activity", "isConnected():"+ _fpv.isConnected());
			if (isPreviewing()){
				tachHandler.sendEmptyMessageDelayed(4, 500);
			}
			holdLayout.setVisibility(View.VISIBLE);
			setSDcardView();
			shareMediaDialog();
		}

		//回到应用刷新分享ui
		if (WXEntryActivity.iswechatshare) {
			isEnterShare = false;
			reconnectionWifi();
			shareSucceedRefreshUi();
			WXEntryActivity.iswechatshare = false;
		}
		if (NetWorkService.isconnectWifi && isPreviewing()) {
			wifi_icon_iv.setImageDrawable(getResources().getDrawable(R.drawable.wifi_green_full));
		} else{
			wifi_icon_iv.setImageDrawable(getResources().getDrawable(R.drawable.wifi_ununited));
		}

		//判断Instagram是否分享完成
		if (inInstagramShare) {
			Log.e("H264Activity", "Instagram分享完成");
			inInstagramShare = false;
			SharesucceedrefreshShareUi();
			if (!wifiHandle.isWifiOpen()) {
				wifiHandle.openWifi();
				if (lop == null) {
					lop = new ListenerisOpenWifiReceiver(h264Activity, wifiHandle,true);
					lop.registerWifiReceiver();
				}
				// If Wi-Fi had to be switched on after an Instagram share, the rest of resume is
				// skipped, including fullScreen(). The receiver registered here takes over from
				// that point.
				return;
			}
		}

		// twitter 分享视频
		if (issharetwittervideo) {
			getfilesize(MediaShare);
			issharetwittervideo = false;
		}

		// 分享
		if (ismobileNetwork && NetUtil.getMobileDataStatus("getMobileDataEnabled", h264Activity)) {
			ShareProcesser.process();
			ismobileNetwork = false;
		} else if (ismobileNetwork && !NetUtil.getMobileDataStatus("getMobileDataEnabled", h264Activity)) {
			ismobileNetwork = false;
			isEnterShare = false;

			if (!wifiHandle.isWifiOpen()) {
				wifiHandle.openWifi();
				if (lop == null) {
					lop = new ListenerisOpenWifiReceiver(h264Activity, wifiHandle,true);
					lop.registerWifiReceiver();
				}
				// Same early return as after an Instagram share: with mobile data off, Wi-Fi is
				// re-enabled and the rest of resume is left to the receiver.
				return;
			}
		}
		fullScreen();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d("H264Activity", "onWindowFocusChanged:" + hasFocus);
		if (hasFocus) {
			// activityState values used here: 0 resumed, 1 focused, 2 focus lost, 3 paused.
			if (activityState == 0){
			}
			activityState = 1;
		} else {
			activityState = 2;
		}
	}

	public boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.e("H264Activity", " onConfigurationChanged:" + newConfig.orientation);
	}
	@Override
	protected void onPause() {
		Log.v("H264Activity", "onPause()");

		super.onPause();
		tachApp.activityOnPause();

		if (wmr != null) {
			wmr.dismissDialog();
		}
		if (wr != null) {
			wr.dismissDialog();
		}

		WakeLockUtil.release();

		onTop = false;
		activityState = 3;

		if (isLandscape()) {

			// If the controls were hidden in full-screen mode, the pending hide (message 71) is
			// cancelled and every panel is restored. This way the activity returns with its
			// controls visible.
			if (bottom_layout.getVisibility() != View.VISIBLE){
				tachHandler.removeMessages(71);
				top_layout.clearAnimation();
				joystickUpDownView.clearAnimation();
				ll_control_view.clearAnimation();
				rl_lock_layout.clearAnimation();
				bottom_layout.clearAnimation();
				cameraLayout.clearAnimation();

				top_layout.setVisibility(View.VISIBLE);
				touchLayout.setVisibility(View.INVISIBLE);
				joystickUpDownView.setVisibility(View.VISIBLE);
				ll_control_view.setVisibility(View.VISIBLE);
				rl_lock_layout.setVisibility(View.VISIBLE);
				bottom_layout.setVisibility(View.VISIBLE);
				cameraLayout.setVisibility(View.VISIBLE);
			}
			// Recording and preview are stopped only in landscape, the layout where they run.
			stopRecord();
			previewStop();
			Log.e("H264Activity", "onPause dimissInitDialog");
			capture_pic_size = 0;
			hideTakePictureMemu();
		}

		tachHandler.removeMessages(71);
	}

	// 视频分享参数
	private static boolean issharetwittervideo = false;
	private static String MediaShare;
	public static boolean ismobileNetwork = false;
	public static long data = 0;

	private Vibrator vibrator;
	private SoundPool soundPool = null;
	private HashMap<Integer, Integer> soundPoolMap = null;

	// Posts a tick to the handler once per second
	Thread time = new Thread(new Runnable() {

		@Override
		public void run() {
			while (true) {
				// Message 11 is a one-second tick. This thread loops forever and swallows
				// interrupts, so it runs for the life of the process.
				tachHandler.sendEmptyMessage(11);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	});
}
