/*
 * Settings screen for the camera picture. Taps on the white balance, exposure, contrast and
 * brightness rows go ahead only when H264Activity reports an active preview; the handler then
 * opens the contrast or brightness screen, or shows a no-device toast. Factory reset writes a
 * brightness and contrast of 50 both to the shared camera info and to H264Activity._fpv. Device
 * replies reach upData once onResume has registered this activity with TachControl. They are
 * parsed from JSON and posted to the same handler that receives the outcome of startTcpThread, so
 * all UI work happens on the handler's thread.
 */
package com.elvivia.haisi.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elvivia.haisi.R;
import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.contants.Config;
import com.elvivia.haisi.control.ClientController;
import com.elvivia.haisi.control.TachControl;
import com.elvivia.haisi.util.JsonUtil;
import com.elvivia.haisi.util.Log;
import com.elvivia.haisi.view.DialogView;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraActivity extends Activity implements View.OnClickListener, ClientController {
	private final static String TAG = "CameraActivity";
	private LinearLayout backLayout, whiteBalanceLayout, exposureLayout,
			contrastLayout, brightnessLayout,factory_resetLayout;
	private TachControl tachControl;
	private TachApplication tachApp;
	/**
	 * Handler message codes. The values must stay distinct because upData and startTcpThread post
	 * to one handler that switches on what.
	 */
	protected static final int MSG_CMD_REQ_FACTORY_RESTORE_SET = 2;// 恢复默认设置
	protected static final int MSG_CMD_REQ_FACTORY_RESTORE_SET_FAIL = 3;//恢复默认设置失败
	private static final int MSG_CONNECT_SUCCESS = 0;
	private static final int MSG_CONNECT_FAIL = 1;
	protected static final int MSG_WHITE_BALANCE = 5;
	protected static final int MSG_EXPOSURE = 6;
	protected static final int MSG_CONTRAST = 7;
	protected static final int MSG_BRIGHTNESS = 8;
	protected static final int MSG_IS_CONNECT_FALSE = 9;
	protected static final int MSG_TCP_FAIL_RECEIVE = 4;// tcp接收不到后的消息:设备无响应

	
	/****** 主线程更新UI ********/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is built without an explicit Looper, so it binds to the thread that
			// constructs the activity. MSG_EXPOSURE has no case, and white balance, TCP failure
			// and reset failure messages lead to no action.
			switch (msg.what) {
			case MSG_CONTRAST:// 对比度
				// 跳转
				startActivity(new Intent(CameraActivity.this,
						ContrastActivity.class));
				break;
			case MSG_BRIGHTNESS:// 亮度
				// 跳转
				startActivity(new Intent(CameraActivity.this,
						BrightnessActivity.class));
				break;
			case MSG_WHITE_BALANCE:// 白平横
				break;
			case MSG_IS_CONNECT_FALSE:// 不在了连接状态

				DialogView.showToast(CameraActivity.this, getResources()
						.getText(R.string.no_device), Toast.LENGTH_SHORT);
				break;
			// Reached when the device answers a factory restore request with RESULT 0. The cached
			// camera info values are set to 0 here, unlike the 50 used by the reset button.
			case MSG_CMD_REQ_FACTORY_RESTORE_SET:// 恢复默认设置，白平衡，曝光，亮度，对比度归零
				tachApp.getCameraInfo().setWhiteBalance(0);
				tachApp.getCameraInfo().setExposure(0);
				tachApp.getCameraInfo().setBrightness(0);
				tachApp.getCameraInfo().setContrast(0);
				break;
			case MSG_CMD_REQ_FACTORY_RESTORE_SET_FAIL:// 恢复默认设置失败

				break;
			case MSG_TCP_FAIL_RECEIVE:// tcp接收不到
				// 不做处理

				break;
			// What 0 is also the default of a message obtained in upData for any command it does
			// not map, so such replies show the server success toast as well.
			case MSG_CONNECT_SUCCESS:
				Toast.makeText(CameraActivity.this,
						getResources().getString(R.string.server_success),
						Toast.LENGTH_SHORT).show();
				break;

			case MSG_CONNECT_FAIL:
				Toast.makeText(CameraActivity.this,
						getResources().getString(R.string.server_fail),
						Toast.LENGTH_SHORT).show();
				break;

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		tachApp = TachApplication.getInstance();
		tachApp.addActivity(this);
		// The reply target is switched to this activity only in onResume, not here.
		tachControl = TachControl.getControl(this);
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		tachApp.activityOnPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering as client controller on every resume makes this activity the upData target
		// again each time it returns to the foreground.
		tachApp.activityOnResume();
		// init client controller
		tachControl.setClientController(this);

	}

	/**
	 * 正在预览时发送所给消息，否则发送未连接消息
	 * 
	 * @param info
	 */
	public  void startIsConnectThread(int info) {
		// Nothing is sent to the device here; only H264Activity's preview state is read. For
		// example, tapping contrast while previewing posts MSG_CONTRAST and opens
		// ContrastActivity; otherwise the no-device toast appears.
		if(H264Activity.isPreviewing()){
			handler.sendEmptyMessage(info);
		}else{
			handler.sendEmptyMessage(MSG_IS_CONNECT_FALSE);
		}
	}
	/**
	 * 开启线程与服务器连接进行
	 * 
	 * @param cmd
	 */
	public void startTcpThread(final int cmd, final int value) {
		// The send runs off the main thread, and only the boolean outcome of testCmd is posted
		// back, as MSG_CONNECT_SUCCESS or MSG_CONNECT_FAIL.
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

	private void initView() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		whiteBalanceLayout = (LinearLayout) findViewById(R.id.white_balance_layout);
		whiteBalanceLayout.setOnClickListener(this);
		exposureLayout = (LinearLayout) findViewById(R.id.exposure_layout);
		exposureLayout.setOnClickListener(this);
		contrastLayout = (LinearLayout) findViewById(R.id.contrast_layout);
		contrastLayout.setOnClickListener(this);
		brightnessLayout = (LinearLayout) findViewById(R.id.brightness_layout);
		brightnessLayout.setOnClickListener(this);
		factory_resetLayout = (LinearLayout) findViewById(R.id.factory_reset_layout);
		factory_resetLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			onBackPressed();
			break;

		case R.id.white_balance_layout:// 白平横
			startIsConnectThread(MSG_WHITE_BALANCE);
			break;
		case R.id.exposure_layout:// 曝光
			startIsConnectThread(MSG_EXPOSURE);
			break;
		case R.id.contrast_layout:// 对比度
			startIsConnectThread(MSG_CONTRAST);
			break;
		case R.id.brightness_layout:// 亮度
			startIsConnectThread(MSG_BRIGHTNESS);
			break;
		case R.id.factory_reset_layout://恢复默认设置
			// Reset uses 50 for brightness and contrast, both in the cached camera info and on the
			// device through _fpv with a null second argument. White balance and exposure are left
			// untouched.
			tachApp.getCameraInfo().setBrightness(50);
			tachApp.getCameraInfo().setContrast(50);
			H264Activity._fpv.setContrast(50, null);
			H264Activity._fpv.setBrightness(50, null);
			break;
		default:
			break;
		}
	}

	/****
	 * parse json data from server to here
	 */
	@Override
	public void upData(String recevice) {
		Log.d("TAG", "upData:" + recevice);
		// A literal marker string, not JSON, signals that no reply arrived. It is handled before
		// parsing so the JSON constructor never sees it.
		if (recevice.equals("tcp_fail_receive")) {

			handler.sendEmptyMessage(MSG_TCP_FAIL_RECEIVE);
			return;
		}

		try {

			JSONObject jsonObject = new JSONObject(recevice);

			// CMD and RESULT arrive as strings and are parsed to int; only JSONException is caught
			// below.
			int cmd = Integer.valueOf(jsonObject.getString("CMD"));
			int result = Integer.valueOf(jsonObject.getString("RESULT"));

			// CMD is used as an ordinal index into SEQ_CMD, so it must lie within that enum's
			// range.
			Config.SEQ_CMD seq = Config.SEQ_CMD.values()[cmd];// define which action doing
			Message msg = handler.obtainMessage();
			switch (seq) {
			case CMD_REQ_FACTORY_RESTORE_SET:// 恢复默认设置
				// For example, RESULT 0 posts MSG_CMD_REQ_FACTORY_RESTORE_SET and RESULT 1 posts
				// the failure code.
				msg.what = (result == 0) ? MSG_CMD_REQ_FACTORY_RESTORE_SET
						: MSG_CMD_REQ_FACTORY_RESTORE_SET_FAIL;
				break;
			default:
				break;
			}
			// arg1 carries RESULT even when what was left at its default of 0 by an unmatched
			// command.
			msg.arg1 = result;// pass the result to main thread
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
