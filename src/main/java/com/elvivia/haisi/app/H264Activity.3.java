package com.elvivia.haisi.app;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.facebook.login.widget.LoginButton;
import com.tornerio.listeners.JoyControlTouchListener;
import com.tornerio.listeners.JoyUpDownTouchListener;
import com.tornerio.listeners.JoystickControlMoveListener;
import com.tornerio.listeners.JoystickUpDownMoveListener;
import com.tornerio.listeners.LockViewTouchListener;
import com.tornerio.quequ.Mp4Queue;
import com.tornerio.threads.DelayThread;
import com.tornerio.utils.LogUtil;
import com.tornerio.utils.YoutubeShareUtil;
import com.tornerio.views.BatteryView;
import com.elvivia.haisi.R;
import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.codec.DecodeOut;
import com.elvivia.haisi.codec.DecodeThread;
import com.elvivia.haisi.control.ShareUitlHandle;
import com.elvivia.haisi.openGL.EVRender;
import com.elvivia.haisi.util.Log;
import com.elvivia.haisi.util.MediaUtil;
import com.elvivia.haisi.util.SharedPreferencesUtil;
import com.elvivia.haisi.view.DelayBgView;
import com.elvivia.haisi.view.JoystickControlView;
import com.elvivia.haisi.view.JoystickUpDownView;
import com.elvivia.haisi.view.TouchControlView;

