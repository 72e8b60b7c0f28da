package com.elvivia.haisi.app;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tornerio.core.AppManager;
import com.tornerio.core.CountDownThread;
import com.tornerio.fragments.ExitFragment;
import com.tornerio.fragments.ShareDialogFragment;
import com.tornerio.fragments.ShareProgressbarDialogFragment;
import com.tornerio.fragments.ShowNotShareNetworkFragment;
import com.tornerio.listeners.LockViewTouchListener;
import com.tornerio.quequ.Mp4Queue;
import com.tornerio.quequ.PictureQueue;
import com.tornerio.share.NetWorkListener;
import com.tornerio.threads.DelayThread;
import com.tornerio.utils.ControlerUtil;
import com.tornerio.utils.FileUtil;
import com.tornerio.utils.LogUtil;
import com.tornerio.utils.NetUtil;
import com.elvivia.haisi.R;
import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.codec.DecodeOut;
import com.elvivia.haisi.control.ShareUitlHandle;
import com.elvivia.haisi.control.WifiHandle;
import com.elvivia.haisi.service.ListenerisOpenWifiReceiver;
import com.elvivia.haisi.service.WifiManagerReceiver;
import com.elvivia.haisi.twitter.TwitterShare;
import com.elvivia.haisi.util.Log;
import com.elvivia.haisi.util.MediaUtil;
import com.elvivia.haisi.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes one photo on a shake or a volume key, shows share dialogs, reconnects to the saved Wi-Fi
 * network after sharing, and checks calibration. Much of its state is static, so the static
 * helpers work through h264Activity and tachHandler; both must be set before any of those helpers
 * is called.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class H264Activity extends FragmentActivity implements View.OnClickListener, ShareUitlHandle, DecodeOut {
	private static String MediaShare;

	private boolean redRecord = false;

	private TakePicThread takePicThread;

	private CountDownThread countDownThread;

	private boolean isTakingPictrue = false;

	private String picturePath;

	private static boolean onTop = true;

	public static H264Activity h264Activity;

	public static boolean openCamerSetting = false;

	private RelativeLayout top_layout;

	private LinearLayout ll_left_root;

	private LinearLayout recordLayout;

	private LinearLayout ll_root_record;

	private LinearLayout cameraLayout;

	private LinearLayout thumbnail_layout;

	private ImageView thumbnail_iv;

	private LinearLayout ll_center_layout;

	private float[] accelerometerValues = new float[3];

	public static FrameLayout ll_root_delay_capture;

	public static FrameLayout ll_root_parent;

	private ImageView camera_img;

	private TextView tv_read_second;

	public static TachHandler tachHandler;

	private static wifilevelChangeListenerHandler wifilevel;

	private static WifiManagerReceiver wr;

	private RelativeLayout rl_lock_layout;

	private ImageView lock;

	private LockViewTouchListener lockViewTouchListener;

	private TachApplication tachApp;

	private static boolean isstoprecord = false;

	public static boolean lockControl = true;

	public static boolean GPSValid = false;

	public static boolean isShareOneOn = false;

	public static boolean isShareTwoOn = false;

	public static boolean isShareOneInit = false;
	public static boolean isShareTwoInit = false;
	
	public static boolean hasTakeOff = false;

	public static int GPSNum = 0;

	public static int GOOGLEPLUS_SHARE_SUCCED = 1;

	private Runnable runnable;

	public static boolean isEnterShare = false;

	public static boolean isShareVideo = false;

	private static WifiHandle wifiHandle;

	private static ShareProgressbarDialogFragment spdf;

	private static ShowNotShareNetworkFragment ssf;

	private static boolean nearbynotwifi = false;

	private static ListenerisOpenWifiReceiver lop;

	/**
	 * 将要降落的图片
	 */
	private ImageView landingImg;

	public static boolean ismobileNetwork = false;

	private static LinearLayout shareOneLayout;

	private static ImageView iv_share_one;

	private static ImageView iv_share_two;

	private NetWorkListener netWorkListener = null;

	private SoundPool soundPool = null;

	private HashMap<Integer, Integer> soundPoolMap = null;

	private String FirmwareVersion = "0.7.15";

	private DelayThread delayThread;

	/**
	 * 根据加速度判断摇动并拍照
	 */
	private void calculateOrientation() {
		float X, Y, Z;
		if (onTop) {
			X = accelerometerValues[0];
			Y = accelerometerValues[1];
			Z = accelerometerValues[2];

			int magnitude = (int) Math.sqrt(X * X + Y * Y + Z * Z);

			// Shake threshold on the vector length truncated to an int: a reading of (15, 15, 15)
			// gives sqrt(675) ≈ 25.98, cast to 25, which does not fire; the magnitude must reach
			// 26 or more after truncation.
			if (magnitude > 25) {
				// isTakingPictrue is the guard against a second capture; it is set only after the
				// capture thread starts, so it must stay true until that capture finishes, or
				// repeated shakes start overlapping captures.
				if (isPreviewing() && !isTakingPictrue) {
					if (isPreviewing() && isHasData()) {
						// With the delay option on, no capture starts here; message 119 goes to
						// delayThread instead, so isTakingPictrue stays false on that path.
						if (tachApp.isDelay()) {
							delayThread.setMSG(119);
						} else {
							setLayoutEnabled(false);
							picturePath = MediaUtil.getCurrentPath(true,
									H264Activity.this);
							takePicThread = new TakePicThread(picturePath);
							takePicThread.start();
							isTakingPictrue = true;
							cameraLayout.setClickable(false);
						}
					}

				}
			}
		}
	}

	public void updateDeclinationIng() {
		// The hasMessages check keeps at most one pending 117 message, so repeated calls within
		// the same second are merged into one.
		if (!tachHandler.hasMessages(117)) {
			tachHandler.sendEmptyMessageDelayed(117, 1000);
		}
	}

	public void needToCheck(String describe) {
		Message message = Message.obtain();
		message.what = 56;
		message.obj = describe;
		tachHandler.sendMessage(message);
	}

	/**
	 * 开始监听可用网络
	 */
	public void startListenNetworkStatus() {
		netWorkListener = new NetWorkListener(this);
		netWorkListener.registerNetWorkEnableListener(new NetWorkListener.Handler() {
			@Override
			public void process() {
				LogUtil.LogI("当前网络可用,可分享...");
			}
		});
		netWorkListener.start();
	}

	public void showLoseConnectionDialog() {
		Message message = Message.obtain();
		message.what = 55;
		tachHandler.sendMessage(message);
		lockControl = true;
		h264Activity.updateImg(lock, R.drawable.lock);
		lockViewTouchListener.setTakeOffOn(false);
		h264Activity.takeOffStatus = true;
		landingImg.setImageBitmap(BitmapFactory.decodeResource(
				getApplicationContext().getResources(),
				R.drawable.take_off_gray));
		landingImg.setEnabled(false);
		h264Activity.setViewVisible(rl_lock_layout, true);
	}

	public void lockControl() {
		tachHandler.sendEmptyMessage(57);
	}

	/**
	 * 启动webView
	 * */
	public void callWebView() {
		Message message = Message.obtain();
		message.what = 65;
		tachHandler.sendMessage(message);
	}

	public static void facebookLogin() {
		Message message = Message.obtain();
		message.what = 66;
		tachHandler.sendMessage(message);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		LogUtil.LogI("facebook onActivityResult");
		// Request 264 is only logged. Every other request code is passed to the Facebook callback
		// manager, including the Google+ share code handled below.
		if (requestCode == 264) {
			LogUtil.LogI("facebook resultCode:" + resultCode);
		} else {
			// facebook
			StartUpActivity.callbackManager.onActivityResult(requestCode,
					resultCode, intent);
		}

		// GOOGLEPLUS_SHARE_SUCCED is 1, so any result with request code 1 counts as a finished
		// Google+ share, whatever the result code.
		if (requestCode == GOOGLEPLUS_SHARE_SUCCED) {

			if (isShareVideo) {
				getfilesize(MediaShare);
			} else {

				// The photo success message 81 is sent after 2000 ms rather than at once.
				tachHandler.sendEmptyMessageDelayed(81, 2000);
			}
			isEnterShare = false;
		}
	}

	/**
	 * 断开连接后重新连接
	 */
	public static void reconnectionWifi() {
		String wifiName = SharedPreferencesUtil.getSSID(h264Activity);
		String wifipassword = SharedPreferencesUtil
				.getWifiPassword(h264Activity);
		// A reconnect is tried only when both the SSID and the password were saved; otherwise this
		// does nothing.
		if (wifiName != null && wifipassword != null) {
			int type = wifiHandle.getCipherType(wifiName);
			Log.e("wifiname", wifiName + wifipassword + type);
			wr = new WifiManagerReceiver(wifiName, wifipassword, type,
					wifiHandle, false, h264Activity);
			wr.registerWifiReceiver();
			wr.startConnectWifi(onTop);
		}
	}

	public static void reconnectionWifi(boolean isOn) {
		String wifiName = SharedPreferencesUtil.getSSID(h264Activity);
		String wifipassword = SharedPreferencesUtil
				.getWifiPassword(h264Activity);
		boolean isWifiOn = wifiHandle.isWifiOpen();
		if (wifiName != null && wifipassword != null) {
			// When Wi-Fi is off, the connection is not attempted yet. A receiver is registered to
			// wait for Wi-Fi to come on.
			if (isWifiOn) {
				int type = wifiHandle.getCipherType(wifiName);
				Log.e("wifiname", "重连回图传" + wifiName + wifipassword + type);
				wr = new WifiManagerReceiver(wifiName, wifipassword, type,
						wifiHandle, false, h264Activity);
				wr.registerWifiReceiver();
				wr.startConnectWifi(onTop);
			} else {
				lop = new ListenerisOpenWifiReceiver(h264Activity, wifiHandle,
						true);
				lop.registerWifiReceiver();
			}
		}
	}

	/**
	 * 关闭wifi, 移动数据不可用时显示网络设置界面
	 */
	public static void shareNetwork() {
		Log.e("H264Activity", "ShareNetwork");
		boolean wifiopen = wifiHandle.isWifiOpen();
		// Nothing happens when Wi-Fi is already off. Otherwise Wi-Fi is closed so the share can go
		// over mobile data, and the system network screen opens when mobile data is disabled.
		if (wifiopen) {
			wifiHandle.closeWifi();
			if (NetUtil.getMobileDataStatus("getMobileDataEnabled", h264Activity)) {
				if (lop == null) {
					lop = new ListenerisOpenWifiReceiver(h264Activity,
							wifiHandle, false);
					lop.registerWifiReceiver();
				}
			} else {
				opensystemnetworkui();
			}

		}
	}

	/* 跳转移动网络界面 */
	public static void opensystemnetworkui() {
		Intent intent = null;
		// Releases above API 10 use the data roaming settings action. Older ones launch the
		// WirelessSettings component of the settings app directly.
		if (Build.VERSION.SDK_INT > 10) {
			intent = new Intent(
					android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS);
			Log.e("AVAILABLE", "跳转移动网络界面10");
		} else {
			intent = new Intent();
			ComponentName comp = new ComponentName("com.android.settings",
					"com.android.settings.WirelessSettings");
			intent.setComponent(comp);
			intent.setAction("android.intent.action.VIEW");
			Log.e("AVAILABLE", "跳转移动网络界面");
		}
		// This flag records that the user was sent to the system network screen before that screen
		// is started.
		ismobileNetwork = true;
		h264Activity.startActivity(intent);
	}

	private static void ShowNotNetworkDialog(boolean isinsertwifi) {
		ssf = new ShowNotShareNetworkFragment(h264Activity);
		ssf.setContent(isinsertwifi ? R.string.notwifinetwork
				: R.string.wifi_weaker);
		ssf.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
		ssf.show(h264Activity.getSupportFragmentManager(), "fix_type");
		nearbynotwifi = false;
	}

	public void shareMediaDialog() {

		if (isWhetherToShare()) {

		}
	}

	public static boolean isWhetherToShare() {
		return Mp4Queue.size() > 0 || PictureQueue.size() > 0;
	}

	@Override
	public void shareResult(int type, boolean result) {

		Log.e("testaaa", result + "");
		TwitterShare.sharestate = false;
		PictureQueue.clear();
		Mp4Queue.clear();
		// Wi-Fi being off here means the share went over mobile data. Wi-Fi is turned back on, and
		// message 127 carries arg1 = 1 on success or 2 on failure so the handler can report it
		// once reconnected.
		if (!wifiHandle.isWifiOpen()) {
			wifiHandle.openWifi();
			// lop is created only once and then reused, so the open-Wi-Fi receiver is not
			// registered twice.
			if (lop == null) {
				lop = new ListenerisOpenWifiReceiver(h264Activity, wifiHandle,
						true);
				lop.registerWifiReceiver();
			}
			// Both queues were cleared above, so isWhetherToShare returns false from this point
			// until new media is queued.
			Message msg = tachHandler.obtainMessage();
			msg.what = 127;
			msg.arg1 = !result ? 2 : 1;
			tachHandler.sendMessage(msg);
			Log.e("testaaa", result + "移动网络分享");
		} else {
			if (result) {
				tachHandler.sendEmptyMessage(81);
			} else {
				tachHandler.sendEmptyMessage(82);
				// On failure, any pending runnable is removed from the handler so a success
				// follow-up cannot run after the failure message.
				tachHandler.removeCallbacks(runnable);
			}
			Log.e("testaaa", result + "wifi网络分享");
		}
	}

	public static void shareGooglePlus() {
		if (NetUtil.isPackageInstalled("com.google.android.apps.plus",
				h264Activity)) {
			tachHandler.sendEmptyMessage(89);
		} else {
			tachHandler.sendEmptyMessage(96);
		}
	}

	public static void shareInstagram() {
	}

	public static void shareDialog(boolean isconnectnetwork,String thumbnailpath) {
		Log.e("H264Activity", "shareDialog()");
		ShareDialogFragment sdf = new ShareDialogFragment(isconnectnetwork,thumbnailpath);
		String data = FileUtil.readFile(AppManager.settingInfoPath);
		int shareone = 0, sharetwo = 0;
		try {
			JSONObject jb = new JSONObject(data);
			shareone = jb.getInt("shareOne");
			sharetwo = jb.getInt("shareTwo");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// When isShareOneInit is false, the shareTwo value from the settings file picks the dialog
		// text. If the file cannot be parsed, both values stay 0 and the Facebook text is shown.
		shareone = isShareOneInit ? shareone : sharetwo;
		switch (shareone) {
		case 0:
			sdf.setContent(R.string.share_reach_facebook);
			break;
		case 1:
			sdf.setContent(R.string.share_reach_twitter);
			break;
		case 2:
			sdf.setContent(R.string.share_reach_youtube);
			break;
		case 3:
			sdf.setContent(R.string.share_reach_google_plus);
			break;

		// Case 4 shows no dialog. With a thumbnail path it goes straight to shareNetwork; with a
		// null path it does nothing at all. A value outside 0..4 skips every case and shows the
		// dialog with no content set.
		case 4:
			if(thumbnailpath == null){
				return;
			}
			shareNetwork();
			return;
		}
		sdf.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
		sdf.show(h264Activity.getSupportFragmentManager(), "fix_type");

	}

	public void showThumbnail(String thumbnailpath) {
		try {
			thumbnail_iv.setBackgroundColor(getResources().getColor(
					R.color.white));
			thumbnail_iv.setPadding(5, 5, 5, 5);
			thumbnail_iv.setImageURI(Uri.fromFile(new File(thumbnailpath)));
			int listItemStartX = recordLayout.getLeft();
			int listItemStartY = top_layout.getBottom();

			int listItemWidth = (ll_left_root.getWidth() / 4);

			int listItemHeight = ll_center_layout.getTop()
					- top_layout.getBottom();
			// The thumbnail is given a 16:9 frame from the free height; for example, a height of
			// 180 px gives a width of 320 px.
			int endLength = listItemHeight * 16 / 9;

			ControlerUtil.setControlerSizeAndPosition(thumbnail_layout,
					listItemWidth, listItemStartY, endLength, listItemHeight);
		} catch (Exception e) {
			android.util.Log.e("H264Activity",
					thumbnailpath == null ? "thumbnailpath == null"
							: thumbnailpath);
			e.printStackTrace();
		}
	}

	/**
	 * 分享成功图标修改
	 */
	public static void SharesucceedrefreshShareUi() {
		// Resets the share icons and every share flag once a share is done. It does nothing if the
		// activity instance has not been set.
		if (h264Activity != null) {
			iv_share_one.setImageBitmap(BitmapFactory.decodeResource(
					h264Activity.getResources(), R.drawable.share_one_white));
			shareOneLayout.setEnabled(true);
			iv_share_two.setImageBitmap(BitmapFactory.decodeResource(
					h264Activity.getResources(), R.drawable.share_two_white));
			isShareOneOn = false;
			isShareTwoOn = false;
			isstoprecord = false;
			isShareOneInit = false;
			isShareTwoInit = false;

		}

	}

	public static void ShareGooglePlus() {
		if (NetUtil.isPackageInstalled("com.google.android.apps.plus",
				h264Activity)) {
			tachHandler.sendEmptyMessage(89);
		} else {
			tachHandler.sendEmptyMessage(96);
		}

	}

	public void delayedLockControl(int millis) {
		tachHandler.sendEmptyMessageDelayed(57, millis);
		hasTakeOff = false;
	}

	public static void wifilevelChangeListener(int dblevel) {
		if (wifilevel != null) {

			// While there is no live preview with data, the signal indicator always gets message
			// 104, the same as level 5. Levels outside 1..5 send nothing.
			if (isPreviewing() && isHasData()) {

				switch (dblevel) {
				case 5:
					wifilevel.sendEmptyMessage(104);
					break;
				case 4:
					wifilevel.sendEmptyMessage(103);
					break;
				case 3:
					wifilevel.sendEmptyMessage(102);
					break;
				case 2:
					wifilevel.sendEmptyMessage(101);
					break;
				case 1:
					wifilevel.sendEmptyMessage(100);
					break;
				}
			} else {
				wifilevel.sendEmptyMessage(104);
			}
		}
	}

	public int playSound(int sound, int loop) {
		AudioManager mgr = (AudioManager) h264Activity
				.getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Playback volume is the fraction of the current music stream volume; for example, 6 of 15
		// gives 0.4 for both channels. The sound id must already be in soundPoolMap, or unboxing a
		// missing entry throws.
		float volume = streamVolumeCurrent / streamVolumeMax;
		return soundPool.play(soundPoolMap.get(sound), volume, volume, 1, loop,
				1);
	}

	public static void ShareProgressbarDialog() {
		spdf = new ShareProgressbarDialogFragment();
		spdf.setContent(R.string.ShareProgressbarDialog);
		spdf.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
		spdf.show(h264Activity.getSupportFragmentManager(), "fix_type");
	}

	public static void ShareProgressbardialog() {
		spdf = new ShareProgressbarDialogFragment();
		spdf.setContent(R.string.ShareProgressbarDialog);
		spdf.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
		spdf.show(h264Activity.getSupportFragmentManager(), "fix_type");
	}

	/**
	 * spdf is set to null after dismissal so a repeated call does nothing.
	 */
	public static void dismissShareProgressbarDialog() {
		if (spdf != null) {
			spdf.dismiss();
			spdf = null;
		}
	}

	public String copyFilesFassets(String caseDir) {
		String filePath = "";
		try {

			String fileNames[] = this.getAssets().list("");// 获取assets目录下的所有文件及目录名
			for (int i = 0; i < fileNames.length; i++) {
				Log.d("H264Activity", i + "-----files--"
						+ fileNames[i].toString());
				// Looks for the asset named after FirmwareVersion plus ".zip". If no asset
				// matches, filePath stays "" and the open below fails; the exception is caught,
				// and the returned path then ends with the separator only.
				if (fileNames[i].equals(FirmwareVersion + ".zip")) {
					filePath = fileNames[i];
					break;
				}
			}
			InputStream is = this.getAssets().open(filePath);
			File file = new File(caseDir + File.separator + filePath);
			// Any earlier copy is deleted so the asset is written out in full again.
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream fos = new FileOutputStream(new File(caseDir
					+ File.separator + filePath));
			byte[] buffer = new byte[1024];
			int byteCount = 0;
			while ((byteCount = is.read(buffer)) != -1) {

				fos.write(buffer, 0, byteCount);
			}
			fos.flush();
			is.close();
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return caseDir + File.separator + filePath;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			Log.e("takepic", "isTakingPictrue =" + isTakingPictrue);
			// Volume keys take a photo only when no capture is running, the top bar is visible, no
			// recording is in progress and the record panel is hidden. The key event is consumed
			// either way, so these keys never change the volume on this screen.
			if (!isTakingPictrue && top_layout.getVisibility() == View.VISIBLE && !redRecord) {
				if (isPreviewing() && isHasData()
						&& ll_root_record.getVisibility() != View.VISIBLE) {
					if (tachApp.isDelay()) {
						delayThread.setMSG(119);
					} else {

						setLayoutEnabled(false);
						picturePath = MediaUtil.getCurrentPath(true,
								H264Activity.this);
						takePicThread = new TakePicThread(picturePath);
						takePicThread.start();
						isTakingPictrue = true;
						cameraLayout.setClickable(false);
					}
				}
			} else {
				Log.e("H264Activity", "ONFALSE");
			}
			break;
		// Mute is swallowed as well, while every other key goes to the default handling.
		case KeyEvent.KEYCODE_VOLUME_MUTE:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	private ExitFragment exitFragment;

	public void showCalibrationDialog(String prompt) {
		if (onTop) {
			Log.e("H264Activity", "showCalibrationDialog");
			exitFragment = new ExitFragment();
			if (prompt == null) {
				exitFragment.setContent(getResources().getString(
						R.string.calibration_tips));
			} else {
				exitFragment.setContent(prompt);
			}
			exitFragment.setStyle(DialogFragment.STYLE_NORMAL,
					R.style.Translucent_Origin);
			exitFragment.setConfirmHandler(new ExitFragment.Handler() {

				@Override
				public void process() {
					lockControl();
					startActivity(new Intent(H264Activity.this,CalibrateActivity.class));
					// onTop is cleared once the calibration screen is opened, which stops shake
					// captures and further calibration dialogs until it is set again.
					onTop = false;
				}
			});
			exitFragment.setCancelHandler(new ExitFragment.Handler() {

				@Override
				public void process() {
					lockControl();
					exitFragment.dismiss();
				}
			});
			exitFragment.show(getSupportFragmentManager(), "fix_type");
		}

	}

	/**
	 * Calibration status 0 always shows the dialog. Status 1 shows it when GPSNum > 0, and status
	 * 2 shows it when GPSNum == 0. Any other combination passes.
	 */
	public boolean checkCalibration() {
		boolean caliPass = false;
		if (SharedPreferencesUtil.getCalibrationStatus(this) == 0) {
			showCalibrationDialog(null);
		} else if (SharedPreferencesUtil.getCalibrationStatus(this) == 1
				&& GPSNum > 0) {
			showCalibrationDialog(null);
		} else if (SharedPreferencesUtil.getCalibrationStatus(this) == 2
				&& GPSNum == 0) {
			showCalibrationDialog(null);
		} else {
			caliPass = true;
		}
		return caliPass;
	}

	public void hideTakePictureMemu() {
		// The menu is hidden only while the countdown text is invisible, so an active countdown is
		// not cut short.
		if (tv_read_second.getVisibility() == View.INVISIBLE) {
			tachHandler.removeMessages(71);
			camera_img.setImageResource(R.drawable.camera);
			ll_root_delay_capture.setVisibility(View.INVISIBLE);
			ll_root_parent.setVisibility(View.INVISIBLE);
			openCamerSetting = false;
			if (countDownThread != null) {
				countDownThread.stop();
				countDownThread = null;
			}
		}
	}

	/**
	 * 提示开机没获取到GPS信息，请开启
	 */
	public static void tipsOpenGPS() {
		final ExitFragment notificationFragment = new ExitFragment();
		notificationFragment.setConfirmHandler(new ExitFragment.Handler() {

			@Override
			public void process() {
				Intent gpsOptions = new Intent(
						android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// Request code 0 goes through onActivityResult, so it is forwarded to the Facebook
				// callback manager like other codes.
				h264Activity.startActivityForResult(gpsOptions, 0);
				notificationFragment.dismiss();
			}
		});
		notificationFragment.setCancelHandler(new ExitFragment.Handler() {

			@Override
			public void process() {
				notificationFragment.dismiss();
				GPSValid = false;
			}
		});
		notificationFragment.setContent(h264Activity.getResources().getString(
				R.string.gps_fail_open));
		notificationFragment.setStyle(DialogFragment.STYLE_NORMAL,
				R.style.Translucent_Origin);
		notificationFragment.show(h264Activity.getSupportFragmentManager(),
				"fix_type");
	}

}
