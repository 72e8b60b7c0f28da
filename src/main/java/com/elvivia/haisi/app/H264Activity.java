package com.elvivia.haisi.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.SoundPool;
import android.net.wifi.ScanResult;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.control.FlyControlThread;
import com.fendavex.fpv.IEVFPV;
import com.facebook.login.widget.LoginButton;
import com.tornerio.core.CountDownThread;
import com.tornerio.core.RecordThread;
import com.tornerio.fragments.ExitFragment;
import com.tornerio.fragments.NotificationFragment;
import com.tornerio.fragments.NotifyNetworkFragment;
import com.tornerio.fragments.ShareProgressbarDialogFragment;
import com.tornerio.fragments.ShowNotShareNetworkFragment;
import com.tornerio.fragments.TextFragment;
import com.tornerio.listeners.LockViewTouchListener;
import com.tornerio.managers.MPowerManager;
import com.tornerio.share.NetWorkListener;
import com.tornerio.threads.DelayThread;
import com.tornerio.views.BatteryView;
import com.elvivia.haisi.R;
import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.codec.DecodeOut;
import com.elvivia.haisi.codec.DecodeThread;
import com.elvivia.haisi.control.ShareUitlHandle;
import com.elvivia.haisi.control.TachControl;
import com.elvivia.haisi.control.WifiHandle;
import com.elvivia.haisi.model.ResponseInfo;
import com.elvivia.haisi.openGL.EVRender;
import com.elvivia.haisi.service.ListenerisOpenWifiReceiver;
import com.elvivia.haisi.service.WifiManagerReceiver;
import com.elvivia.haisi.util.Log;
import com.elvivia.haisi.view.DelayBgView;
import com.elvivia.haisi.view.DialogView;
import com.elvivia.haisi.view.JoystickControlView;
import com.elvivia.haisi.view.JoystickUpDownView;
import com.elvivia.haisi.view.TouchControlView;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Only tells lint that API 18 calls here are intended. It does not stop the activity from running
 * on older devices.
 */
