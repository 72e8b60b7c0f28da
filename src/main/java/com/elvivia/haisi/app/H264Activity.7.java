package com.elvivia.haisi.app;

import android.annotation.TargetApi;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.tornerio.utils.FileUtil;
import com.tornerio.utils.NetUtil;
import com.elvivia.haisi.R;
import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.codec.DecodeOut;
import com.elvivia.haisi.control.ShareUitlHandle;
import com.elvivia.haisi.util.Log;
import com.elvivia.haisi.util.SharedPreferencesUtil;
import com.elvivia.haisi.view.DialogView;

import java.io.File;
import java.util.Locale;

@TargetApi(18)
public class H264Activity extends FragmentActivity implements View.OnClickListener,
		ShareUitlHandle, DecodeOut {
	public  static H264Activity h264Activity;
	private float[] accelerometerValues = new float[3];

	public static boolean isShareVideo = false;
	private static boolean issharetwittervideo = false;/*是否分享的视频*/
	private static String MediaShare;   /*分享文件路径*/
	public  static TachHandler tachHandler;
	private RelativeLayout  top_layout;
	private ImageView  wifi_icon_iv;
	private TachApplication tachApp;

	public void  getfilesize(String MediaShare){
		String shareMediashare = MediaShare;
		File file = new File(shareMediashare);
		if (file.exists()) {
			long  totalSizeOfFilesInDir  =  FileUtil.getTotalSizeOfFilesInDir(file);
			String dataSize = FileUtil.getDataSize(totalSizeOfFilesInDir);
			// This throws NumberFormatException if getDataSize returns text that is not a plain
			// number.
			double datatt = Double.parseDouble(dataSize);
			Log.e("totalSizeOfFilesInDir",":"+totalSizeOfFilesInDir+"格式化后:"+datatt);
			// Delay before message 81 grows with the size of the shared file
			if(datatt>0&&datatt<=3){
				Log.e("totalSizeOfFilesInDir",":"+"3MB左右");
				tachHandler.sendEmptyMessageDelayed(81, 12000);
			}else if(datatt>3&&datatt<=5){
				Log.e("totalSizeOfFilesInDir",":"+"5MB左右");
				tachHandler.sendEmptyMessageDelayed(81, 20000);
			}else if(datatt>5&&datatt<=8){
				Log.e("totalSizeOfFilesInDir",":"+"8MB左右");
				tachHandler.sendEmptyMessageDelayed(81, 30000);
			}else{
				// Sizes above 8, and a size of 0 or below, all fall through here and wait 40000
				// ms.
				tachHandler.sendEmptyMessageDelayed(81, 40000);
			}
			ShareProgressbarDialog();
		}
		// Cleared even when the file does not exist, so a missing file ends the video share
		// without posting message 81.
		isShareVideo = false;
	}


	public static void twittersharevideo() {
		// Static, so it depends on h264Activity having been assigned; a null activity fails in the
		// package check.
		if (NetUtil.isPackageInstalled("com.twitter.android", h264Activity)) {
			String gettwittercontent = SharedPreferencesUtil
					.getTextTitle(h264Activity);
			// MediaShare must be set before this runs, or contains() below throws
			// NullPointerException.
			String shareMediashare = MediaShare;

			// Only paths containing ".mp4" are composed; any other path sets nothing and shows
			// nothing.
			if (shareMediashare.contains(".mp4")) {
				TweetComposer.Builder builder = new TweetComposer.Builder(
						h264Activity);
				builder.text(gettwittercontent);
				builder.image(Uri.parse("file://" + shareMediashare));
				builder.show();
				issharetwittervideo = true;
			}

		} else {
			DialogView.showToast(h264Activity,
					h264Activity.getText(R.string.install_Twitter), 0);
			shareSucceedRefreshUi();
			reconnectionWifi();
		}
	}

	public static void joyControlHasUp() {
		tachHandler.sendEmptyMessageDelayed(71, 5000L);
	}

	public void showView() {
		if (top_layout.getVisibility() != View.VISIBLE) {

			Log.d("H264Activity","setLayoutAnimStart mainLayout:"+"ACTION_UP");
			setLayoutAnimStart(true);
			// Drops any pending 71 first so only one delayed message 71 is queued, restarting the
			// 5000 ms wait.
			tachHandler.removeMessages(71);
			tachHandler.sendEmptyMessageDelayed(
					71,
					5000L);
		}
	}



	// 获取手机所支持的语言环境列表
	public void getLanguage(){
		Locale[] locales = Locale.getAvailableLocales();

		for(int i=0;i<locales.length;i++){
			Log.d("Locale",  "locales["+i+"].getDisplayLanguage() = " + locales[i].getDisplayLanguage() 
					+ " : locales["+i+"].getDisplayCountry() = " + locales[i].getDisplayCountry() 
					+ " : locales["+i+"].getDisplayName() = " + locales[i].getDisplayName());
		}

	}

	private void fullScreen() {
		// isHasData() is called twice; the second call only matters if its result can change
		// between calls.
		if (isPreviewing()
				&& isHasData()
				&& tachApp.isFullScreen() && isHasData()) {
			// removeMessages is harmless when nothing is queued, so the hasMessages check only
			// skips a no-op.
			if (tachHandler.hasMessages(71)) {
				tachHandler.removeMessages(71);
			}
			tachHandler.sendEmptyMessageDelayed(71,
					5000L);
		}
	}

	public void callRefreshPreview() {
		Log.i("H264Activity","callConnectPreview");
		// Preview is stopped before the full screen thread restarts it.
		previewStop();
		if (tachApp.isFullScreen()) {
			if (top_layout.getVisibility() != View.VISIBLE) {
				setLayoutAnimStart(true);
			}
			startFullScreenThread();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		System.out.println("onTouchEvent -- ALL");
		Log.e("H264Activity","onTouchEvent -- ALL");
		// Any touch during full screen preview cancels the pending 71; ACTION_UP then reschedules
		// it through fullScreen().
		if (isPreviewing()) {
			if (tachApp.isFullScreen()) {
				if (tachHandler.hasMessages(71)) {
					tachHandler.removeMessages(71);
				}
			}
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.e("H264Activity","onTouchEvent -- ACTION_DOWN");
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				Log.e("H264Activity","onTouchEvent -- ACTION_UP");
				fullScreen();
				break;
		}
		// Always passes the event on, so views still receive every touch.
		return super.dispatchTouchEvent(ev);
	}

	

	class wifilevelChangeListenerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Codes 100 to 104 each pick one wifi icon; any other code leaves the icon
				// unchanged.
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
				default:
					break;
			}
		}
	}

	private final class SensorListener implements SensorEventListener {
		// 复写onSensorChanged方法
		public void onSensorChanged(SensorEvent sensorEvent) {
			if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
				accelerometerValues = sensorEvent.values;
			// Runs for every sensor type, not only accelerometer events.
			calculateOrientation();
		}
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}
}