import java.io.File;
import java.io.IOException;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class H264Activity extends FragmentActivity implements View.OnClickListener,ShareUitlHandle, DecodeOut {

	public static int version;// 当前系统的SDK版本

	/**
	 * Static, so a single decoder is shared across instances of this activity and survives until
	 * the surface is destroyed.
	 */
	private static MediaCodec mCodec;// 硬解码器

	private ImageView camera_img, record_img, surround_img, zero_top_img, zero_bottom_img;// 拍照录像环绕图标View
	private ImageView zero_left_img, zero_right_img;// 环绕映像图标View

	private RelativeLayout top_layout;
	private RelativeLayout holdLayout;
	private LinearLayout capture_Layout;// 定时拍照

	private LinearLayout cameraLayout;// 拍照
	private static LinearLayout shareOneLayout;// 分享1
	private LinearLayout shareTwoLayout;// 分享2
	private LinearLayout settingLayout;// 设置

	private RelativeLayout rl_lock_layout;// 顶部翻转Root
	private ImageView iv_emergency;// 翻转iView
	private ImageView iv_stop_record;// 停止录像
	private TextView tv_record_time;// 录像时间
	private ImageView iv_red_circle;// 闪动小红点

	private ImageView landingImg;// 锁开关Up

	private RelativeLayout bottom_layout;// 底部布局
	private BatteryView batteryImg;// 电量图标
	private TextView batteryTv;// 电量百分比

	private ImageView sdcardImg;// SD卡图标
	private TextView sdcardTv;// SD卡容量

	public static WebView wv_net;

	private TouchControlView touchLayout;// 触摸区域

	private LinearLayout ll_left_root;// 左Roor

	private static ImageView iv_share_one;// 第一个分享图标
	private static ImageView iv_share_two;// 第二个分享图标
	public static LoginButton btn_login_button;// Face登录按钮

	private ImageView iv_slide, iv_delay;// 滑动、定时图标

	private ImageView iv_capture;// 连拍图标

	private LinearLayout ll_root_captures;// 拍照Root

	private TextView tv_three_second, tv_ten_second, tv_read_second;// 定时拍照三、十、准备

	private TextView tv_three_pic, tv_five_pic, tv_ten_pic, tv_fifteen_pic;// 连拍三、五、十、十五

	private LinearLayout ll_root_record;// 录像Root(滑动、定时、录像)

	private LinearLayout ll_root_seconds;// 定时拍照Root

	private LinearLayout ll_center_layout;// 底部中间Root

	private LinearLayout ll_control_view;

	private LinearLayout logo_layout;// LOGO图标Root
	private LinearLayout lockLayout;// 底部锁开关

	public int screenWidth, screenHeight;// 屏幕的宽高

	private LinearLayout delay_Layout, recordLayout, surroundLayout, flashLayout, emergencyLayout;// 延时录影每个布局
	protected FrameLayout mainLayout;// 全屏
	private LockViewTouchListener lockViewTouchListener;// 上锁、开锁监听

	private ImageView lock;// 锁图标
	private RelativeLayout lockImg;// 锁通道
	private JoystickControlView joystickControlView;// 圆形摇控
	private JoystickUpDownView joystickUpDownView;// 升降控制

	public static FrameLayout ll_root_delay_capture;// 圆形延时拍照Root(包括屏幕边缘)

	public static FrameLayout ll_root_parent;// 定时、连拍Root

	private DelayBgView delay_bg_view;// 延迟范围的圆形View

	private FrameLayout delay_tv_Layout;// 圆形圈自定时Root
	private FrameLayout number_layout;// 定时拍照秒数、连拍张数、准备Root
	private LinearLayout capture_tv_Layout;// 连拍圆形圈的Root

	public static TachHandler tachHandler;

	public static RelativeLayout youutbe_logon_layout;// 登录YouTube布局

	private ImageView duoliang_img;// 灭、多两

	private LinearLayout galleryLayout;// 预览
	private ImageView flashImg;// 闪灯

	private ImageView find_me_img, follow_me_img;// 找我、随动模式

	private ImageView thumbnail_iv;// 预览图标
	private LinearLayout thumbnail_layout;// 预览布局

	private ImageView wifi_icon_iv;// wifi

	public ImageView stop_youtube_logon_iv;// 点击登录youtube

	private TachApplication tachApp;// 全局变量

	private DelayThread delayThread;// 延时拍照线程

	private TakePicThread takePicThread;// 拍照线程
	private boolean redRecord = false;// 正在录像
	private int capture_pic_size = 0;// 拍照张数
	private boolean isTakingPictrue = false;// 是否正在拍照
	private DecodeThread decodeThread;// jave解码线程
	private String picturePath;

	/** 初始化控件 */
	private void initView() {
		mainLayout = (FrameLayout) findViewById(R.id.main_layout);
		mSurfaceView = (SurfaceView) findViewById(R.id.surface1);
		holdLayout = (RelativeLayout) findViewById(R.id.hold_layout);

		ll_center_layout = (LinearLayout) findViewById(R.id.ll_center_layout);

		top_layout = (RelativeLayout) findViewById(R.id.top_layout);

		ll_root_record = (LinearLayout) findViewById(R.id.ll_root_record);
		ll_root_seconds = (LinearLayout) findViewById(R.id.ll_root_seconds);
		ll_root_delay_capture = (FrameLayout) findViewById(R.id.ll_root_delay_capture);
		ll_root_parent = (FrameLayout) findViewById(R.id.ll_root_parent);
		delay_bg_view = (DelayBgView) findViewById(R.id.delay_bg_view);
		ll_root_captures = (LinearLayout) findViewById(R.id.ll_root_captures);
		logo_layout = (LinearLayout) findViewById(R.id.logo_layout);
		lockLayout = (LinearLayout) findViewById(R.id.lock_Layout);
		delay_Layout = (LinearLayout) findViewById(R.id.delay_layout);
		capture_Layout = (LinearLayout) findViewById(R.id.capture_layout);
		number_layout = (FrameLayout) findViewById(R.id.number_layout);
		delay_tv_Layout = (FrameLayout) findViewById(R.id.delay_tv_layout);
		capture_tv_Layout = (LinearLayout) findViewById(R.id.capture_tv_layout);

		galleryLayout = (LinearLayout) findViewById(R.id.gallery_layout);// 预览
		flashLayout = (LinearLayout) findViewById(R.id.lighting_layout);
		cameraLayout = (LinearLayout) findViewById(R.id.camera_layout);
		recordLayout = (LinearLayout) findViewById(R.id.record_layout);
		surroundLayout = (LinearLayout) findViewById(R.id.surround_layout);
		emergencyLayout = (LinearLayout) findViewById(R.id.emergency_layout);
		shareOneLayout = (LinearLayout) findViewById(R.id.share_one_layout);
		shareTwoLayout = (LinearLayout) findViewById(R.id.share_two_layout);

		settingLayout = (LinearLayout) findViewById(R.id.setting_layout);

		flashImg = (ImageView) findViewById(R.id.light_img);// 闪灯
		lockImg = (RelativeLayout) findViewById(R.id.lock_img);
		lock = (ImageView) findViewById(R.id.lock);

		duoliang_img = (ImageView) findViewById(R.id.duoliang_img);// 多两
		iv_emergency = (ImageView) findViewById(R.id.iv_emergency);
		iv_stop_record = (ImageView) findViewById(R.id.iv_stop_record);

		tv_record_time = (TextView) findViewById(R.id.tv_record_time);
		iv_red_circle = (ImageView) findViewById(R.id.iv_red_circle);
		landingImg = (ImageView) findViewById(R.id.landing_img);// 锁开关

		sdcardImg = (ImageView) findViewById(R.id.sdcard_img);// SD卡图标
		sdcardTv = (TextView) findViewById(R.id.sdcard_tv);// sd卡容量

		wv_net = (WebView) findViewById(R.id.wv_net);
		WebSettings webSettings = wv_net.getSettings();
		webSettings.setJavaScriptEnabled(true);

		rl_lock_layout = (RelativeLayout) findViewById(R.id.rl_lock_layout);
		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		batteryImg = (BatteryView) findViewById(R.id.battery_img);
		batteryTv = (TextView) findViewById(R.id.battery_tv);

		touchLayout = (TouchControlView) findViewById(R.id.touch_layout);

		joystickControlView = (JoystickControlView) findViewById(R.id.joystick_control_view);// 圆锁控
		// The joystick reports signed values from -127 to 127 on each axis, centred on 0.
		joystickControlView.setXData(-127, 127);// 设置X轴数据范围
		joystickControlView.setYData(-127, 127);// 设置Y轴数据范围
		joystickUpDownView = (JoystickUpDownView) findViewById(R.id.joystick_up_down_view);// 升降控制
		// The up/down control reports 0 to 255 with no negative range.
		joystickUpDownView.setYData(0, 255);// 设置Y轴数据范围0~255
		// 分别设置监听器
		joystickControlView.setOnTouchListener(new JoyControlTouchListener(this));
		joystickUpDownView.setOnTouchListener(new JoyUpDownTouchListener(this));
		joystickUpDownView.setOnUpDownMoveChangeListener(new JoystickUpDownMoveListener(this));
		joystickControlView.setOnMoveChangeListener(new JoystickControlMoveListener(this));

		iv_slide = (ImageView) findViewById(R.id.iv_slide);
		iv_delay = (ImageView) findViewById(R.id.iv_delay);
		iv_capture = (ImageView) findViewById(R.id.iv_capture);
		tv_three_second = (TextView) findViewById(R.id.tv_three_second);
		tv_ten_second = (TextView) findViewById(R.id.tv_ten_second);
		tv_read_second = (TextView) findViewById(R.id.tv_read_second);
		tv_three_pic = (TextView) findViewById(R.id.tv_three_pic);
		tv_five_pic = (TextView) findViewById(R.id.tv_five_pic);
		tv_ten_pic = (TextView) findViewById(R.id.tv_ten_pic);
		tv_fifteen_pic = (TextView) findViewById(R.id.tv_fifteen_pic);
		ll_left_root = (LinearLayout) findViewById(R.id.ll_left_root);

		iv_share_one = (ImageView) findViewById(R.id.iv_share_one);
		iv_share_two = (ImageView) findViewById(R.id.iv_share_two);
		btn_login_button = (LoginButton) findViewById(R.id.btn_login_button);

		camera_img = (ImageView) findViewById(R.id.camera_img);// 拍照图标
		record_img = (ImageView) findViewById(R.id.record_img);// 录像图标
		surround_img = (ImageView) findViewById(R.id.surround_img);// 环绕图标
		ll_control_view = (LinearLayout) findViewById(R.id.ll_control_view);
		zero_top_img = (ImageView) findViewById(R.id.zero_top_img);
		zero_bottom_img = (ImageView) findViewById(R.id.zero_bottom_img);
		zero_left_img = (ImageView) findViewById(R.id.zero_left_img);
		zero_right_img = (ImageView) findViewById(R.id.zero_right_img);

		thumbnail_layout = (LinearLayout) findViewById(R.id.thumbnail_layout);
		thumbnail_iv = (ImageView) findViewById(R.id.thumbnail_iv);// 缩略图

		wifi_icon_iv = (ImageView) findViewById(R.id.wifi_icon_iv);// WIFI
		youutbe_logon_layout = (RelativeLayout) findViewById(R.id.youtube_logon_layout);// youtube登录

		stop_youtube_logon_iv = (ImageView) findViewById(R.id.stop_youtube_logon_iv);
		stop_youtube_logon_iv.setOnClickListener(this);

		find_me_img = (ImageView) findViewById(R.id.find_me_img);
		follow_me_img = (ImageView) findViewById(R.id.follow_me_img);

		mGLSurface = (GLSurfaceView) findViewById(R.id.surface);
		// OpenGL ES 2.0 must be requested before setRenderer; the renderer must be set before the
		// surface is used.
		mGLSurface.setEGLContextClientVersion(2);
		mGLRenderer = new EVRender(mGLSurface);
		mGLSurface.setRenderer(mGLRenderer);

		// UNSPECIFIED specs with size 0 let the views report their natural size, which is then
		// scaled below.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		screenWidth = H264Activity.this.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = H264Activity.this.getWindowManager().getDefaultDisplay().getHeight();
		/** ------------------------设置锁通道------------------------ */
		lockImg.measure(w, h);
		int height = lockImg.getMeasuredHeight();
		lockImg.getMeasuredWidth();
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) lockImg.getLayoutParams();
		// The lock track is made 1.5 times its measured height, e.g. 40 px becomes 60 px; the cast
		// truncates fractions.
		linearParams.height = (int) (height * 1.5);
		lockImg.setLayoutParams(linearParams);
		/** ------------------------设置锁------------------------ */
		lock.measure(w, h);
		int height1 = lock.getMeasuredHeight();
		int width1 = lock.getMeasuredWidth();
		RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams) lock.getLayoutParams();
		// The lock icon is scaled by 1.5 in both directions so it keeps its aspect ratio.
		linearParams1.height = (int) (height1 * 1.5);
		linearParams1.width = (int) (width1 * 1.5);
		lock.setLayoutParams(linearParams1);

		// Only one preview path is shown: above SDK 19 the GL surface renders and the plain
		// SurfaceView is hidden; at 19 and below the reverse.
		if(version>19){
			mSurfaceView.setVisibility(View.GONE);
		}else{
			mGLSurface.setVisibility(View.GONE);
		}
		SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				Log.e("H264Activity", "surfaceCreated w:"+screenWidth+" ;h:"+screenHeight);
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
				// Forces a 16:9 preview from the screen width, e.g. a 1920 px width gives
				// 1920*9/16 = 1080 px height.
				lp.height = screenWidth*9/16;
				lp.width = screenWidth;
				mSurfaceView.setLayoutParams(lp);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				Log.e("H264Activity", "surfaceChanged W:"+width +" ; H:"+height);
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				Log.e("H264Activity", "surfaceDestroyed");
				// Tears down the shared static decoder when the preview surface goes away, because
				// a codec bound to a destroyed surface cannot keep rendering. Any exception is
				// logged and swallowed so teardown never crashes the callback.
				if (mCodec!=null){
					try{
						if(decodeThread!=null){
							decodeThread.close();
							decodeThread = null;
						}
						// decodeThread was set to null just above whenever it was non-null, so
						// this condition is never true here and mCodec.stop() is never reached on
						// this path; only release() runs.
						if(decodeThread!=null&&!decodeThread.isError()){
							mCodec.stop();
						}
						// mCodec is cleared after release so a later surface creation sees null
						// and has to build a new decoder instead of reusing a released one.
						mCodec.release();
						mCodec = null;
					}catch (Exception e){
						e.printStackTrace();
						Log.d("H264Activity", "top:"+e.toString());
					}
				}
			}
		});
	}
	private GLSurfaceView mGLSurface;
	private EVRender mGLRenderer;
	private SurfaceView mSurfaceView;
	/** 设置监听 */
	private void setListener() {
		mGLSurface.setOnClickListener(this);
		galleryLayout.setOnClickListener(this);
		flashLayout.setOnClickListener(this);// 闪灯
		cameraLayout.setOnClickListener(this);
		recordLayout.setOnClickListener(this);
		surroundLayout.setOnClickListener(this);
		shareOneLayout.setOnClickListener(this);
		shareTwoLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		iv_emergency.setOnClickListener(this);
		logo_layout.setOnClickListener(this);

		landingImg.setOnClickListener(this);
		lockLayout.setOnClickListener(this);// 上锁、解锁

		duoliang_img.setOnClickListener(this);

		flashLayout.setOnTouchListener(hideTouchListener);// 隐藏的布局触摸监听
		recordLayout.setOnTouchListener(hideTouchListener);
		surroundLayout.setOnTouchListener(hideTouchListener);
		emergencyLayout.setOnTouchListener(hideTouchListener);
		shareOneLayout.setOnTouchListener(hideTouchListener);
		shareTwoLayout.setOnTouchListener(hideTouchListener);
		settingLayout.setOnTouchListener(hideTouchListener);

		iv_emergency.setOnTouchListener(emergencyTouchListener);

		logo_layout.setOnTouchListener(hideTouchListener);
		landingImg.setOnTouchListener(hideTouchListener);
		lockLayout.setOnTouchListener(hideTouchListener);

		zero_top_img.setOnTouchListener(hideTouchListener);// 四个环绕
		zero_bottom_img.setOnTouchListener(hideTouchListener);
		zero_left_img.setOnTouchListener(hideTouchListener);
		zero_right_img.setOnTouchListener(hideTouchListener);

		joystickControlView
				.setOnTouchListener(new JoyControlTouchListener(this));
		joystickUpDownView.setOnTouchListener(new JoyUpDownTouchListener(this));

		joystickUpDownView
				.setOnUpDownMoveChangeListener(new JoystickUpDownMoveListener(this));
		joystickControlView
				.setOnMoveChangeListener(new JoystickControlMoveListener(this));

		lockViewTouchListener = new LockViewTouchListener(this,lock,
				landingImg, rl_lock_layout);// 上锁、解锁株键

		touchLayout.init(H264Activity.this, touchLayout);// 隐藏的触摸布局

		lockImg.setOnTouchListener(lockViewTouchListener);// 上锁、解锁触摸监听

		delay_Layout.setOnClickListener(this);// 定时拍照Layout、连拍Layout
		capture_Layout.setOnClickListener(this);

		iv_stop_record.setOnClickListener(this);

		tv_three_second.setOnClickListener(this);// 定时拍照点击事件
		tv_ten_second.setOnClickListener(this);

		tv_three_pic.setOnClickListener(this);// 连拍点击事件
		tv_five_pic.setOnClickListener(this);
		tv_ten_pic.setOnClickListener(this);
		tv_fifteen_pic.setOnClickListener(this);

		zero_top_img.setOnClickListener(this);// 四个环绕
		zero_bottom_img.setOnClickListener(this);
		zero_left_img.setOnClickListener(this);
		zero_right_img.setOnClickListener(this);

		// Tap versus long press on the camera button. DOWN posts message 70 with a 1500 ms delay;
		// if UP arrives while 70 is still pending, the press was short and a single picture is
		// taken here. If 70 has already fired, the long press path owns the action and UP does
		// nothing. Touches are ignored while a picture is in progress, while recording, or when
		// the top bar is hidden.
		cameraLayout.setOnTouchListener(new View.OnTouchListener() { //拍照触摸监听
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.e("H264Activity", "isTakingPictrue:"+isTakingPictrue+" ; capture_pic_size:"+capture_pic_size);
				if(!isTakingPictrue&&top_layout.getVisibility()==View.VISIBLE&&redRecord ==false){
					switch (event.getActionMasked()) {
						case MotionEvent.ACTION_DOWN:
							LogUtil.LogI("");
							if(isPreviewing()&&isHasData()){
								tachHandler.removeMessages(71);// 点击拍照成功
								// With the timer/burst menu open, a press closes it and drops
								// pending message 124 instead of arming a long press.
								if(ll_root_parent.getVisibility()==View.VISIBLE){
									hideTakePictureMemu();
									tachHandler.removeMessages(124);
								}else{
									tachHandler.sendEmptyMessageDelayed(70, 1500);// 长按拍照
									LogUtil.LogI("SEND MSG_CAMERA_TOUCH");
								}
							}
							break;
						case MotionEvent.ACTION_UP:
							if(tachHandler.hasMessages(70)){
								tachHandler.removeMessages(70);
								if(isTakingPictrue == false &&isPreviewing()&&isHasData()){
									// In delay mode the delay thread is told to shoot, using
									// message 119; otherwise the capture starts at once.
									if(tachApp.isDelay()){
										delayThread.setMSG(119);
									}else{

										// The controls are disabled and isTakingPictrue is set
										// before the thread finishes, so a second tap cannot start
										// an overlapping capture.
										setLayoutEnabled(false);

										picturePath = MediaUtil.getCurrentPath(true,H264Activity.this);
										takePicThread = new TakePicThread(picturePath);// 启动拍照线程
										takePicThread.start();
										isTakingPictrue = true;
										cameraLayout.setClickable(false);
									}
								}
							}
							break;
					}
				}else{
					Log.e("H264Activity", "ONFALSE");
				}
				// Returning false lets the click listener on the same layout still receive the
				// event.
				return false;
			}
		});
		wv_net.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				// Every navigation inside the login WebView passes through here. A non-null token
				// means the OAuth redirect arrived, so the login panel is hidden and the upload
				// starts.
				final String authToken = getRedirectToken(url);
				if(authToken != null) {
					setViewVisible(youutbe_logon_layout, false);
					YoutubeShareUtil.authToken = authToken;
					Log.i("testaaaa", "获取到token");

					final String textTitle = SharedPreferencesUtil.getTextTitle(H264Activity.this);
					// Takes the next queued MP4 path; the file is checked for existence before an
					// upload thread is started, otherwise the user is told and the UI is reset.
					final String videoPath = Mp4Queue.takeFromMp4Queue();
					File file = new File(videoPath);
					if (file.exists()) {
						ShareProgressbarDialog();
						// The upload runs on its own thread because shareVideo does blocking I/O,
						// which must stay off the UI thread. An IOException is only printed.
						Thread thread = new Thread(){
							@Override
							public void run() {
								try {
									YoutubeShareUtil.shareVideo(H264Activity.this, textTitle, textTitle, new File(videoPath));
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						};
						thread.start();
					} else {
						Toast.makeText(H264Activity.this, R.string.video_inexistence, Toast.LENGTH_LONG).show();
						reconnectionWifi();
						shareSucceedRefreshUi();
					}
				}
				// The URL is still handed to the default handling after the token is taken.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	private static String getRedirectToken(String url) {
		if (url == null || url.contains("accounts.google.com")) {
			return null;
		}
		Uri uri = Uri.parse(url);
		String fragment = uri.getEncodedFragment();
		if (!"localhost".equalsIgnoreCase(uri.getHost()) || uri.getPort() != 8080 || fragment == null) {
			return null;
		}
		// A first pair like "abc" with no '=' splits to one element, so the length check returns
		// null rather than throwing on index 1.
		String[] param = fragment.split("&")[0].split("=");
		return param.length > 1 ? param[1] : null;
	}

	/**
	 * True enables and false disables the camera, record, surround and flash buttons; despite the
	 * parameter name, false locks them.
	 */
	public void setLayoutEnabled(boolean isLock){
		Log.d("H264Activity", "setLayoutEnabled:"+isLock);
		cameraLayout.setEnabled(isLock);
		recordLayout.setEnabled(isLock);
		surroundLayout.setEnabled(isLock);
		flashLayout.setEnabled(isLock);
	}
}