@TargetApi(18)
public class H264Activity extends FragmentActivity implements
		View.OnClickListener,ShareUitlHandle, DecodeOut{

	/**
	 * Maps the five wifi-level messages to the signal icon. Any other what value is ignored. It
	 * runs on the Looper of the thread that created it, so creating it on the main thread keeps
	 * the setImageResource calls on the UI thread. wifi_icon_iv must already be bound before the
	 * first message arrives.
	 */
	class wifilevelChangeListenerHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Levels run from best (100) down to no signal (104). Each one replaces the icon
			// outright, so only the last message received is shown.
			case MSG_WIFILEVEL_BEST:
				wifi_icon_iv.setImageResource(R.drawable.wifi_green_full);
				break;
			case MSG_WIFILEVEL_PREFERABLY:
				wifi_icon_iv.setImageResource(R.drawable.wifi_green);
				break;
			case MSG_WIFILEVEL_GENERAL:
				wifi_icon_iv.setImageResource(R.drawable.wifi_yellow);
				break;
			case MSG_WIFILEVEL_RANGE:
				wifi_icon_iv.setImageResource(R.drawable.wifi_gules);
				break;
			case MSG_WIFILEVEL_NOLEVEL:
				wifi_icon_iv.setImageResource(R.drawable.wifi_ununited);
				break;
			default:
				break;
			}
		}
	}
	private static final String TAG = "H264Activity";
	private ImageView find_me_img;
	private ImageView follow_me_img;
	private DecodeThread decodeThread;
	private DelayThread delayThread;
	private NotificationFragment errorFragment;
	private Intent scanIntent;
	public List<ScanResult> scanResultList;
	private boolean inEmergency = false;
	private boolean inLanding = false;
	private boolean lowBat = false;
	private boolean currOver = false;
	private SoundPool soundPool = null;
	private HashMap<Integer, Integer> soundPoolMap = null;
	private int bettlotMusicId;
	/**
	 * Vibrator pattern: no initial wait, then vibrate for 300 ms once.
	 */
	private long[] pattern = {0,300};
	/**
	 * Vibrator pattern: start at once, vibrate 100 ms, pause 200 ms, vibrate 100 ms again. The
	 * total length is 400 ms.
	 */
	private long[] pattern1 = {0,100,200,100};
	private boolean indoor = true;
	private String FirmwareVersion = "0.7.15";
	private boolean showUpdateFirmware = false;
	public boolean newMagneticDeclinationFlag = false;
	public boolean updateMagneticFlag = false;
	private WindowManager wm;
	public int screenWidth, screenHeight;
	/**
	 * Static, so the pool outlives any single activity instance and is shared by everything that
	 * reads H264Activity.threadPool.
	 */
	public static ExecutorService threadPool;
	private static WifiHandle wifiHandle;
	private MPowerManager mpowerManager;
	private FlyControlThread flyControlThread;
	/**
	 * Static and public: other classes post to the activity through this handler. It must be
	 * assigned before any listener or the time thread below uses it.
	 */
	public static TachHandler tachHandler;
	private static String MediaShare;
	/**
	 * Message ids sent to one Handler must be distinct there, since handleMessage dispatches only
	 * on msg.what. When adding an id, check it against every constant that is posted to the same
	 * handler.
	 */
	private final static int MSG_CONNECT_SUCCESS = 0;
	private final static int MSG_CONNECT_FAIL = 1;
	protected final static int MSG_PLAY_SUCCESS = 0x2;
	protected final static int MSG_PLAY_FAIL = 0x3;

	/**
	 * Derived from MSG_PLAY_FAIL (3): these four become 4, 5, 6 and 7. Changing MSG_PLAY_FAIL
	 * shifts all of them, and they must stay clear of the other ids that reach the same handler.
	 */
	protected final static int MSG_CMD_REQ_VID_ENC_PREVIEW_ON = MSG_PLAY_FAIL + 1;
	protected final static int MSG_CMD_REQ_VID_ENC_PREVIEW_ON_FAIL = MSG_PLAY_FAIL + 2;
	protected final static int MSG_CMD_REQ_VID_ENC_PREVIEW_OFF = MSG_PLAY_FAIL + 3;
	protected final static int MSG_CMD_REQ_VID_ENC_PREVIEW_OFF_FAIL = MSG_PLAY_FAIL + 4;

	protected final static int MSG_CMD_REQ_SYS_PARAM_GET = 21;
	protected final static int MSG_CMD_REQ_SYS_PARAM_GET_FAIL = 22;
	protected final static int MSG_CMD_REQ_LED_IND_SET = 23;
	protected final static int MSG_CMD_REQ_LED_IND_SET_FAIL = 24;

	protected final static int MSG_TCP_FAIL_RECEIVE = 25;
	protected final static int MSG_UDP_FAIL_RECEIVE = 26;

	private final static int MESSAGE_YUV_DATA = 10;
	/**
	 * Evaluates to 11 (MESSAGE_YUV_DATA + 1). It is a different constant from MSG_SHOW_FPS (128),
	 * so a handler case on one does not catch the other.
	 */
	private final static int MESSAGE_SHOW_FPS = MESSAGE_YUV_DATA + 1;

	protected static final int MSG_DISMISS_DIALOG = 32;

	private static final int MSG_STOP_RECORD = 48;

	public static final int SET_BACKGROUND_BLACK = 34;
	public static final int BACKGROUND_RESTORE = 35;
	protected static final int MSG_CMD_REQ_VID_ENC_START = 36;
	protected static final int MSG_CMD_REQ_VID_ENC_START_FAIL = 37;
	protected static final int MSG_CMD_REQ_VID_ENC_STOP = 38;
	protected static final int MSG_CMD_REQ_VID_ENC_STOP_FAIL = 39;

	private static final int MSG_CMD_REQ_DATE_TIME_SET = 51;
	private static final int MSG_CMD_REQ_DATE_TIME_SET_FAIL = 52;

	private static final int MSG_CMD_CFM_X_Y_UPDATE = 49;
	private static final int MSG_CMD_CFM_X_Y_UPDATE_FAIL = 50;
	private static final int MSG_CMD_IND_SD_STS_UPDATE = 54;

	private static final int MSG_BACEPRESSED = 99;
	private static final int MSG_CMD_POWER_UPDATE = 112;

	protected static final int MSG_WIFILEVEL_BEST = 100;
	protected static final int MSG_WIFILEVEL_PREFERABLY = 101;
	protected static final int MSG_WIFILEVEL_GENERAL = 102;
	protected static final int MSG_WIFILEVEL_RANGE = 103;
	protected static final int MSG_WIFILEVEL_NOLEVEL = 104;

	private String getssid;
	private static final int MSG_UPDATA_START = 106;
	private static final int MSG_UPDATA_SUCCESS = 113;
	private static final int MSG_UPDATA_PROGRESS = 114;
	private static final int MSG_UPDATA_FAIL = 115;
	protected static final int MSG_SHARE_COUNTDOWN = 97;

	private static final int MSG_EMERGENCY_LONG = 116;
	public static final int MSG_SHAKE = 118;

	protected static final int MSG_ONE_PIC = 119;
	protected static final int MSG_THREE_PIC = 120;
	protected static final int MSG_FIVE_PIC = 121;
	protected static final int MSG_TEM_PIC = 122;
	protected static final int MSG_FIFTEEM_PIC = 123;

	protected static final int MSG_HIDE_TAKEPICTURE_MEMU = 124;
	protected static final int MSG_RESET_FINDME = 125;

	protected static final int MSG_RECONNECTION_WIFI = 126;
	protected static final int MSG_MOBILE_NETWORK_SHARE_RESULT = 127;

	public static final int MSG_UPDATE_MAGNETIC_END = 117;
	protected static final int MSG_GOOGLEPLUS_MAY_SHARE = 89;
	public static boolean inInstagramShare = false;

	protected static final int MSG_CANT_STOP_RED = 129;
	private static final int MSG_SHARE_SUCCESS = 81;
	private static final int MSG_SHARE_FAIL = 82;
	protected static final int MSG_GOOGLEPLUS_SHARE_DEFEATED = 96;
	protected static final int MSG_POWER_DRIVEN_STOP = 98;
	private static WifiManagerReceiver wmr;
	public static final int MSG_IMAGE_ENABLE = 88;

	private static final int LOCK_CONTROL = 57;
	private static final int UNLOCK_CONTROL = 58;
	private static final int NEED_TO_CHECK = 56;
	private static final int SHOW_LOSE_DIALOG = 55;

	private int yuv_width, yuv_height;
	private byte[] yuv_data;
	private int yuv_data_len;
	
	private static final int MSG_NET_AVAILABLE = 83;
	private static final int MSG_NET_DISABLED = 84;
	private static final int MSG_RECEIVE_INFO_E = 85;
	private static final int MSG_RECEIVE_INFO_U = 86;
	private static final int MSG_RECEIVE_INFO_W = 87;
	
	public static final int SET_VIEW_VISIBLE = 9;
	public static final int SET_VIEW_GONE = 53;

	public static final int MSG_SHOW_PICTURE_RESULT = 18;
	public static final int MSG_TAKE_PICTURE_RESULT = 17;
	public static final int MSG_SURFACEVIEW_ALPHA = 72;
	public static final int UPDATE_RECORD_TIME = 16;
	private static final int UPDATE_BATTERY_POWER = 19;
	private static final int UPDATE_TEXT_VIEW = 20;
	private static WifiManagerReceiver wr;
	private static ListenerisOpenWifiReceiver lop;

	private static final int IMAGE_CAMERA = 1;
	private static final int IMAGE_RECORD = 2;
	private static final int IMAGE_SURROUND = 3;

	protected static final int MSG_PICTURE_HIDE = 105;
	
	private static final int CAMERA_TOUCH_TIME = 1500;
	private static final int LAYOUT_TOUCH_TIME = 5000;
	private static final int MSG_CMD_REQ_ENC_CAPTURE_SET_NUM = 73;
	private static final int MSG_CMD_REQ_ENC_CAPTURE_SET_NUM_FAIL = 80;
	
	public static final int ACTIVITY_ONRESUME = 0;
	public static final int ACTIVITY_FOCUS_TRUE = 1;
	public static final int ACTIVITY_FOCUS_FAUSE = 2;
	public static final int ACTIVITY_PAUSE = 3;
	public static final int CALL_WEB_VIEW = 65;
	private static final int UPDATA_LOCATION = 67;
	public static final int FACEBOOK_LOGIN = 66;
	private final static int MSG_LAYOUT_TOUCH = 71;
	private final static int MSG_CAMERA_TOUCH = 70;

	private static final int SHOW_TOAST = 40;
	private static final int SHOW_DIALOG = 41;
	private static final int DELAY_UPDATE_UI = 68;
	private static final int SET_IMAGE_CHANGE = 69;
	public static final int CHANGE_IMAGE = 8;
	public static final int CHANGE_CHARGING = 64;

	public static boolean mExitCalledFromJava;
	public static boolean mIsSurfaceReady;
	public static int version;
	public static boolean mIsPaused;
	public static boolean mHasFocus;
	public static short currentOrientation = 0;
	
	public static int starCount = 0;

	private static boolean showLowPower = false;

	private String locationTag = "locationTag";

	private static MediaCodec mCodec;

	protected static AudioTrack mAudioTrack;

	private EVRender mGLRenderer;

	private GLSurfaceView mGLSurface;

	private SurfaceView mSurfaceView;

	private View blackView;

	protected FrameLayout mainLayout;

	private JoystickControlView joystickControlView;

	private JoystickUpDownView joystickUpDownView;
	private TextView textView;

	private TachApplication tachApp;
	
	private TextFragment textFragment;
	
	private int isOnBack = 0;
	
	public boolean leftControlIsUp = true;
	
	public boolean rightControlIsUp = true;

	private String picturePath;

	private ImageView thumbnail_iv;
	private LinearLayout thumbnail_layout;

	private LinearLayout ll_root_captures, ll_root_seconds, ll_root_record;

	private TextView tv_read_second, tv_ten_second, tv_three_second;

	private TextView tv_ten_pic, tv_three_pic, tv_five_pic, tv_fifteen_pic;

	private TextView tv_record_time;

	private ImageView iv_red_circle;

	private ImageView iv_capture;
	private ImageView iv_stop_record;
	private ImageView iv_slide;
	private ImageView iv_delay;
	private ImageView iv_emergency;

	private ImageView camera_img;
	private ImageView duoliang_img;
	private ImageView record_img;
	private ImageView surround_img;

	private LinearLayout cameraLayout;
	private LinearLayout duoliangLayout;
	private LinearLayout recordLayout;
	private LinearLayout surroundLayout;

	private String recordFilePath = null;

	private int capture_pic_size = 0;

	private CountDownThread countDownThread;
	
	private RelativeLayout rl_lock_layout;
	
	protected static final int MSG_SHOW_FPS = 128;
	
	private Runnable runnable;

	private TakePicThread takePicThread;

	private boolean isTakingPictrue = false;

	private RecordThread recordThreadRed;
	private RecordThread recordThread360;
	
	private boolean redRecord = false;
	private boolean record360 = false;

	/**
	 * Static, so every activity instance shares one wifi-level handler. Whichever instance created
	 * it last determines which looper it uses.
	 */
	private static wifilevelChangeListenerHandler wifilevel;

	private ImageView wifi_icon_iv;
	/**
	 * -1 means no flight warning has been recorded yet.
	 */
	private int flyWarn = -1;
	
	private int delayCaptureWidth = 0;
	private int delayCaptureHeight = 0;
	private int delayCaptureX = 0;
	private int delayCaptureY = 0;

	private ImageView landingImg;
	private ImageView lock;
	private RelativeLayout lockImg;

	public int bright = 2;
	public int brightFlay = 1;

	public static int flaps = 0;
	/**
	 * Starts at 128 while flaps, elevator and rudder start at 0. These are static, so the values
	 * persist across activity instances until reassigned.
	 */
	public static int accelerator = 128;
	public static int elevator = 0;
	public static int rudder = 0;

	private LinearLayout lockLayout;
	private LinearLayout flashLayout;
	private ImageView flashImg;
	private RelativeLayout bottom_layout;
	private RelativeLayout top_layout;
	private RelativeLayout holdLayout;
	private TextView light_tips;
	public DialogView dialogView;
	private DelayBgView delay_bg_view;
	private LinearLayout delay_Layout;
	public static boolean insCalib;
	public static boolean magZCalib;
	public static boolean magXYCalib;
	public static int mag;
	public static int acc;
	public static boolean openCamerSetting = false;
	private static boolean isstoprecord = false;

	/**
	 * 0x40 is 64, half of INCHING_MAX (128).
	 */
	public static int flapsInching = 0x40;
	public static int elevatorINching = 0x40;

	private FrameLayout number_layout;

	private ImageView zero_left_img;
	private ImageView zero_right_img;
	private ImageView zero_top_img;
	private ImageView zero_bottom_img;

	private TachControl tachControl;

	/**
	 * Public and static and not final, so any class can change this interval at runtime.
	 */
	public static int TIME_INTERNAL = 30;
	
	/**
	 * Control starts locked. The emergency long press is only scheduled once this becomes false.
	 */
	public static boolean lockControl = true;
	
	public static boolean GPSValid = false;
	public static boolean MAGValid = false;
	public static int lastFlyMode = 0;
	public static int currentMode = 0;
	
	private LockViewTouchListener lockViewTouchListener;

	private int INCHING_MAX = 128;
	private static boolean showFixType = false;

	private static boolean onTop = true;
	
	/**
	 * Starts at 100 until a real fix type is stored.
	 */
	private int fix_type = 100;
	
	public boolean takeOffStatus = true;
	
	private LinearLayout ll_center_layout;
	private LinearLayout ll_control_view;
	private LinearLayout ll_left_root;
	private LinearLayout logo_layout;
	private LinearLayout capture_Layout;
	private LinearLayout emergencyLayout;
	private LinearLayout settingLayout;
	private LinearLayout galleryLayout;
	private FrameLayout delay_tv_Layout;
	private LinearLayout capture_tv_Layout;

	private ImageView sdcardImg;
	private TextView sdcardTv;

	private Vibrator vibrator;

	private Thread fullScreenThread;
	
	private float[] accelerometerValues = new float[3];
	private float[] magneticFieldValues = new float[3];
	
	private TouchControlView touchLayout;
	/**
	 * Fades a view from fully opaque (1.0) to fully transparent (0.0). Duration and fill behaviour
	 * must be set before it is started.
	 */
	private Animation animation = new AlphaAnimation(1.0f, 0.0f);
	protected static final int MSG_CMD_REQ_VID_ENC_CAPTURE = 33;
	private boolean showMIUException = false;
	private boolean showMAGException = false;
	
	public static boolean connected2Airplane = false;
	public static Context applicationContext;
	/**
	 * Guards against showing the sensor-failure dialog more than once while it is already on
	 * screen.
	 */
	private boolean isShowSensorException = false; // 用来判断是否显示了传感器失灵的对话框
	private NetWorkListener netWorkListener = null;

	private boolean ishare = false;
	private boolean rote360Flog = false;
	private boolean comeOnFlog = false;
	
	//功能变量定义
	private boolean autoLandFlog = false;
	private boolean tempOverFlog = false;
	private boolean lowbatFlog = false;
	private boolean currOverFlog = false;
	private boolean gpsFineFlog = false;
	
	public boolean hardwareFlog = false;
	public boolean baroFlog = false;
	public boolean accFlog = false;
	public boolean magFlog = false;
	public boolean gpsFlog = false;
	public boolean opticalFlog = false;
	public boolean ultrasonicFlog = false;
	public boolean baroErrorFlog = false;
	public boolean accErrorFlog = false;
	public boolean magErrorFlog = false;
	public boolean gpsErrorFlog = false;
	public boolean opticalErrorFlog = false;
	public boolean ultrasonicErrorFlog = false;
	
	//光流
	public boolean opticalQualityLow = false;
	private int opticalQualityLowCount = 0;
	/**
	 * -1 marks "no value received yet". The same holds for opticalQuality and charge below, and
	 * for arg1 and arg2.
	 */
	private static int capacity = -1;
	private static int opticalQuality = -1;
	
	private static int feiJiFanXiang = 0;
	private static int charge = -1;
	public static float arg1 = -1;
	public static float arg2 = -1;
	public static int   duoliang = 20;
	public static int   xuanzhuanduoliang = 40;

	public static boolean isPressDown = false;
	public static long data = 0;

	public static IEVFPV _fpv = null;
	
	public static boolean isEnterShare = false;
	public static boolean hasTakeOff = false;

	private static boolean hasData = false;

	public static int activityState = 0;

	private TextView batteryTv;
	private BatteryView batteryImg;

	private int batVal = 0;
	private int testBatVal = 0;
	private long exitTime = 0;

	public static boolean isShareVideo = false;

	public static RelativeLayout youutbe_logon_layout;
	public ImageView stop_youtube_logon_iv;
	public static WebView wv_net;


	public static boolean isFullScreen = false;
	public static boolean isShareEnd = false;

	//parent layout
	public static FrameLayout ll_root_parent;
	//delay capture
	public static FrameLayout ll_root_delay_capture;

	/**
	 * Static reference to the current activity instance. It holds whichever instance assigned it
	 * last.
	 */
	public static H264Activity h264Activity;

	public static int GPSNum = 0;
	public static boolean GPSOKFlog = false;
	public static int calibProgress = 0;
	
	public static int GOOGLEPLUS_SHARE_SUCCED = 1;
	
	private ExitFragment exitFragment;

	private long takePicStartTime;
	private long takePicEndTime;
	public static boolean isShareOneInit = false;
	public static boolean isShareTwoInit = false;
	public static boolean sendInitInfo = false;
	public static int gccCheckStatus = 0;
	public static int magCheckStatus = 0;
	public static int armed = 0;
	
	private static LinearLayout shareOneLayout;
	private LinearLayout shareTwoLayout;
	private static ImageView iv_share_one,iv_share_two;
    public static LoginButton btn_login_button;
	
	private static boolean nearbynotwifi = false;

	private static boolean issharetwittervideo = false;
	
	private static ShowNotShareNetworkFragment ssf;
	private static ShareProgressbarDialogFragment spdf;
	private NotifyNetworkFragment notificationNetworkConncetFragment;
	public static boolean isShareOneOn = false;
	public static boolean isShareTwoOn = false;
	
	public static boolean ismobileNetwork = false;

	private boolean wifiWeakFlog = false;
	private boolean wifiDisconnectFlog = false;
	private boolean scanResult = false;
	private int NALU_FPS = 0;
	/**
	 * Created eagerly, so this field is never null, even before any response arrives.
	 */
	private ResponseInfo responseInfo = new ResponseInfo();
	private boolean isConnect = false;
	private boolean oneFrame = false;
	private boolean oneYUV = false;
	/**
	 * Stays null until a frame is stored. Readers must handle the null case.
	 */
	public byte[] IFrame = null;

	// Cancels the pending layout-hide message while the user touches the screen
	private View.OnTouchListener hideTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				Log.d(TAG, "setLayoutAnimStart hideTouchListener mainLayout:ACTION_DOWN");
				if (isPreviewing() && isHasData()) {
					// Only a pending MSG_LAYOUT_TOUCH is cancelled, and only while preview is
					// running with data. Before that, a queued hide is left alone.
					tachHandler.removeMessages(MSG_LAYOUT_TOUCH);
				}
				break;
			case MotionEvent.ACTION_UP:
				Log.d(TAG, "setLayoutAnimStart hideTouchListener  top_layout ACTION_UP");
				break;
			default:
				break;
			}
			// Returning false lets the touch fall through to the view's normal handling. This
			// listener only observes ACTION_DOWN to cancel the auto-hide and never claims the
			// gesture.
			return false;
		}
	};

	// A long press (1 s) on the emergency button posts MSG_EMERGENCY_LONG; releasing earlier cancels it
	private View.OnTouchListener emergencyTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				Log.e(TAG, "emergencyTouchListener mainLayout:ACTION_DOWN");
				if (isPreviewing() && isHasData()) {
					tachHandler.removeMessages(MSG_LAYOUT_TOUCH);
					if (!lockControl) {
						// The emergency action fires only if the finger stays down for 1000 ms.
						// Releasing earlier removes the pending MSG_EMERGENCY_LONG in ACTION_UP,
						// so a short tap never triggers it. While lockControl is true, nothing is
						// scheduled at all.
						tachHandler.sendEmptyMessageDelayed(MSG_EMERGENCY_LONG, 1000);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				Log.e(TAG, "emergencyTouchListener  top_layout ACTION_UP");
				// removeMessages is harmless when nothing is queued, so this check only skips a
				// call. Both the post and the removal go through tachHandler, so they act on the
				// same queue.
				if (tachHandler.hasMessages(MSG_EMERGENCY_LONG)) {
					tachHandler.removeMessages(MSG_EMERGENCY_LONG);
				}
				break;
			default:
				break;
			}
			// Returning false leaves the event unconsumed, so the view's own click and press
			// handling still runs after this listener.
			return false;
		}
	};

	/**
	 * Counts taps on the duoliang control. It is an instance field, so it resets with each new
	 * activity.
	 */
	private int duoliangClickCount = 0;

	// Sends MESSAGE_SHOW_FPS once a second
	Thread time = new Thread(new Runnable() {
		@Override
		public void run() {
			while (true) {
				tachHandler.sendEmptyMessage(MESSAGE_SHOW_FPS);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	});
	
}
