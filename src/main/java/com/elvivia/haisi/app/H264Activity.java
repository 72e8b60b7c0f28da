/*
 * Runs the live camera and flight-control screen. It connects to the camera link through _fpv and
 * decodes the incoming H.264 units with MediaCodec, showing them through the EVRender GL surface
 * on API above 19, where frames arrive in onFrame, or directly on mSurfaceView on API 19 and
 * below. Serial status bytes are parsed into a ResponseInfo in response(), which posts codes 85,
 * 86 and 87 for hardware errors, arming changes and warnings. Nearly every view change is routed
 * as a numbered message through the static tachHandler, whose switch runs on the main thread, so
 * background threads, listeners and the static helpers only post codes. Timers are built from
 * delayed messages: 71 hides the controls five seconds after the last touch, 11 arrives each
 * second to count frames and restart the link, and 26 is rearmed on each status packet as a
 * three-second watchdog.
 */
package com.elvivia.haisi.app;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.SoundPool;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.control.CRC16;
import com.control.FlyControlThread;
import com.control.FlyController;
import com.facebook.login.widget.LoginButton;
import com.fendavex.bean.ParamsBean;
import com.fendavex.bean.PlaneStatusBean;
import com.fendavex.fpv.EVFPV;
import com.fendavex.fpv.IEVFPV;
import com.fendavex.listener.IRespondListener;
import com.fendavex.listener.IVideoDataListener;
import com.google.android.gms.plus.PlusShare;
import com.tornerio.core.AppManager;
import com.tornerio.core.CountDownThread;
import com.tornerio.core.RecordThread;
import com.tornerio.fragments.ExitFragment;
import com.tornerio.fragments.NotificationFragment;
import com.tornerio.fragments.NotifyNetworkFragment;
import com.tornerio.fragments.ShareDialogFragment;
import com.tornerio.fragments.ShareProgressbarDialogFragment;
import com.tornerio.fragments.ShowNotShareNetworkFragment;
import com.tornerio.fragments.ShowPictures;
import com.tornerio.fragments.TextFragment;
import com.tornerio.listeners.JoyControlTouchListener;
import com.tornerio.listeners.JoyUpDownTouchListener;
import com.tornerio.listeners.JoystickControlMoveListener;
import com.tornerio.listeners.JoystickUpDownMoveListener;
import com.tornerio.listeners.LockViewTouchListener;
import com.tornerio.managers.MPowerManager;
import com.tornerio.quequ.Mp4Queue;
import com.tornerio.quequ.PictureQueue;
import com.tornerio.share.NetWorkListener;
import com.tornerio.share.NetWorkService;
import com.tornerio.threads.DelayThread;
import com.tornerio.utils.ControlerUtil;
import com.tornerio.utils.ConverterUtil;
import com.tornerio.utils.DensityUtil;
import com.tornerio.utils.FileUtil;
import com.tornerio.utils.LogUtil;
import com.tornerio.utils.NetUtil;
import com.tornerio.utils.ShareProcesser;
import com.tornerio.utils.YoutubeShareUtil;
import com.tornerio.views.BatteryView;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.elvivia.haisi.R;
import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.codec.DecodeOut;
import com.elvivia.haisi.codec.DecodeThread;
import com.elvivia.haisi.contants.Constants;
import com.elvivia.haisi.control.ShareUitlHandle;
import com.elvivia.haisi.control.TachControl;
import com.elvivia.haisi.control.WifiHandle;
import com.elvivia.haisi.db.WifiDao;
import com.elvivia.haisi.device.FtpManager;
import com.elvivia.haisi.jni.Main;
import com.elvivia.haisi.model.CameraInfo;
import com.elvivia.haisi.model.ResponseInfo;
import com.elvivia.haisi.model.WifiBean;
import com.elvivia.haisi.openGL.EVRender;
import com.elvivia.haisi.service.ListenerisOpenWifiReceiver;
import com.elvivia.haisi.service.WifiManagerReceiver;
import com.elvivia.haisi.twitter.TwitterShare;
import com.elvivia.haisi.util.AnimUtil;
import com.elvivia.haisi.util.Log;
import com.elvivia.haisi.util.MediaUtil;
import com.elvivia.haisi.util.SharedPreferencesUtil;
import com.elvivia.haisi.util.VersionManagementUtil;
import com.elvivia.haisi.util.WakeLockUtil;
import com.elvivia.haisi.view.DelayBgView;
import com.elvivia.haisi.view.DialogView;
import com.elvivia.haisi.view.JoystickControlView;
import com.elvivia.haisi.view.JoystickUpDownView;
import com.elvivia.haisi.view.TouchControlView;
import com.elvivia.haisi.wxapi.WXEntryActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *功能: 直播播放
 *
 * Takes one photo on a shake or a volume key, shows share dialogs, reconnects to the saved Wi-Fi
 * network after sharing, and checks calibration. Much of its state is static, so the static
 * helpers work through h264Activity and tachHandler; both must be set before any of those helpers
 * is called.
 *
 * Only tells lint that API 18 calls here are intended. It does not stop the activity from running
 * on older devices.
 */
@TargetApi(18)
public class H264Activity extends FragmentActivity implements
		View.OnClickListener,ShareUitlHandle, DecodeOut{

	/**
	 * Swaps the Wi-Fi strength icon for codes 100 to 104, which the static wifilevelChangeListener
	 * posts. onCreate builds it on the main thread, so the icon changes there even when the level
	 * is reported from another thread.
	 */
	class wifilevelChangeListenerHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 100 is the strongest level and 104 means no link. Any other code leaves the
			// icon as it is.
			switch (msg.what) {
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
	private ImageView find_me_img, follow_me_img;// 找我、随动模式
	/**
	 * Created in previewStart around the current decoder and fed every NAL unit by the video
	 * listener. previewStop or surfaceDestroyed closes it and sets it to null. Starting and
	 * stopping a recording toggles its setInRecord.
	 */
	private DecodeThread decodeThread;// jave解码线程
	/**
	 * Started in onCreate with tachHandler. When tachApp.isDelay() is set, shots are handed to it
	 * as codes 119 to 123 instead of being taken at once. onDestroy ends it through
	 * setThreadFlag(false).
	 */
	private DelayThread delayThread;// 延时拍照线程
	private NotificationFragment errorFragment;
	private Intent scanIntent;
	public List<ScanResult> scanResultList;
	/**
	 * Set by setEmergency when the emergency stop command 3 is sent.
	 */
	private boolean inEmergency = false;
	/**
	 * Set when the landing button sends command 0 while takeOffStatus is false.
	 */
	private boolean inLanding = false;
	/**
	 * lowBat and currOver are overwritten from every parsed status packet in response() and decide
	 * whether warning code 87 is posted.
	 */
	private boolean lowBat = false;
	private boolean currOver = false;
	/**
	 * Built once in onCreate with four streams. soundPoolMap maps keys 1 to 5, which playSound
	 * takes, to the load ids of the camera1, battery, temperature, caution_weak and lowpower
	 * resources, in that order.
	 */
	private SoundPool soundPool = null;
	private HashMap<Integer, Integer> soundPoolMap = null;
	private int bettlotMusicId;
	/**
	 * Vibrator patterns list a start delay, then alternating on and off times in milliseconds.
	 * pattern starts at once and buzzes 300 ms for shake code 118. pattern1 buzzes 100 ms, pauses
	 * 200 ms and buzzes 100 ms again for warnings. Both are played with repeat -1, so they run
	 * once.
	 */
	private long[] pattern = {0,300};
	private long[] pattern1 = {0,100,200,100};
	private boolean indoor = true;
	/**
	 * Version of the firmware zip bundled in assets. copyFilesFassets looks for this text plus
	 * ".zip", and case 21 offers an update when VersionComparison against the camera's reported
	 * version returns 1.
	 */
	private String FirmwareVersion = "0.7.15";
	/**
	 * Limits the firmware update offer to one dialog per activity instance.
	 */
	private boolean showUpdateFirmware = false;
	/**
	 * Case 2 turns a pending newMagneticDeclinationFlag into updateMagneticFlag.
	 * updateDeclinationIng schedules code 117, which clears updateMagneticFlag one second later.
	 */
	public boolean newMagneticDeclinationFlag = false;
	public boolean updateMagneticFlag = false;
	private WindowManager wm;
	/**
	 * Read from the default display in initView. The width also sizes the 16:9 SurfaceView.
	 */
	public int screenWidth, screenHeight;// 屏幕的宽高
	public static ExecutorService threadPool;//初始化线程
	/**
	 * Shared by the static Wi-Fi helpers, so onCreate must set it before reconnectionWifi,
	 * shareNetwork or shareResult runs.
	 */
	private static WifiHandle wifiHandle;
	/**
	 * Created by whichever comes first, the first arming status (case 86) or camera info (case
	 * 112). It is then fed the capacity computed by vToPower.
	 */
	private MPowerManager mpowerManager;
	private FlyControlThread flyControlThread;
	/**
	 * Recreated in each onCreate. It is static so that listeners, threads and the static share
	 * helpers can post to it. Because it is built on the main thread, handleMessage always runs
	 * there.
	 */
	public static TachHandler tachHandler;
	/**
	 * Path of the last finished media. Case 18 stores a picture path here and stopRecord a
	 * recording path. The share code tests it for "jpg" or "mp4" to decide what to send, and
	 * getfilesize measures it.
	 */
	private static String MediaShare;   /*分享文件路径*/
	/**
	 * TachHandler switches on literal numbers, and these constants only name those values; for
	 * example MSG_LAYOUT_TOUCH is 71 and MSG_CMD_REQ_VID_ENC_PREVIEW_ON is 4. Some values repeat
	 * across groups, such as ACTIVITY_ONRESUME and MSG_CONNECT_SUCCESS both being 0, because they
	 * are used on different channels.
	 */
	private final static int MSG_CONNECT_SUCCESS = 0;
	private final static int MSG_CONNECT_FAIL = 1;
	protected final static int MSG_PLAY_SUCCESS = 0x2;
	protected final static int MSG_PLAY_FAIL = 0x3;

	/**
	 * Derived from MSG_PLAY_FAIL, so these are 4 to 7. Case 4 starts the preview and opens the UDP
	 * flight link.
	 */
	protected final static int MSG_CMD_REQ_VID_ENC_PREVIEW_ON = MSG_PLAY_FAIL + 1;
	protected final static int MSG_CMD_REQ_VID_ENC_PREVIEW_ON_FAIL = MSG_PLAY_FAIL + 2;
	protected final static int MSG_CMD_REQ_VID_ENC_PREVIEW_OFF = MSG_PLAY_FAIL + 3;
	protected final static int MSG_CMD_REQ_VID_ENC_PREVIEW_OFF_FAIL = MSG_PLAY_FAIL + 4;

	/**
	 * Codes 21 to 24 handle camera parameters and the flash. Case 21 expects a CameraInfo in
	 * msg.obj.
	 */
	protected final static int MSG_CMD_REQ_SYS_PARAM_GET = 21;
	protected final static int MSG_CMD_REQ_SYS_PARAM_GET_FAIL = 22;
	protected final static int MSG_CMD_REQ_LED_IND_SET = 23;
	protected final static int MSG_CMD_REQ_LED_IND_SET_FAIL = 24;

	/**
	 * 25 reports a failed TCP link and stops the preview. 26 is the status watchdog that
	 * response() rearms. Both end in the link-lost warning at the bottom of TachHandler.
	 */
	protected final static int MSG_TCP_FAIL_RECEIVE = 25;
	protected final static int MSG_UDP_FAIL_RECEIVE = 26;

	/**
	 * onFrame posts 10 after each decoded frame. MESSAGE_SHOW_FPS is 11, the once-a-second tick
	 * from the time thread.
	 */
	private final static int MESSAGE_YUV_DATA = 10;
	private final static int MESSAGE_SHOW_FPS = MESSAGE_YUV_DATA + 1;

	protected static final int MSG_DISMISS_DIALOG = 32;

	/**
	 * Code 48 only stops the recording; setEmergency posts it.
	 */
	private static final int MSG_STOP_RECORD = 48;

	/**
	 * 34 adds a black overlay and plays the shutter sound; 35, posted 100 ms later, removes the
	 * overlay.
	 */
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

	/**
	 * Used only as a timer token. onBackPressed checks whether 99 is still queued to detect a
	 * second press within two seconds, and TachHandler has no case for it.
	 */
	private static final int MSG_BACEPRESSED = 99;
	private static final int MSG_CMD_POWER_UPDATE = 112;

	/**
	 * These go to the wifilevel handler, not to tachHandler. wifilevelChangeListener maps level 1
	 * to 100 and so on up to level 5, which maps to 104.
	 */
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
	/**
	 * Code 97 either stops a running recording, which queues the clip, or starts the share step
	 * through 98 when the aircraft is disarmed.
	 */
	protected static final int MSG_SHARE_COUNTDOWN = 97;

	/**
	 * Posted one second after the emergency button goes down and removed on release, so only a
	 * held press sends command 1.
	 */
	private static final int MSG_EMERGENCY_LONG = 116;
	public static final int MSG_SHAKE = 118;

	/**
	 * Shot codes run from 119, one picture, to 123, fifteen pictures. These are the codes
	 * delayThread receives when delayed shooting is on.
	 */
	protected static final int MSG_ONE_PIC = 119;
	protected static final int MSG_THREE_PIC = 120;
	protected static final int MSG_FIVE_PIC = 121;
	protected static final int MSG_TEM_PIC = 122;
	protected static final int MSG_FIFTEEM_PIC = 123;

	/**
	 * 124 hides the timed and continuous-shot menu unless a countdown is showing. 125 ends the
	 * find-me request one second after it starts.
	 */
	protected static final int MSG_HIDE_TAKEPICTURE_MEMU = 124;
	protected static final int MSG_RESET_FINDME = 125;

	/**
	 * 126 clears the saved camera network, rescans and restarts the reconnect runnable. 127
	 * reports a share sent over mobile data, with arg1 1 for success.
	 */
	protected static final int MSG_RECONNECTION_WIFI = 126;
	protected static final int MSG_MOBILE_NETWORK_SHARE_RESULT = 127;

	public static final int MSG_UPDATE_MAGNETIC_END = 117;
	protected static final int MSG_GOOGLEPLUS_MAY_SHARE = 89;
	public static boolean inInstagramShare = false;

	/**
	 * Case 129 re-enables the stop-record button.
	 */
	protected static final int MSG_CANT_STOP_RED = 129;
	/**
	 * 81 and 82 end a share sent over Wi-Fi with a success or failure toast. Both reset the share
	 * buttons and rejoin the camera network.
	 */
	private static final int MSG_SHARE_SUCCESS = 81;
	private static final int MSG_SHARE_FAIL = 82;
	protected static final int MSG_GOOGLEPLUS_SHARE_DEFEATED = 96;
	protected static final int MSG_POWER_DRIVEN_STOP = 98;
	private static WifiManagerReceiver wmr;
	public static final int MSG_IMAGE_ENABLE = 88;

	/**
	 * 57 locks the flight controls and greys the take-off button; 58 unlocks them.
	 */
	private static final int LOCK_CONTROL = 57;
	private static final int UNLOCK_CONTROL = 58;
	private static final int NEED_TO_CHECK = 56;
	private static final int SHOW_LOSE_DIALOG = 55;

	/**
	 * Written by onFrame on the decoder's thread and read on the main thread by case 10, and also
	 * by TakePicThread. Each frame replaces the previous one, so readers see only the latest
	 * frame.
	 */
	private int yuv_width, yuv_height;
	private byte[] yuv_data;
	private int yuv_data_len;
	
	private static final int MSG_NET_AVAILABLE = 83;
	private static final int MSG_NET_DISABLED = 84;
	private static final int MSG_RECEIVE_INFO_E = 85;
	private static final int MSG_RECEIVE_INFO_U = 86;
	private static final int MSG_RECEIVE_INFO_W = 87;
	
	/**
	 * 9 makes msg.obj visible when arg1 is 1 and invisible otherwise; 53 makes it gone.
	 */
	public static final int SET_VIEW_VISIBLE = 9;
	public static final int SET_VIEW_GONE = 53;

	/**
	 * 17 carries the TakePicThread result in arg1, 0 for success. 18 arrives once a picture has
	 * been shown and drives continuous shooting.
	 */
	public static final int MSG_SHOW_PICTURE_RESULT = 18;
	public static final int MSG_TAKE_PICTURE_RESULT = 17;
	/**
	 * DecodeThread is given this code through setMSG. Case 72 makes the video surfaces opaque once
	 * output starts.
	 */
	public static final int MSG_SURFACEVIEW_ALPHA = 72;
	/**
	 * Case 16 writes getTimeString(arg1) into the TextView carried in msg.obj.
	 */
	public static final int UPDATE_RECORD_TIME = 16;
	private static final int UPDATE_BATTERY_POWER = 19;
	private static final int UPDATE_TEXT_VIEW = 20;
	private static WifiManagerReceiver wr;
	private static ListenerisOpenWifiReceiver lop;

	private static final int IMAGE_CAMERA = 1;
	private static final int IMAGE_RECORD = 2;
	private static final int IMAGE_SURROUND = 3;

	protected static final int MSG_PICTURE_HIDE = 105;
	
	/**
	 * These match the literal delays in the code: 1500 ms for a long press on the camera button
	 * and 5000 ms before the controls hide.
	 */
	private static final int CAMERA_TOUCH_TIME = 1500;
	private static final int LAYOUT_TOUCH_TIME = 5000;
	private static final int MSG_CMD_REQ_ENC_CAPTURE_SET_NUM = 73;
	private static final int MSG_CMD_REQ_ENC_CAPTURE_SET_NUM_FAIL = 80;
	
	/**
	 * Values stored in activityState by onResume, onWindowFocusChanged and onPause. response() and
	 * cases 25 and 55 test for 3, the paused state.
	 */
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
	public static int version;// 当前系统的SDK版本
	public static boolean mIsPaused;
	public static boolean mHasFocus;
	public static short currentOrientation = 0;
	
	public static int starCount = 0;

	private static boolean showLowPower = false;

	private String locationTag = "locationTag";

	/**
	 * Static decoder; null means there is none, and previewStart builds one only in that state.
	 * previewStop and surfaceDestroyed release it and set it back to null.
	 */
	private static MediaCodec mCodec;// 硬解码器

	protected static AudioTrack mAudioTrack;

	/**
	 * Draws the YUV frames passed to onFrame. Used only on API above 19, where initView hides
	 * mSurfaceView.
	 */
	private EVRender mGLRenderer;

	private GLSurfaceView mGLSurface;

	/**
	 * The decoder renders straight onto this surface on API 19 and below. Its callback sizes it to
	 * 16:9 and releases the decoder when the surface is destroyed.
	 */
	private SurfaceView mSurfaceView;

	/**
	 * Full-screen black view added by case 34 for the shutter flash and removed by case 35.
	 */
	private View blackView;

	/**
	 * previewStop sets the main_bg image as its background while there is no video; case 72 sets
	 * it to black once frames arrive.
	 */
	protected FrameLayout mainLayout;// 全屏

	private JoystickControlView joystickControlView;// 圆形摇控

	private JoystickUpDownView joystickUpDownView;// 升降控制
	private TextView textView;

	private TachApplication tachApp;// 全局变量
	
	private TextFragment textFragment;
	
	private int isOnBack = 0;
	
	public boolean leftControlIsUp = true;
	
	public boolean rightControlIsUp = true;

	/**
	 * Path of the picture being taken. The failure branch of case 17 deletes this file, and case
	 * 18 queues it for sharing.
	 */
	private String picturePath;

	private ImageView thumbnail_iv;// 预览图标
	private LinearLayout thumbnail_layout;// 预览布局

	private LinearLayout ll_root_captures;// 拍照Root
	private LinearLayout ll_root_seconds;// 定时拍照Root
	private LinearLayout ll_root_record;// 录像Root(滑动、定时、录像)

	private TextView tv_three_second, tv_ten_second, tv_read_second;// 定时拍照三、十、准备

	private TextView tv_three_pic, tv_five_pic, tv_ten_pic, tv_fifteen_pic;// 连拍三、五、十、十五

	private TextView tv_record_time;// 录像时间

	private ImageView iv_red_circle;// 闪动小红点

	private ImageView iv_capture;// 连拍图标
	private ImageView iv_stop_record;// 停止录像
	private ImageView iv_slide, iv_delay;// 滑动、定时图标
	private ImageView iv_emergency;// 翻转iView

	private ImageView camera_img, record_img, surround_img, zero_top_img, zero_bottom_img;// 拍照录像环绕图标View
	private ImageView duoliang_img;// 灭、多两

	private LinearLayout cameraLayout;// 拍照
	private LinearLayout duoliangLayout;
	private LinearLayout delay_Layout, recordLayout, surroundLayout, flashLayout, emergencyLayout;// 延时录影每个布局

	/**
	 * Set when a recording starts. stopRecord scans and queues this file, and the Google+ share
	 * sends it for videos.
	 */
	private String recordFilePath = null;//录制存放的路径

	/**
	 * Pictures still to take in a continuous burst. takePic sets it, and case 18 lowers it by one
	 * after each shot. A single shot leaves it at 0, so case 18 takes it to -1. Record and
	 * surround start only while it is 0 or less.
	 */
	private int capture_pic_size = 0;// 拍照张数

	/**
	 * Countdown for the 3 s or 10 s timed shot. The menu code stops it whenever the menu changes
	 * or hides.
	 */
	private CountDownThread countDownThread;
	
	private RelativeLayout rl_lock_layout;// 顶部翻转Root
	
	/**
	 * Not the per-second tick; that uses MESSAGE_SHOW_FPS, which is 11.
	 */
	protected static final int MSG_SHOW_FPS = 128;
	
	/**
	 * Self-reposting reconnect check built in openWifiThread. Case 126 posts it again, and
	 * shareResult removes it after a failed share.
	 */
	private Runnable runnable;

	private TakePicThread takePicThread;// 拍照线程

	/**
	 * Set while a shot is pending, and it blocks shake, volume-key and camera-button shots. Cases
	 * 17 (on failure) and 18 (when the burst is finished) clear it.
	 */
	private boolean isTakingPictrue = false;// 是否正在拍照

	/**
	 * Timers for a plain recording and for a surround recording. stopRecord stops whichever of
	 * them exists.
	 */
	private RecordThread recordThreadRed;
	private RecordThread recordThread360;
	
	/**
	 * The start paths for both recordings require both flags to be clear, so at most one of them
	 * is set at a time.
	 */
	private boolean redRecord = false;// 正在录像
	private boolean record360 = false;

	/**
	 * Static so that wifilevelChangeListener can post to it. It stays null until onCreate.
	 */
	private static wifilevelChangeListenerHandler wifilevel;

	private ImageView wifi_icon_iv;// wifi
	private int flyWarn = -1;
	
	/**
	 * Position and size of the timed and continuous-shot menu. Case 70 computes them from the
	 * layout, and the menu clicks and code 68 reuse them so the menu keeps its place.
	 */
	private int delayCaptureWidth = 0;
	private int delayCaptureHeight = 0;
	private int delayCaptureX = 0;
	private int delayCaptureY = 0;

	/**
	 * 将要降落的图片
	 */
	private ImageView landingImg;// 锁开关Up
	private ImageView lock;// 锁图标
	private RelativeLayout lockImg;// 锁通道

	/**
	 * Flash mode cycled by the lighting button: 0 off, 1 once, 2 always, starting at 2. brightFlay
	 * is the value setFlash sends with it, and it is 1 only in mode 2.
	 */
	public int bright = 2;
	public int brightFlay = 1;

	/**
	 * Shared stick values. The up-down stick is set to 0 to 255, so accelerator starts at its
	 * midpoint 128. The direction stick runs -127 to 127, and these axes start at 0. setRudder
	 * stores rudder and then sends a flight command.
	 */
	public static int flaps = 0;
	public static int accelerator = 128;
	public static int elevator = 0;
	public static int rudder = 0;

	private LinearLayout lockLayout;// 底部锁开关
	private ImageView flashImg;// 闪灯
	private RelativeLayout bottom_layout;// 底部布局
	private RelativeLayout top_layout;
	private RelativeLayout holdLayout;
	private TextView light_tips;
	public DialogView dialogView;
	private DelayBgView delay_bg_view;// 延迟范围的圆形View
	/**
	 * Calibration state copied from every status packet in response().
	 */
	public static boolean insCalib;
	public static boolean magZCalib;
	public static boolean magXYCalib;
	public static int mag;
	public static int acc;
	/**
	 * Set while the timed or continuous-shot menu is open. Record and surround refuse to start
	 * while it is set.
	 */
	public static boolean openCamerSetting = false;
	private static boolean isstoprecord = false;

	/**
	 * Trim offsets for two axes. They are loaded from preferences in onCreate, stepped by 1 per
	 * tap, clamped to plus or minus INCHING_MAX and saved again.
	 */
	public static int flapsInching = 0x40;
	public static int elevatorINching = 0x40;

	private FrameLayout number_layout;// 定时拍照秒数、连拍张数、准备Root

	private ImageView zero_left_img, zero_right_img;// 环绕映像图标View

	private TachControl tachControl;

	public static int TIME_INTERNAL = 30;
	
	/**
	 * The flight controls start locked. Case 57 sets this flag; case 58 and the take-off
	 * transition in case 86 clear it. Trim, throttle level, emergency and landing inputs do
	 * nothing while it is set.
	 */
	public static boolean lockControl = true;
	
	public static boolean GPSValid = false;
	/**
	 * Set by startToGetOrientation when the device has both a magnetometer and an accelerometer.
	 */
	public static boolean MAGValid = false;
	public static int lastFlyMode = 0;
	public static int currentMode = 0;
	
	private LockViewTouchListener lockViewTouchListener;// 上锁、开锁监听

	/**
	 * 128, the bound used for both trims.
	 */
	private int INCHING_MAX = 128;
	private static boolean showFixType = false;

	/**
	 * Cleared in onPause and when this code opens the gallery, settings or calibration screen. It
	 * gates shake shots, calibration and hardware-error dialogs, and the link-lost warning.
	 */
	private static boolean onTop = true;
	
	private int fix_type = 100;
	
	/**
	 * True while the landing button means take off. Case 86 sets it false when armed becomes 2 and
	 * back to true when armed returns to 0.
	 */
	public boolean takeOffStatus = true;
	
	private LinearLayout ll_center_layout;// 底部中间Root
	private LinearLayout ll_control_view;
	private LinearLayout ll_left_root;// 左Roor
	private LinearLayout logo_layout;// LOGO图标Root
	private LinearLayout capture_Layout;// 定时拍照
	private LinearLayout settingLayout;// 设置
	private LinearLayout galleryLayout;// 预览
	private FrameLayout delay_tv_Layout;// 圆形圈自定时Root
	private LinearLayout capture_tv_Layout;// 连拍圆形圈的Root

	private ImageView sdcardImg;// SD卡图标
	private TextView sdcardTv;// SD卡容量

	private Vibrator vibrator;

	/**
	 * Background poller created by startFullScreenThread. It exits after scheduling the first hide
	 * once video data arrives.
	 */
	private Thread fullScreenThread;
	
	private float[] accelerometerValues = new float[3];
	private float[] magneticFieldValues = new float[3];
	
	private TouchControlView touchLayout;// 触摸区域
	/**
	 * onCreate configures it as a 700 ms fade that repeats forever in reverse. setFlickerAnimation
	 * applies it to the SD card icon when 10 percent or less is free.
	 */
	private Animation animation = new AlphaAnimation(1.0f, 0.0f);
	protected static final int MSG_CMD_REQ_VID_ENC_CAPTURE = 33;
	private boolean showMIUException = false;
	private boolean showMAGException = false;
	
	/**
	 * Set by the first arming status handled in case 86.
	 */
	public static boolean connected2Airplane = false;
	public static Context applicationContext;
	private boolean isShowSensorException = false; // 用来判断是否显示了传感器失灵的对话框
	private NetWorkListener netWorkListener = null;

	private boolean ishare = false;
	private boolean rote360Flog = false;
	private boolean comeOnFlog = false;
	
	//功能变量定义
	private boolean autoLandFlog = false;
	/**
	 * Per-flight warning flags. Case 86 clears tempOverFlog and autoLandFlog on landing and
	 * currOverFlog on take-off.
	 */
	private boolean tempOverFlog = false;
	private boolean lowbatFlog = false;
	private boolean currOverFlog = false;
	private boolean gpsFineFlog = false;
	
	/**
	 * The baro, acc and optical *Flog fields are set after their error dialog is shown, so each
	 * dialog appears once. The *ErrorFlog values are refreshed from every status packet.
	 */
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
	/**
	 * Counts one-second ticks with low optical quality while flying and the tip hidden. Case 11
	 * shows the tip once the count exceeds 5.
	 */
	private int opticalQualityLowCount = 0;
	/**
	 * -1 until the first status packet, then the percentage returned by vToPower.
	 */
	private static int capacity = -1;
	/**
	 * Last optical-flow quality. It starts at -1, so the first packet can never set
	 * opticalQualityLow, since that needs a previous value above 0.
	 */
	private static int opticalQuality = -1;
	
	private static int feiJiFanXiang = 0;
	/**
	 * -1 until case 112 reads it from CameraInfo. Cases 86 and 112 treat 1 as charging and 0 as
	 * not charging.
	 */
	private static int charge = -1;
	public static float arg1 = -1;
	public static float arg2 = -1;
	public static int   duoliang = 20;
	public static int   xuanzhuanduoliang = 40;

	/**
	 * While this is true, case 71 leaves the controls on screen.
	 */
	public static boolean isPressDown = false;
	public static long data = 0;

	/**
	 * The camera link. isPreviewing is true only when it exists and reports connected.
	 */
	public static IEVFPV _fpv = null;
	
	public static boolean isEnterShare = false;
	public static boolean hasTakeOff = false;

	/**
	 * Set by the first NAL unit after a preview starts and cleared in onResume. Most actions
	 * require both isPreviewing and this flag.
	 */
	private static boolean hasData = false;

	public static int activityState = 0;

	private TextView batteryTv;// 电量百分比
	private BatteryView batteryImg;// 电量图标

	/**
	 * batVal is the smoothed pack reading in hundredths of a volt, which vToPower converts.
	 * testBatVal is the raw last value, shown only in the debug text of case 11.
	 */
	private int batVal = 0;
	private int testBatVal = 0;
	private long exitTime = 0;

	/**
	 * Set when a recording starts while sharing is on. After a Google+ share it makes
	 * onActivityResult wait according to the file size instead of a fixed two seconds.
	 */
	public static boolean isShareVideo = false;

	public static RelativeLayout youutbe_logon_layout;// 登录YouTube布局
	public ImageView stop_youtube_logon_iv;// 点击登录youtube
	public static WebView wv_net;


	/**
	 * Mirrors the last argument passed to setLayoutAnimStart.
	 */
	public static boolean isFullScreen = false;
	public static boolean isShareEnd = false;

	//parent layout
	public static FrameLayout ll_root_parent;// 定时、连拍Root
	//delay capture
	public static FrameLayout ll_root_delay_capture;// 圆形延时拍照Root(包括屏幕边缘)

	/**
	 * Set in onCreate. The static helpers use it as their Context and as the host for their
	 * fragments.
	 */
	public static H264Activity h264Activity;

	/**
	 * checkCalibration reads GPSNum: stored status 1 expects no satellites, status 2 expects some.
	 */
	public static int GPSNum = 0;
	public static boolean GPSOKFlog = false;
	public static int calibProgress = 0;
	
	/**
	 * Request code for the Google+ share intent, which onActivityResult matches.
	 */
	public static int GOOGLEPLUS_SHARE_SUCCED = 1;
	
	private ExitFragment exitFragment;

	/**
	 * Set by TakePicThread to keep burst shots at least 500 ms apart; cases 17 and 18 reset both
	 * to 0.
	 */
	private long takePicStartTime;
	private long takePicEndTime;
	/**
	 * isShareOneInit and isShareTwoInit record which share button started the current share.
	 * shareDialog uses them to choose between shareOne and shareTwo from the settings file.
	 */
	public static boolean isShareOneInit = false;
	public static boolean isShareTwoInit = false;
	public static boolean sendInitInfo = false;
	public static int gccCheckStatus = 0;
	public static int magCheckStatus = 0;
	/**
	 * Last arming state from the status packets: 0 disarmed, 2 flying. Case 86 compares each new
	 * value with it to detect take-off and landing.
	 */
	public static int armed = 0;
	
	/**
	 * Static so that the static share-reset helpers can change these views.
	 */
	private static LinearLayout shareOneLayout;// 分享1
	private LinearLayout shareTwoLayout;// 分享2
	private static ImageView iv_share_one;// 第一个分享图标
	private static ImageView iv_share_two;// 第二个分享图标
	public static LoginButton btn_login_button;// Face登录按钮
	
	private static boolean nearbynotwifi = false;

	// 视频分享参数
	private static boolean issharetwittervideo = false;/*是否分享的视频*/
	
	/**
	 * Last share-progress dialog; dismissShareProgressbarDialog dismisses it and sets it to null.
	 */
	private static ShowNotShareNetworkFragment ssf;
	private static ShareProgressbarDialogFragment spdf;
	private NotifyNetworkFragment notificationNetworkConncetFragment;
	/**
	 * Only one share button can be on at a time, because each click handler ignores its button
	 * while the other is on.
	 */
	public static boolean isShareOneOn = false;
	public static boolean isShareTwoOn = false;
	
	/**
	 * Set when the system network screen is opened for sharing. onResume then either continues the
	 * share or returns to Wi-Fi.
	 */
	public static boolean ismobileNetwork = false;

	/**
	 * Case 25 sets wifiDisconnectFlog and case 2 clears it. While it is set, the link-lost
	 * vibration and sound are skipped.
	 */
	private boolean wifiWeakFlog = false;
	private boolean wifiDisconnectFlog = false;
	private boolean scanResult = false;
	/**
	 * Counts NAL units received. Case 11 shows it and resets it each second, so it reads as frames
	 * per second. A connected link that still shows 0 here gets its preview restarted.
	 */
	private int NALU_FPS = 0;
	/**
	 * Reused for every serial packet. CRC16.getResponseByte is handed this object, and response()
	 * reads its result.
	 */
	private ResponseInfo responseInfo = new ResponseInfo();
	/**
	 * Connection state at the previous tick. A change from false to true resets batVal so that the
	 * next pack reading is taken fresh.
	 */
	private boolean isConnect = false;
	/**
	 * oneFrame and oneYUV only control one-time log lines. previewStop resets both.
	 */
	private boolean oneFrame = false;
	private boolean oneYUV = false;
	/**
	 * Last NAL unit that passed the SPS check, on API 19 and below. On those versions
	 * TakePicThread builds the picture from it.
	 */
	public byte[] IFrame = null;

	// Cancels the pending layout-hide message while the user touches the screen
	private View.OnTouchListener hideTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				Log.d(TAG, "setLayoutAnimStart hideTouchListener mainLayout:ACTION_DOWN");
				// Only while there is live video, since the hide timer runs only then.
				if (isPreviewing() && isHasData()) {
					tachHandler.removeMessages(MSG_LAYOUT_TOUCH);
				}
				break;
			case MotionEvent.ACTION_UP:
				Log.d(TAG, "setLayoutAnimStart hideTouchListener  top_layout ACTION_UP");
				break;
			default:
				break;
			}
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
						// Needs unlocked controls. The delayed message serves as the long-press
						// timer.
						tachHandler.sendEmptyMessageDelayed(MSG_EMERGENCY_LONG, 1000);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				Log.e(TAG, "emergencyTouchListener  top_layout ACTION_UP");
				// Releasing before one second has passed cancels the motor-off command.
				if (tachHandler.hasMessages(MSG_EMERGENCY_LONG)) {
					tachHandler.removeMessages(MSG_EMERGENCY_LONG);
				}
				break;
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * Counts taps on the duoliang control. It is an instance field, so it resets with each new
	 * activity.
	 *
	 * Index of the throttle level: 0 is low, 1 is medium, 2 is high. It starts at 0, which matches
	 * the default values of duoliang and xuanzhuanduoliang.
	 */
	private int duoliangClickCount = 0;

	// Sends MESSAGE_SHOW_FPS once a second
	Thread time = new Thread(new Runnable() {
		@Override
		public void run() {
			// The loop has no exit condition. An interrupt is only printed, and the one-second
			// tick continues.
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

	/**
	 * The order matters. h264Activity, wifiHandle and tachHandler are set before the threads and
	 * link callbacks that post to them start. initView runs before setListener because the
	 * listeners are attached to the views it finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("H264Activity", "onCreate():");
		// Only logs the heap limits of the device.
		ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		int MemoryClass = manager.getMemoryClass();
		int LargeMemoryClass = manager.getLargeMemoryClass();
		android.util.Log.e("H264Activity", "MemoryClass:" + MemoryClass + "MB,LargeMemoryClass:" + LargeMemoryClass + "MB");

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
		// Resets the calibration status to 0 on each start, so checkCalibration asks for
		// calibration until another value is stored.
		SharedPreferencesUtil.setCalibrationStatus(this, 0);
		tachApp = TachApplication.getInstance();
		tachApp.addActivity(this);
		// Preferences store the full-screen and delay options as 1 for on.
		tachApp.setFullScreen(SharedPreferencesUtil.getFullScreen(this) == 1);
		tachApp.setSelf(SharedPreferencesUtil.getOnSelf(this));
		// Indoor mode starts off, so the indoor check for surround recording passes unless
		// setIndoor(true) is called later.
		tachApp.setIndoor(false);
		tachApp.setNotHead(true);
		tachApp.setDelay(SharedPreferencesUtil.getDelay(this) == 1);

		tachControl = TachControl.getControl(this);
		tachHandler = new TachHandler();

		initView();
		setListener();
		startToGetOrientation();
		
		// Trims are restored after the views exist and before the stick listeners can send a
		// command.
		flapsInching = SharedPreferencesUtil.getAileron(this);
		elevatorINching = SharedPreferencesUtil.getLifting(this);
		
		animation.setDuration(700);// 设置动画持续时间
		animation.setInterpolator(new LinearInterpolator());// 设置插入器
		animation.setRepeatCount(Animation.INFINITE);// -1代表设置动画无限次循环
		animation.setRepeatMode(Animation.REVERSE);// 动画重复模式
		// Must exist before wifilevelChangeListener is called, because that method does nothing
		// while this is null.
		wifilevel = new wifilevelChangeListenerHandler();
		startService(new Intent(this, NetWorkService.class));

		delayThread = new DelayThread();
		delayThread.setHandler(tachHandler);
		delayThread.start();

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		if (soundPool == null) {
			soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
			soundPoolMap = new HashMap<Integer, Integer>();
			// Keys 1 to 5 are the numbers that playSound callers use: 1 for the shutter in case
			// 34, 4 on link loss and 5 on low battery.
			soundPoolMap.put(1, soundPool.load(h264Activity, R.raw.camera1, 1));
			soundPoolMap.put(2, soundPool.load(h264Activity, R.raw.battery, 1));
			soundPoolMap.put(3, soundPool.load(h264Activity, R.raw.temperature, 1));
			soundPoolMap.put(4, soundPool.load(h264Activity, R.raw.caution_weak, 1));
			soundPoolMap.put(5, soundPool.load(h264Activity, R.raw.lowpower, 1));
			Log.e("H264Activity", "soundPoolMap:" + soundPoolMap.get(1) + "、" + soundPoolMap.get(2)
							+ "、" + soundPoolMap.get(3) + "、" + soundPoolMap.get(4) + "、" + soundPoolMap.get(5));
		}
		// Direct link mode. The Start callback runs when the link answers.
		_fpv = EVFPV.Create(EVFPV.FPV_TYPE_DIRECT);
		_fpv.Start(new IRespondListener() {
			@Override
			public void OnResult(String did, int result, Object data) {
				Log.i("H264Activity", "Start OnResult:" + result + " :" + data);
				// Once connected, the camera clock is set, the flash mode sent and the parameters
				// read. The preview start, code 4, is posted 500 ms later.
				if (_fpv.isConnected()) {
					Log.i("H264Activity", "FPV is Connected");

					_fpv.setTime();

					_fpv.setLight(0, brightFlay, 10000, brightFlay, null);

					_fpv.queryParams(new IRespondListener() {
						@Override
						public void OnResult(String did, int result, Object data) {
							// The camera's Wi-Fi name and password are stored so that
							// reconnectionWifi can rejoin the camera network after a share over
							// another network.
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
					tachHandler.sendEmptyMessageDelayed(4, 500);
				}
			}
		});

		// Each serial packet is parsed by CRC16.getResponseByte into responseInfo. response()
		// ignores a null result.
		_fpv.setSerialDataListener(new IRespondListener() {
			@Override
			public void OnResult(String did, int result, Object data) {
				byte[] buffer = (byte[]) data;
				Log.e("OnResult", "接收数据：" + ConverterUtil.bytes2Hex(buffer));
				response(CRC16.getResponseByte(responseInfo, buffer));
			}
		});

		// Plane status updates the SD card figures, and code 54 redraws them on the main thread.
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
		// Starts the Wi-Fi check that rejoins the saved camera network.
		openWifiThread();

		flyControlThread = new FlyControlThread();
		flyControlThread.start();

		// Starts the once-a-second tick used for frame counting and reconnection.
		time.start();
		// Schedules the first auto-hide once video data is flowing.
		startFullScreenThread();
	}

	/**
	 * Interrupts and drops any earlier poller, then starts one that checks every 500 ms. Once
	 * preview data is present it calls fullScreen once and exits. callRefreshPreview calls this
	 * again after a preview restart.
	 */
	public void startFullScreenThread(){
		if (fullScreenThread != null) {
			fullScreenThread.interrupt();
			fullScreenThread = null;
		}
		fullScreenThread = new Thread(){
			@Override
			public void run() {
				super.run();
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

	/**
	 * Turns Wi-Fi on if needed. When the phone is on another network and no preview is running, it
	 * posts a runnable every 3.5 s that scans for the saved SSID and reconnects once the SSID is
	 * found.
	 */
	public void openWifiThread() {
		if (!wifiHandle.isWifiOpen()) {
			wifiHandle.openWifi();
		}
		final String ssid = SharedPreferencesUtil.getSSID(this);
		getssid = wifiHandle.getssid();
		// The comparison expects getssid to return the network name wrapped in double quotes, so
		// the stored name is quoted before comparing.
		if (getssid != null && !getssid.equals("\"" + ssid + "\"") && !isPreviewing()) {
			runnable = new Runnable() {
				public void run() {
					// The runnable reposts itself first, so the check keeps running until a
					// connection attempt removes it.
					if (!getssid.equals("\"" + ssid + "\"") && !isPreviewing()) {
						tachHandler.postDelayed(runnable, 3500);
						scanResult = wifiHandle.getScanResult(ssid);
						Log.e("runnable", "开始" + ssid);
						// No reconnect while a share is in progress, because sharing needs the
						// phone off the camera network.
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

	/**
	 * Applies one parsed status packet. It rearms the watchdog, updates battery, calibration and
	 * sensor state, and then, unless the activity is paused, posts 85, 86 and 87 to the main
	 * thread.
	 */
	public void response(ResponseInfo responseInfo) {
		if (responseInfo != null) {
			// Restarting code 26 on every packet means it fires only after 3 s with no packet at
			// all, which then triggers the link-lost warning.
			if (tachHandler.hasMessages(26)){
				tachHandler.removeMessages(26);
			}
			tachHandler.sendEmptyMessageDelayed(26, 3000);
			// Marks low optical quality only when the value drops from above 0 to 0 or below.
			if (opticalQuality > 0 && responseInfo.getOpticalQuality() <= 0){
				opticalQualityLow = true;
			}
			opticalQuality = responseInfo.getOpticalQuality();
			// The first reading is accepted only above 325, that is 3.25 V. After that, a reading
			// replaces batVal only when it is 1 to 8 lower. Example: with batVal 380, a reading of
			// 375 is taken, while 360 (15 lower) and 385 (higher) are ignored, so the shown level
			// only steps down.
			if (batVal == 0 && responseInfo.getBatVal() > 325) {
				batVal = responseInfo.getBatVal();
			}else if (batVal - responseInfo.getBatVal() > 0 && batVal-responseInfo.getBatVal() <9){
				batVal = responseInfo.getBatVal();
			}
			testBatVal = responseInfo.getBatVal();
			// batVal is in hundredths of a volt, so 380 becomes 3.80 V and vToPower returns 70.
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
			// No UI messages are posted while the activity is paused (state 3).
			if (activityState != 3){
				// Code 85 is posted only for a sensor whose error dialog has not been shown yet.
				if ((!baroFlog && baroErrorFlog) || (!accFlog && accErrorFlog) || (!opticalFlog && opticalErrorFlog)){
					tachHandler.sendMessage(tachHandler.obtainMessage(85,responseInfo));
					hardwareFlog = true;
				}
				if (lowBat || currOver || opticalQualityLow){
					tachHandler.sendMessage(tachHandler.obtainMessage(87,responseInfo));
				}
				// Code 86 is posted for every packet and updates arming and battery state.
				tachHandler.sendMessage(tachHandler.obtainMessage(86,responseInfo));
			}
		}
	}

	/**
	 * Maps a cell voltage to a coarse percentage in fixed steps: 3.9 V or more gives 100, above
	 * 3.84 gives 90, above 3.78 gives 70, above 3.72 gives 50, above 3.65 gives 30, above 3.6
	 * gives 20, above 3.4 gives 10, and anything lower gives 5. Example: 3.75 V gives 50. Exactly
	 * 3.84 gives 70, because every step below 3.9 uses a strict comparison.
	 */
	public int vToPower(float vt){
		return (vt>=3.9? 100:vt>3.84?90:vt>3.78?70:vt>3.72?50:vt>3.65?30:vt>3.6?20:vt>3.4?10:5);
	}

	/**
	 * Resets hasData so that hiding and capture wait for fresh video. In landscape it restarts the
	 * preview with code 4 after 500 ms when the link is up. It then handles returns from sharing
	 * through WeChat, Instagram, Twitter video or the mobile-data settings screen.
	 */
	@Override
	protected void onResume() {
		Log.v("H264Activity", "onResume():"+isShareOneOn);
		super.onResume();

		// With hasData false, photo, record and auto-hide actions wait until a new NAL unit
		// arrives.
		hasData = false;
		tachApp.activityOnResume();
		onTop = true;
		activityState = 0;
		WakeLockUtil.acquire(this);
		Glide.with(this).resumeRequests();
		// The controls stay disabled until case 4 or case 72 enables them.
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
		// The icon shows full strength only while the Wi-Fi service flag and the preview are both
		// up.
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
				return;
			}
		}
		// Restarts the auto-hide timer when video is already running.
		fullScreen();
	}

	/**
	 * Stores focus in activityState: 1 with focus, 2 without. onResume and onPause use 0 and 3.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d("H264Activity", "onWindowFocusChanged:" + hasFocus);
		if (hasFocus) {
			if (activityState == 0){
			}
			activityState = 1;
		} else {
			activityState = 2;
		}
	}

	/**
	 * Most of the work in onResume and onPause happens only in landscape.
	 */
	public boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.e("H264Activity", " onConfigurationChanged:" + newConfig.orientation);
	}

	/**
	 * Releases the wake lock and marks the activity paused (state 3). In landscape it also
	 * restores any hidden controls, stops recording and the preview, and closes the shot menu, so
	 * the next onResume starts from a visible, idle screen.
	 */
	@Override
	protected void onPause() {
		Log.v("H264Activity", "onPause()");

		super.onPause();
		tachApp.activityOnPause();

		// Closes any dialogs shown by the Wi-Fi receivers before the activity goes to the
		// background.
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

			// Animations are cleared first so that the restored controls appear at once.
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
			stopRecord();
			previewStop();
			Log.e("H264Activity", "onPause dimissInitDialog");
			capture_pic_size = 0;
			hideTakePictureMemu();
		}

		// Cancels the auto-hide in portrait as well.
		tachHandler.removeMessages(71);
	}

	/** 初始化控件 */
	private void initView() {
		// Finds every view, configures the joysticks and the GL renderer, enlarges the lock
		// controls by half, and chooses the video surface by API level.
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

		// JavaScript is enabled for the YouTube sign-in page that code 65 loads.
		wv_net = (WebView) findViewById(R.id.wv_net);
		WebSettings webSettings = wv_net.getSettings();
		webSettings.setJavaScriptEnabled(true);

		rl_lock_layout = (RelativeLayout) findViewById(R.id.rl_lock_layout);
		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		batteryImg = (BatteryView) findViewById(R.id.battery_img);
		batteryTv = (TextView) findViewById(R.id.battery_tv);

		touchLayout = (TouchControlView) findViewById(R.id.touch_layout);

		joystickControlView = (JoystickControlView) findViewById(R.id.joystick_control_view);// 圆锁控
		joystickControlView.setXData(-127, 127);// 设置X轴数据范围
		joystickControlView.setYData(-127, 127);// 设置Y轴数据范围
		joystickUpDownView = (JoystickUpDownView) findViewById(R.id.joystick_up_down_view);// 升降控制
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
		// OpenGL ES 2 context for EVRender.
		mGLSurface.setEGLContextClientVersion(2);
		mGLRenderer = new EVRender(mGLSurface);
		mGLSurface.setRenderer(mGLRenderer);

		// UNSPECIFIED measure specs let the lock images report their natural size before layout.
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
		// Example: a measured height of 40 px becomes 60 px.
		linearParams.height = (int) (height * 1.5);
		lockImg.setLayoutParams(linearParams);
		/** ------------------------设置锁------------------------ */
		lock.measure(w, h);
		int height1 = lock.getMeasuredHeight();
		int width1 = lock.getMeasuredWidth();
		RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams) lock.getLayoutParams();
		linearParams1.height = (int) (height1 * 1.5);
		linearParams1.width = (int) (width1 * 1.5);
		lock.setLayoutParams(linearParams1);

		// On API above 19 the decoder outputs buffers that EVRender draws, so the SurfaceView is
		// hidden. On API 19 and below it renders straight onto the SurfaceView, so the GL view is
		// hidden. previewStart makes the same split.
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
				// Height is 16:9 of the screen width; a 1920 px wide screen gives 1080 px.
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
				if (mCodec!=null){
					try{
						if(decodeThread!=null){
							decodeThread.close();
							decodeThread = null;
						}
						if(decodeThread!=null&&!decodeThread.isError()){
							mCodec.stop();
						}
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

	/** 设置监听 */
	private void setListener() {
		// Routes clicks to onClick and attaches hideTouchListener, so touches on the controls
		// cancel the pending auto-hide. The camera button gets its own touch handling to tell a
		// tap from a long press.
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
		find_me_img.setOnClickListener(this);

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

		// The lock strip is driven by LockViewTouchListener, which is also given the landing
		// button and the lock layout.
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

		cameraLayout.setOnTouchListener(new View.OnTouchListener() { //拍照触摸监听
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.e("H264Activity", "isTakingPictrue:"+isTakingPictrue+" ; capture_pic_size:"+capture_pic_size);
				// Ignored while a shot is pending, while the controls are hidden, or while a
				// recording runs.
				if(!isTakingPictrue&&top_layout.getVisibility()==View.VISIBLE&&redRecord ==false){
					switch (event.getActionMasked()) {
						case MotionEvent.ACTION_DOWN:
							LogUtil.LogI("");
							if(isPreviewing()&&isHasData()){
								tachHandler.removeMessages(71);// 点击拍照成功
								// A press while the menu is open only closes the menu.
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
									// With delayed shooting on, the shot goes through delayThread
									// as code 119.
									if(tachApp.isDelay()){
										delayThread.setMSG(119);
									}else{

										setLayoutEnabled(false);

										picturePath = MediaUtil.getCurrentPath(true,H264Activity.this);
										takePicThread = new TakePicThread(picturePath);// 启动拍照线程
										takePicThread.start();
										isTakingPictrue = true;
										// setClickable(false) blocks further taps until case 17 or
										// case 18 restores it.
										cameraLayout.setClickable(false);
									}
								}
							}
							break;
					}
				}else{
					Log.e("H264Activity", "ONFALSE");
				}
				return false;
			}
		});
		wv_net.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				final String authToken = getRedirectToken(url);
				if(authToken != null) {
					setViewVisible(youutbe_logon_layout, false);
					YoutubeShareUtil.authToken = authToken;
					Log.i("testaaaa", "获取到token");

					final String textTitle = SharedPreferencesUtil.getTextTitle(H264Activity.this);
					final String videoPath = Mp4Queue.takeFromMp4Queue();
					File file = new File(videoPath);
					if (file.exists()) {
						ShareProgressbarDialog();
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
				// The default returns false, so the WebView keeps loading the page itself.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	/**
	 * Returns the value of the first fragment parameter of a redirect to localhost on port 8080.
	 * It returns null for a sign-in page, another host or port, a URL without a fragment, or a
	 * first parameter without "=". Example: the fragment "a=xyz&b=1" gives "xyz".
	 */
	private static String getRedirectToken(String url) {
		if (url == null || url.contains("accounts.google.com")) {
			return null;
		}
		Uri uri = Uri.parse(url);
		String fragment = uri.getEncodedFragment();
		if (!"localhost".equalsIgnoreCase(uri.getHost()) || uri.getPort() != 8080 || fragment == null) {
			return null;
		}
		String[] param = fragment.split("&")[0].split("=");
		return param.length > 1 ? param[1] : null;
	}

	/**
	 * Despite the parameter name, true enables the camera, record, surround and lighting buttons
	 * and false disables them.
	 */
	public void setLayoutEnabled(boolean isLock){
		Log.d("H264Activity", "setLayoutEnabled:"+isLock);
		cameraLayout.setEnabled(isLock);
		recordLayout.setEnabled(isLock);
		surroundLayout.setEnabled(isLock);
		flashLayout.setEnabled(isLock);
	}

    /**
     * Slides the control layers in (true) or out (false). It does nothing unless full-screen mode
     * is on and neither the recording strip nor the shot menu is visible, so the controls stay up
     * during a recording or while the menu is open. Old animations are cleared before new ones
     * start.
     */
    public void setLayoutAnimStart(boolean isVisible) {

        Log.d("H264Activity", "setLayoutAnimStart " + isVisible + " " + tachApp.isFullScreen());
        if (!tachApp.isFullScreen() || ll_root_record.getVisibility() == View.VISIBLE
                || ll_root_delay_capture.getVisibility() == View.VISIBLE)
            return;

        AnimUtil animUtil = AnimUtil.getInstance(this);
        top_layout.clearAnimation();
        joystickUpDownView.clearAnimation();
        ll_control_view.clearAnimation();
        rl_lock_layout.clearAnimation();
        bottom_layout.clearAnimation();
        cameraLayout.clearAnimation();

        if (isVisible) {
            Log.d("H264Activity", "setLayoutAnimStart getBackEnterAnim ");
            top_layout.startAnimation(animUtil.getBackEnterAnim());
            joystickUpDownView.startAnimation(animUtil.getLeftEnterAnim());
            ll_control_view.startAnimation(animUtil.getRightEnterAnim());
            bottom_layout.startAnimation(animUtil.getBottomEnterAnim());
            cameraLayout.startAnimation(animUtil.getBackEnterAnim());
            top_layout.setVisibility(View.VISIBLE);
            joystickUpDownView.setVisibility(View.VISIBLE);
            ll_control_view.setVisibility(View.VISIBLE);
            // The lock strip is left alone after take-off; case 86 hides it then.
            if (!hasTakeOff) {
                rl_lock_layout.startAnimation(animUtil.getBottomEnterAnim());
                rl_lock_layout.setVisibility(View.VISIBLE);
            }
            bottom_layout.setVisibility(View.VISIBLE);
            cameraLayout.setVisibility(View.VISIBLE);

            // The slide icon comes back only while flying (armed 2).
            if (armed == 2) {
                iv_slide.setVisibility(View.VISIBLE);
            }
        } else {
            Log.e("H264Activity", "setLayoutAnimStart getBackExitAnim ");
            top_layout.startAnimation(animUtil.getBackExitAnim());
            joystickUpDownView.startAnimation(animUtil.getLeftExitAnim());
            ll_control_view.startAnimation(animUtil.getRightExitAnim());
            bottom_layout.startAnimation(animUtil.getBottomExitAnim());
            cameraLayout.startAnimation(animUtil.getBackExitAnim());
            top_layout.setVisibility(View.GONE);
            joystickUpDownView.setVisibility(View.GONE);
            ll_control_view.setVisibility(View.GONE);
            if (!hasTakeOff) {
                rl_lock_layout.startAnimation(animUtil.getBottomExitAnim());
                rl_lock_layout.setVisibility(View.GONE);
            }
            bottom_layout.setVisibility(View.GONE);
            cameraLayout.setVisibility(View.GONE);
            iv_slide.setVisibility(View.GONE);
        }

        isFullScreen = isVisible;
    }

    /**
     * 起飞过程
     */
    private void takeOffProcess() {
        // The same steps the landing button takes for take-off, plus setting hasTakeOff.
        lockViewTouchListener.setTakeOffOn(true);
        FlyController.sendFlyCommand(0);
        hasTakeOff = true;
    }

    /**
     * 重新设置加减速按钮的高度
     */
    private void resetSpeedIVHeight() {
        // Decodes the medium image only to read its size and sets that size as the button's
        // minimum, so the low and high images keep the same footprint. The bitmap is recycled
        // straight after.
        Bitmap speedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.speed_m);
        duoliang_img.setMinimumHeight(speedBitmap.getHeight());
        duoliang_img.setMinimumWidth(speedBitmap.getWidth());
        speedBitmap.recycle();
        System.gc();
    }

    /**
     * 循环切换油门等级
     * 默认 LOW
     *
     * @return 当前的速率
     */
    public int toggleDuoliang() {
        // Each tap while unlocked moves the throttle level through 0, 1, 2 and back to 0, and the
        // method returns duoliang, which stays unchanged while locked. Example: from level 0, one
        // tap gives level 1 with duoliang 40 and xuanzhuanduoliang 50; a third tap wraps back to 0
        // with 20 and 40.
        if(!lockControl) {
            duoliangClickCount ++;
            duoliangClickCount %= 3;

            switch (duoliangClickCount) {
                case 0:
                    duoliang = 20;
                    xuanzhuanduoliang = 40;
                    duoliang_img.setImageResource(R.drawable.speed_l);
                    resetSpeedIVHeight();
                    break;
                case 1:
                    duoliang = 40;
                    xuanzhuanduoliang = 50;
                    duoliang_img.setImageResource(R.drawable.speed_m);
                    break;
                case 2:
                    duoliang = 70;
                    xuanzhuanduoliang = 70;
                    duoliang_img.setImageResource(R.drawable.speed_h);
                    resetSpeedIVHeight();
                    break;
            }

            Log.e("H264Activity", "duoliang : " + duoliang);
        }

        return duoliang;
    }

    @Override
    public void onClick(View v) {
        boolean isKeyClick = false;
        switch (v.getId()) {
            case R.id.iv_emergency://急停按钮
                Log.e("H264Activity", "iv_emergency");
                setEmergency();
                break;
            case R.id.duoliang_img://油门加减速
            	//切换油门大小
                toggleDuoliang();
                break;
            case R.id.zero_left_img:
                setFlapsInching(false);
                break;
            case R.id.zero_right_img:
                setFlapsInching(true);
                break;

            case R.id.zero_top_img://摇杆百分比微调

                setElevatorInching(true);
                break;
            case R.id.zero_bottom_img:
                setElevatorInching(false);
                break;
            // Switches the open menu to timed mode. It stops a running countdown, restores the
            // full menu size saved by case 70, shows the 3 s and 10 s choices and restarts the 5 s
            // menu timeout (124).
            case R.id.delay_layout:
                if (countDownThread != null) {
                    countDownThread.stop();
                    countDownThread = null;
                }
                delay_bg_view.invalidateView(false, delayCaptureWidth, delayCaptureHeight);
                LogUtil.LogI("delayCaptureHeight:" + delayCaptureHeight + "  width:" + delayCaptureWidth);
                ControlerUtil.setControlerSizeAndPosition(ll_root_delay_capture, delayCaptureX,
                        delayCaptureY, delayCaptureWidth, delayCaptureHeight);
                number_layout.setVisibility(View.VISIBLE);
                tv_three_second.setVisibility(View.VISIBLE);
                tv_ten_second.setVisibility(View.VISIBLE);
                tv_read_second.setVisibility(View.INVISIBLE);
                iv_delay.setImageDrawable(getResources().getDrawable(R.drawable.delayed_select));
                iv_capture.setImageDrawable(getResources().getDrawable(R.drawable.continuous_shooting_white));
                textViewVisibility(false);
                if (tachHandler.hasMessages(124)) {
                    tachHandler.removeMessages(124);
                }
                tachHandler.sendEmptyMessageDelayed(124, 5000);
                break;
            // Same steps for continuous mode, showing the 3, 5, 10 and 15 picture choices.
            case R.id.capture_layout:
                if (countDownThread != null) {
                    countDownThread.stop();
                    countDownThread = null;
                }
                delay_bg_view.invalidateView(false, delayCaptureWidth, delayCaptureHeight);
                ControlerUtil.setControlerSizeAndPosition(ll_root_delay_capture, delayCaptureX,
                        delayCaptureY, delayCaptureWidth, delayCaptureHeight);
                number_layout.setVisibility(View.VISIBLE);
                iv_capture.setImageDrawable(getResources().getDrawable(R.drawable.continuous_shooting_select));
                iv_delay.setImageDrawable(getResources().getDrawable(R.drawable.delayed_white));
                textViewVisibility(true);
                if (countDownThread != null) {
                    countDownThread.stop();
                }
                if (tachHandler.hasMessages(124)) {
                    tachHandler.removeMessages(124);
                }
                tachHandler.sendEmptyMessageDelayed(124, 5000);
                break;
            case R.id.stop_youtube_logon_iv:
                youutbe_logon_layout.setVisibility(View.GONE);
                reconnectionWifi();
                SharesucceedrefreshShareUi();
                break;
            case R.id.gallery_layout://状态栏 图库按钮

                // The gallery opens only while the aircraft is disarmed.
                if (armed == 0) {
                    isKeyClick =true;
                    // Clearing onTop stops shake shots while the other screen is shown.
                    onTop = false;
                    Intent intent = new Intent(this, GalleryActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.setting_layout://状态栏 设置按钮
                isKeyClick =true;
                onTop = false;
                Intent set_intent = new Intent(this, SettingActivity.class);
                startActivity(set_intent);

                break;
            case R.id.touch_layout://状态栏布局
            case R.id.surfaceview://surfaceview布局
                // Taps on the video bring the controls back and restart the 5 s hide.
                if (top_layout.getVisibility() != View.VISIBLE) {
                    Log.d("H264Activity", "setLayoutAnimStart mainLayout:ACTION_UP");
                    setLayoutAnimStart(true);
                }

                if (isPreviewing() && isHasData()) {
                    tachHandler.removeMessages(71);
                    tachHandler.sendEmptyMessageDelayed(71, 5000);
                }

                break;
            case R.id.record_layout://录制按钮

                //录制中、拍照中、相机设置中或无预览数据时不启用录制
                if (top_layout.getVisibility() == View.VISIBLE && !redRecord && capture_pic_size <= 0 && !record360 && !openCamerSetting && isPreviewing() && isHasData()) {

                    tv_record_time.setText("00 : 00");
                    redRecord = true;
                    setLayoutEnabled(false);//非录制功能不可操作
                    record_img.setImageResource(R.drawable.recording_yellow);
                    int left = recordLayout.getLeft();
                    int top = top_layout.getBottom();
                    int right = recordLayout.getRight();
                    // The recording strip fills the height between the top bar and the centre row,
                    // next to the left column.
                    int middleHeight = ll_center_layout.getTop() - top_layout.getBottom();
                    int leftWidth = ll_left_root.getWidth();
                    delay_bg_view.invalidateView(true, leftWidth, middleHeight);
                    ll_root_record.setVisibility(View.VISIBLE);
                    iv_stop_record.setVisibility(View.VISIBLE);
                    ControlerUtil.setControlerSizeAndPosition(ll_root_record, 5, top, leftWidth,
                            middleHeight);
                    int width = DensityUtil.dp2px(this, 25);
                    int height = middleHeight / 2;
                    int ll = top + height - (width / 2);
                    recordThreadRed = new RecordThread(this, tv_record_time, false);
                    iv_red_circle.setAnimation(AnimUtil.getInstance(h264Activity).getRecordAnim());
                    recordThreadRed.start();


                    // Flash mode 4 during recording; stopRecord restores brightFlay.
                    if (bright != 0) {
                        _fpv.setLight(0, 4, 10000, brightFlay, null);
                    }

                    recordFilePath = MediaUtil.getCurrentPath(false, this);

                    _fpv.startRecord(null);
                    Main.recordStart(recordFilePath);
                    decodeThread.setInRecord(true);
                    // With a share button on and no pictures queued, code 97 ends the recording
                    // after 30 s. This caps a shared clip at 30 s, after which it is queued for
                    // sharing.
                    if ((isShareOneOn || isShareTwoOn) && PictureQueue.size() == 0) {
                        tachHandler.removeMessages(97);
                        tachHandler.sendEmptyMessageDelayed(97, 30000);
                        isShareVideo = true;
                    }
                }
                break;
            case R.id.lighting_layout://灯光闪烁
                // Cycles the mode 2, 0, 1, 2 and sends the new value. Example: from 2, one tap
                // gives 0, flash off.
                if (isPreviewing() && isHasData()) {
                    bright += 1;
                    if (bright > 2) {
                        bright = 0;
                    }

                    setFlash();
                }
                break;
            case R.id.find_me_img://寻机
                // Works only after take-off. Code 125 clears the find-me flag one second later,
                // and a flight command is sent on both changes.
                if (hasTakeOff) {
                    tachApp.setFindMe(true);
                    if (tachHandler.hasMessages(125)) {
                        tachHandler.removeMessages(125);
                    }
                    tachHandler.sendEmptyMessageDelayed(125, 1000);
                    find_me_img.setImageResource(R.drawable.find_me_sel);
                    FlyController.openCMe(false);
                    FlyController.sendFlyCommand();
                }
                break;
            case R.id.landing_img://一键起飞/降落
                Log.d("H264Activity", "landing_img" + takeOffStatus + " " + lockControl);
                // Locked controls ignore the button. The same command 0 is sent for take-off and
                // for landing; takeOffStatus only decides the checks and flags around it.
                if (!lockControl) {
                    if (takeOffStatus) {
                        LogUtil.LogI("landing_img \u4e00\u952e\u8d77\u98de\u6309\u94ae capacity:" + capacity);
                        // Take-off is refused on low battery, and confirming the dialog locks the
                        // controls.
                        if (lowBat) {
                            errorFragment = new NotificationFragment();
                            errorFragment.setContent(R.string.less_than_10_of_electricity_automatic_return);
                            errorFragment.setStyle(0, R.style.Translucent_Origin);
                            errorFragment.setConfirmHandler(new NotificationFragment.Handler() {
                                @Override
                                public void process() {
                                    H264Activity.this.lockControl();
                                }
                            });
                            errorFragment.show(getSupportFragmentManager(), "fix_type");
                            break;
                        }
                        lockViewTouchListener.setTakeOffOn(true);
                        FlyController.sendFlyCommand(0);
                        if (!tachApp.isFullScreen() && armed == 2 && iv_slide.getVisibility() != View.VISIBLE) {
                            iv_slide.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    if (!takeOffStatus) {
                        FlyController.sendFlyCommand(0);
                        inLanding = true;
                    }
                }
                break;
            case R.id.surround_layout://旋转一周
                // Surround recording also needs the aircraft airborne and indoor mode off.
                if (top_layout.getVisibility() == View.VISIBLE && !record360 && capture_pic_size <= 0
                        && !redRecord && !openCamerSetting && isPreviewing() && hasTakeOff && !tachApp.isIndoor()) {

                    tv_record_time.setText("00 : 00");
                    setLayoutEnabled(false);//非录制功能不可操作
                    record360 = true;
                    surround_img.setImageResource(R.drawable.surround_yellow);

                    int left = surroundLayout.getLeft();
                    int top = top_layout.getBottom();
                    int right = surroundLayout.getRight();
                    int middleHeight = ll_center_layout.getTop() - top_layout.getBottom();
                    int leftWidth = ll_left_root.getWidth();

                    delay_bg_view.invalidateView(true, leftWidth, middleHeight);

                    ll_root_record.setVisibility(View.VISIBLE);
                    iv_stop_record.setVisibility(View.VISIBLE);
                    ControlerUtil.setControlerSizeAndPosition(ll_root_record, 5, top, leftWidth,
                            middleHeight);
                    int width = DensityUtil.dp2px(this, 35);
                    top = top + middleHeight - width / 2;
                    recordThread360 = new RecordThread(this, tv_record_time, true);
                    iv_red_circle.setAnimation(AnimUtil.getInstance(h264Activity).getRecordAnim());
                    recordThread360.start();

                    recordFilePath = MediaUtil.getCurrentPath(false, this);

                    if (bright != 0) {
                        _fpv.setLight(0, 4, 10000, brightFlay, null);
                    }

                    _fpv.startRecord(null);
                    Main.recordStart(recordFilePath);
                    decodeThread.setInRecord(true);
                }
                break;
            case R.id.iv_stop_record://停止录制
                // A surround run first ends the circle command, then the recording stops.
                if (record360) {
                    FlyController.openCicle(false);
                }
                stopRecord();
                break;
            case R.id.share_one_layout://分享按钮1
                // Share buttons need live video; without it a no-device toast is shown.
                if (!isPreviewing() || !isHasData()) {
                    DialogView.showToast(this, getResources().getString(R.string.no_device), 0);
                    break;
                }
                if (isShareTwoOn) {
                    break;
                }

                isShareOneInit = true;

                // Toggles the button. Turning it on also paints the other button as off.
                isShareOneOn = !isShareOneOn;

                if (isShareOneOn) {
                    iv_share_one.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.share_one_click));
                    iv_share_two.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.share_two_white));
                    int sharestate = SharedPreferencesUtil.getSharestate(this);
                    String content = FileUtil.readFile(AppManager.settingInfoPath);
                    int mOneValue = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        mOneValue = jsonObject.getInt("shareOne");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // With sharestate 0 the test reduces to "not indoor or not taken off, and the
                    // service is not 4". Example: sharestate 0, indoor false as onCreate sets it,
                    // and service 2 shows the dialog; service 4, or sharestate 1, does not.
                    if ((sharestate != 0 || !tachApp.isIndoor() || !hasTakeOff)
                            && sharestate == 0 && mOneValue != 4) {
                        shareDialog(false, null);
                    }

                    isShareOneOn = true;

                } else {
                    iv_share_one.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.share_one_white));
                    // Turning the button off clears the init flag only when nothing is queued, so
                    // a queued share keeps its service choice.
                    if (Mp4Queue.size() == 0 && PictureQueue.size() == 0) {
                        isShareOneInit = false;
                    }
                }

                break;

            case R.id.share_two_layout://分享按钮2
                if (!isPreviewing() || !isHasData()) {
                    DialogView.showToast(this, getResources().getString(R.string.no_device), 0);
                    break;
                }

                if (isShareOneOn) {
                    break;
                }

                isShareTwoInit = true;
                isShareTwoOn = !isShareTwoOn;

                if (isShareTwoOn) {
                    iv_share_one.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.share_one_white));
                    iv_share_two.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.share_two_click));
                    isShareTwoOn = true;
                    int sharestate = SharedPreferencesUtil.getSharestate(this);
                    String content1 = FileUtil.readFile(AppManager.settingInfoPath);
                    int mTwoValue = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(content1);
                        mTwoValue = jsonObject.getInt("shareTwo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if ((sharestate != 0 || !tachApp.isIndoor() || !hasTakeOff)
                            && sharestate == 0 && mTwoValue != 4) {
                        shareDialog(false, null);
                    }

                } else {
                    iv_share_two.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.share_two_white));
                    if (Mp4Queue.size() == 0 && PictureQueue.size() == 0) {
                        isShareTwoInit = false;
                    }
                }
                break;
            case R.id.tv_three_pic:
                // Each burst choice clears the menu timeout, then shoots at once or hands the shot
                // to delayThread.
                if (tachHandler.hasMessages(124)) {
                    tachHandler.removeMessages(124);
                }
                if (tachApp.isDelay()) {
                    delayThread.setMSG(120);
                } else {
                    takePic(3);
                }
                break;
            case R.id.tv_five_pic:
                if (tachHandler.hasMessages(124)) {
                    tachHandler.removeMessages(124);
                }
                if (tachApp.isDelay()) {
                    delayThread.setMSG(121);
                } else {
                    takePic(5);
                }
                break;
            case R.id.tv_ten_pic:
                if (tachHandler.hasMessages(124)) {
                    tachHandler.removeMessages(124);
                }
                if (tachApp.isDelay()) {
                    delayThread.setMSG(122);
                } else {
                    takePic(10);
                }
                break;
            case R.id.tv_fifteen_pic:
                if (tachHandler.hasMessages(124)) {
                    tachHandler.removeMessages(124);
                }
                if (tachApp.isDelay()) {
                    delayThread.setMSG(123);
                } else {
                    takePic(15);
                }
                break;
            case R.id.tv_three_second:
                // Timed choices start a countdown. The menu timeout is cancelled first so the menu
                // is not hidden mid-countdown.
                if (tachHandler.hasMessages(124)) {
                    tachHandler.removeMessages(124);
                }
                takeOnePic(3);
                break;
            case R.id.tv_ten_second:
                if (tachHandler.hasMessages(124)) {
                    tachHandler.removeMessages(124);
                }
                takeOnePic(10);
                break;
            default:
                break;
        }
        tachHandler.removeMessages(71);
        // isKeyClick is set only when another screen was opened, so the hide timer is not started
        // behind that screen.
        if (isPreviewing() && !isKeyClick) {
            tachHandler.sendEmptyMessageDelayed(71, 5000);
        }
    }

	/**
	 * Changes one trim step while unlocked, clamps it, saves it and sends a flight command.
	 * Example: 128 plus one stays 128, and -128 minus one stays -128.
	 */
	public void setFlapsInching(boolean isAdd) {
        if (!lockControl) {
            if (isAdd) {
                flapsInching += 1;
                if (flapsInching > INCHING_MAX) {
                    flapsInching = INCHING_MAX;
                }
            } else {
                flapsInching -= 1;
                if (flapsInching < -INCHING_MAX) {
                    flapsInching = -INCHING_MAX;
                }
            }
            SharedPreferencesUtil.setAileron(H264Activity.this, flapsInching);
            FlyController.sendFlyCommand();
        }
	}

    /**
     * Emergency stop while unlocked: sends command 3 and stops any recording through code 48.
     */
    public void setEmergency() {
        if (!lockControl) {
            inEmergency = true;
            FlyController.sendFlyCommand(3);
            tachHandler.sendEmptyMessage(48);
        }
    }

	/**
	 * Same as setFlapsInching for the other trim axis, saved with setLifting.
	 */
	public void setElevatorInching(boolean isAdd) {
        if (!lockControl) {
            if (isAdd) {
                elevatorINching += 1;
                if (elevatorINching > INCHING_MAX) {
                    elevatorINching = INCHING_MAX;
                }
            } else {
                elevatorINching -= 1;
                if (elevatorINching < -INCHING_MAX) {
                    elevatorINching = -INCHING_MAX;
                }
            }
            SharedPreferencesUtil.setLifting(H264Activity.this, elevatorINching);
            FlyController.sendFlyCommand();
        }
	}

    /**
     * Returns true, after showing a dialog asking the user to save a Wi-Fi network, when the saved
     * Wi-Fi list is null or empty, and false otherwise.
     */
    private boolean Networkissave() {
        List<WifiBean> all = WifiDao.getInstance(H264Activity.this).getAll();
        if (all == null || all.size() == 0) {
            notificationNetworkConncetFragment = new NotifyNetworkFragment();
            notificationNetworkConncetFragment.setContent(R.string.share_save_wifi);
            notificationNetworkConncetFragment.setStyle(
                    DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
            notificationNetworkConncetFragment.show(
                    getSupportFragmentManager(), "fix_type");
            return true;
        } else {
            return false;
        }
    }

	/**
	 * Posts 68 so that the shot menu shrinks on the main thread, whichever thread calls this.
	 */
	private void upadteui() {
		Message message = Message.obtain();
        message.what = 68;
		tachHandler.sendMessage(message);
	}

	/**
	 * Ends a plain or surround recording. It stops the camera and local recording when a decoder
	 * exists, restores the flash, controls and timers, queues the clip if a share is on and no
	 * pictures are queued, and scans the file into the media store.
	 */
	private void stopRecord() {
        if ((redRecord || record360)) {
			iv_red_circle.clearAnimation();

			ll_root_record.setVisibility(View.INVISIBLE);
			iv_stop_record.setVisibility(View.INVISIBLE);
			surround_img.setImageResource(R.drawable.surround_white);
			record_img.setImageResource(R.drawable.record_white);
            // Recording on the camera and in Main is stopped only while a decoder exists.
            if (mCodec != null && (redRecord || record360)) {
                Log.d("H264Activity", "SDL recordStop recording recordStop");
                _fpv.stopRecord(null);

                decodeThread.setInRecord(false);
                Main.recordStop();

            }
            if (bright != 0) {
                _fpv.setLight(0, brightFlay, 10000, brightFlay, null);
            }

            redRecord = false;
            record360 = false;
            setLayoutEnabled(true);
            if (recordThread360 != null) {
                recordThread360.stop();
            }
            if (recordThreadRed != null) {
                recordThreadRed.stop();
            }
            if ((isShareOneOn || isShareTwoOn)
					&& PictureQueue.size() == 0) {
                Mp4Queue.putToMp4Queue(recordFilePath);
                tachHandler
                        .removeMessages(97);
                // When code 97 is handled, both recording flags are already cleared, so it finds
                // no recording and, if the aircraft is disarmed, goes on to the share step (98).
                tachHandler.sendEmptyMessage(97);
            }
            MediaUtil.mediaScanner(recordFilePath, H264Activity.this);
            // Marks the clip as the latest media for sharing.
            MediaShare = recordFilePath;
        }
    }

    /**
     * true shows the burst counts and hides the timed choices; false does the reverse.
     */
    private void textViewVisibility(boolean is) {
        delay_tv_Layout.setVisibility(is ? View.INVISIBLE : View.VISIBLE);
        capture_tv_Layout.setVisibility(is ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Starts a countdown of pic_size seconds (3 or 10) inside the menu. When it ends, the choices
     * return, code 68 shrinks the menu, and one picture is taken if video is still live.
     */
    public void takeOnePic(int pic_size) {
        if (bright != 0) {
            // Uses flash mode 1 for the shot unless the flash is off.
            _fpv.setLight(0, 1, 10000, 1, null);
        }
        tv_three_second.setVisibility(View.INVISIBLE);
        tv_ten_second.setVisibility(View.INVISIBLE);
        tv_read_second.setText(pic_size + "s");
        tv_read_second.setVisibility(View.VISIBLE);

        // View changes in the end handler go through setViewVisible and upadteui, which post to
        // tachHandler.
        countDownThread = new CountDownThread(H264Activity.this,
                tv_read_second, pic_size, tachHandler);
        countDownThread.start(new CountDownThread.EndHandler() {
            @Override
            public void process() {
                LogUtil.LogI("UPDATE_RECORD_TIME XXXX process");
                setViewVisible(tv_three_second, true);
                setViewVisible(tv_ten_second, true);
                setViewVisible(tv_read_second, false);
                upadteui();
                H264Activity.openCamerSetting = false;
                if (isPreviewing() && H264Activity.isHasData()) {
                    isTakingPictrue = true;
                    picturePath = MediaUtil.getCurrentPath(true,
                            H264Activity.this);
                    takePicThread = new TakePicThread(picturePath);
                    takePicThread.start();
                    setLayoutEnabled(false);
                }
            }
        });
    }

    /**
     * Starts a burst of pic_size pictures. It stores the count, shrinks the menu to half height,
     * disables the menu buttons and takes the first picture; case 18 takes the rest.
     */
    public void takePic(int pic_size) {
        // Only flash mode 1 changes the light here, and case 18 turns it off after the burst.
        if (bright == 1) {
            _fpv.setLight(0, 1, 10000, 1, null);
        }
        number_layout.setVisibility(View.GONE);
        openCamerSetting = false;
        capture_pic_size = pic_size;
        number_layout.setVisibility(View.GONE);
        iv_capture.setImageDrawable(getResources().getDrawable(
                R.drawable.continuous_shooting_white));
        delay_bg_view.invalidateView(true, delayCaptureWidth,
                delayCaptureHeight / 2);
        ControlerUtil.setControlerSizeAndPosition(ll_root_delay_capture,
                delayCaptureX, delayCaptureY, delayCaptureWidth,
                delayCaptureHeight / 2);
        capture_Layout.setEnabled(false);
        delay_Layout.setEnabled(false);
        if (isPreviewing() && isHasData()) {
            isTakingPictrue = true;
            picturePath = MediaUtil.getCurrentPath(true, H264Activity.this);
            takePicThread = new TakePicThread(picturePath);
            takePicThread.start();
            setLayoutEnabled(false);
        }
    }

	/**
	 * Called by DecodeThread, which setDecodeOut registered, with each decoded frame. It stores
	 * the frame and posts 10 so that EVRender draws it on the main thread. The parameter order is
	 * height, then width.
	 */
	public void onFrame(byte[] data, int height, int width) {
		yuv_data = data;
		yuv_data_len = data.length;
		yuv_width = width;
		yuv_height = height;

        tachHandler.sendEmptyMessage(10);
	}

	/**
	 * Connected means the link is up, not that frames are arriving; isHasData covers that.
	 */
	public static boolean isPreviewing() {
        return _fpv != null && _fpv.isConnected();
    }

	public static boolean isHasData() {
		return hasData;
	}

	/**
	 * Builds the H.264 decoder and a DecodeThread, then starts video from the link. Each NAL unit
	 * sets hasData, adds to NALU_FPS and goes to decodeThread. Nothing happens while a decoder
	 * already exists or the link is down. On any exception mCodec is set to null so that a later
	 * code 4 can try again.
	 */
	private void previewStart() {
		Log.i("H264Activity", "Thread is previewStart");

		if (mCodec == null && isPreviewing()) {
			try {
				Log.e("H264Activity", "tart");
				mCodec = MediaCodec.createDecoderByType("video/avc");
				// Constants.Media_Format is a shared object, so on API above 19 the colour format
				// key is set on that shared instance.
				MediaFormat mMediaFormat = Constants.Media_Format;
                if (version > 19) {
                    mMediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, 0x7F420888);
                    mCodec.configure(mMediaFormat, null, null, 0);
                } else {
                    // On API 19 and below the decoder renders onto the SurfaceView.
                    mCodec.configure(mMediaFormat, mSurfaceView.getHolder().getSurface(), null, 0);
                }
				mCodec.start();
				decodeThread = new DecodeThread();
				decodeThread.setMCodec(mCodec);
				decodeThread.setHandler(tachHandler);
                // DecodeThread posts this code, and case 72 then shows the video surfaces.
                decodeThread.setMSG(72);
				decodeThread.setDecodeOut(this);
				decodeThread.start();
				Log.e("H264Activity", "previewStart StartVideo");
				_fpv.StartVideo(new IVideoDataListener() {
					@Override
					public void OnYUVData(final String deviceId, byte[] data,
							int len, int width, int high) {

					}

					@Override
					public void OnNALUData(String deviceId, byte[] data,
							int length, int type) {
                        hasData = true;
                        if (!oneFrame) {
                            oneFrame = true;
                            Log.e("H264Activity", "oneFrame start");
                        }
                        NALU_FPS++;

                        // keep the last unit that begins with an SPS header (0x67)
                        if (version <= 19
                                && data[4] == 0x67)
                            IFrame = data;

						if (decodeThread != null && data != null) {
							decodeThread.inputData(data);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				mCodec = null;
				Log.e("H264Activity", "不支持硬解码_error:" + e.getMessage());
			}
		} else {
			Log.e("H264Activity", "tart not null");
		}
	}

	/**
	 * Stops video from the link, closes decodeThread and releases the decoder. It then shows the
	 * idle background and sets both surfaces to alpha 0 until case 72 shows them again.
	 */
	private void previewStop() {
		if (mCodec != null) {
			Log.d("H264Activity", "SDL top recording");
			_fpv.StopVideo();
			Log.d("H264Activity", "SDL top recording end");
			if (mCodec != null) {
				try {
                    if (decodeThread != null) {
                        decodeThread.close();
                        decodeThread = null;
                    }
                    if (decodeThread != null && !decodeThread.isError()) {
                        mCodec.stop();
                    }
					oneFrame = false;
					oneYUV = false;
					mCodec.release();
					mCodec = null;
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("H264Activity", "top:" + e.toString());
				}
			}
			Log.d("H264Activity", "SDL top end");
		}
		mainLayout.setBackground(getResources().getDrawable(R.drawable.main_bg));
		mGLSurface.setAlpha(0);
		mSurfaceView.setAlpha(0);
	}

	/**
	 * Resets both share buttons and the init flags and sets isShareEnd, but only once h264Activity
	 * is set. SharesucceedrefreshShareUi does the same with decoded bitmaps and clears
	 * isstoprecord instead of setting isShareEnd.
	 */
	public static void shareSucceedRefreshUi() {
		if (h264Activity != null) {
			iv_share_one.setImageResource(R.drawable.share_one_white);
			shareOneLayout.setEnabled(true);
			iv_share_two.setImageResource(R.drawable.share_two_white);
			isShareOneOn = false;
			isShareTwoOn = false;
			isShareTwoInit = false;
			isShareOneInit = false;
			isShareEnd = true;
		}
	}

    /**
     * Sends the flash setting for bright: modes 0 and 1 both send 0, mode 2 sends 1, and other
     * values do nothing.
     */
    public void setFlash() {
        switch (bright) {
            case 0:
                flashImg.setImageResource(R.drawable.lightning_close);
                brightFlay = 0;
                _fpv.setLight(0, brightFlay, 10000, brightFlay, null);
                break;
            case 1:
                flashImg.setImageResource(R.drawable.lightning_one);
                brightFlay = 0;
                _fpv.setLight(0, brightFlay, 10000, brightFlay, null);
                break;
            case 2:
                flashImg.setImageResource(R.drawable.lightning);
                brightFlay = 1;
                _fpv.setLight(0, brightFlay, 10000, brightFlay, null);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the free SD space as a rounded percentage. 10 percent or less flickers, up to 25
     * percent uses the warning icon, and anything higher uses the white icon. With no camera info
     * or a zero total it shows the off icon. When camera info exists, it also brings hidden
     * controls back for 5 s.
     */
    public void setSDcardView() {
        if (tachApp.getCameraInfo() == null) {
            sdcardImg.setImageResource(R.drawable.sdcard_shut);
            Log.i("H264Activity", "setFlickerAnimation false ");
            setFlickerAnimation(sdcardImg, false);
            sdcardTv.setText("0%");
            sdcardTv.setVisibility(View.INVISIBLE);
            flashImg.setImageResource(R.drawable.lightning);
        } else {
            Log.i("H264Activity",  "MSG_CMD_REQ_SYS_PARAM_GET:"+ tachApp.getCameraInfo().getSdcardTotalSpace());
            if (bottom_layout.getVisibility() == View.INVISIBLE) {
                setLayoutAnimStart(true);
                tachHandler
                        .removeMessages(71);
                tachHandler.sendEmptyMessageDelayed(
                        71, 5000);
            }
			if (tachApp.getCameraInfo().getSdcardTotalSpace() == 0) {
				sdcardImg.setImageResource(R.drawable.sdcard_shut);
				Log.i("H264Activity", "setFlickerAnimation false ");
				setFlickerAnimation(sdcardImg, false);
				sdcardTv.setText("0%");
				sdcardTv.setVisibility(View.INVISIBLE);
			} else {
                // Example: 9 free of 100 gives 9, and 9.5 truncates to 9, so the icon flickers. A
                // fractional result such as 24.6 becomes 25.1 and truncates to 25.
                double i = tachApp.getCameraInfo().getSdcardFreeSpace() * 100
                        / tachApp.getCameraInfo().getSdcardTotalSpace();
                Log.i("H264Activity", "space false :" + i + " tachApp.getCameraInfo().getSdcardFreeSpace():" + tachApp.getCameraInfo().getSdcardFreeSpace());
                i = 0.5 + i;
                int space = (int) i;
				if (space <= 10) {
					sdcardImg.setImageResource(R.drawable.sdcard);
					sdcardTv.setText(space + "%");
					setFlickerAnimation(sdcardImg, true);
                } else if (space > 10 && space <= 25) {
					sdcardImg.setImageResource(R.drawable.sdcard);
					sdcardTv.setText(space + "%");
					setFlickerAnimation(sdcardImg, false);
				} else {
					sdcardTv.setText(space + "%");
					setFlickerAnimation(sdcardImg, false);
					sdcardImg.setImageResource(R.drawable.sdcard_white);
				}
				sdcardTv.setVisibility(View.VISIBLE);
			}
		}
	}

    /**
     * Starts or clears the shared fade animation on the given view.
     */
    public void setFlickerAnimation(ImageView iv_chat_head, boolean isShowing) {
        if (isShowing) {
            iv_chat_head.setAnimation(animation);
            iv_chat_head.startAnimation(animation);
        } else {
            iv_chat_head.clearAnimation();
        }
    }

	@Override
    public void onBackPressed() {
        if (tachHandler.hasMessages(99)) {
            if (_fpv != null) {
                _fpv.StopVideo();
            }
            tachApp.exit();
        } else {
            tachHandler.sendEmptyMessageDelayed(
                    99, 2000);
            Toast.makeText(this, R.string.finish_app, Toast.LENGTH_SHORT).show();
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
        Log.v("H264Activity", "onDestroy()");

        if (lop != null) {
            lop.unregisterWifiReceiver();
            lop = null;
        }
        if (delayThread != null) {
            delayThread.setThreadFlag(false);
            delayThread = null;
        }
    }

    /**
     * Stores the rudder value and sends a flight command at once.
     */
    public void setRudder(int rudder) {
        H264Activity.rudder = rudder;
        FlyController.sendFlyCommand();
    }

	public void sendHandlerMessage(int what) {
		tachHandler.sendEmptyMessage(what);
	}

    /**
     * Helpers for other threads: each packs its arguments into a message, and TachHandler changes
     * the view on the main thread. This one formats the number with getTimeString.
     */
    public void updateTextView(TextView view, int num) {
        Message msg = Message.obtain();
		msg.what = 16;
		msg.obj = view;
		msg.arg1 = num;
		tachHandler.sendMessage(msg);
	}

	public void updateTextView(TextView view, String num) {
        Message msg = Message.obtain();
		msg.what = 20;
        Bundle bundle = new Bundle();
		bundle.putString("text", num);
		msg.setData(bundle);
		msg.obj = view;
		tachHandler.sendMessage(msg);
	}

	public void setImageChange(View view, boolean isRorL, int res) {
		Message msg = Message.obtain();
        msg.what = 69;
        msg.arg1 = isRorL ? 1 : 0;
		msg.arg2 = res;
		msg.obj = view;
		tachHandler.sendMessage(msg);
	}

	public void setViewVisible(View view, boolean isVisibility) {
		Message msg = Message.obtain();
		msg.what = 9;
		msg.arg1 = isVisibility ? 1 : 0;
		msg.obj = view;
		tachHandler.sendMessage(msg);
	}

	/**
	 * arg1 stays 0, so case 9 makes the view invisible; code 53 is the one that makes a view gone.
	 */
	public void setViewGone(View view) {
		Message msg = Message.obtain();
		msg.what = 9;
		msg.obj = view;
		tachHandler.sendMessage(msg);
	}

    /**
     * Formats seconds as "MM : SS" with two-digit fields. Example: 125 gives "02 : 05". Minutes
     * are not capped, so 6000 gives "100 : 00".
     */
    public String getTimeString(int time) {
		String min = "";
        String sec;
        int minute = time / 60;
        int second = time % 60;
        if (String.valueOf(minute).length() == 1) {
            min += "0" + minute;
        } else {
            min += minute + "";
		}

		if (String.valueOf(second).length() == 1) {
			sec = "0" + second;
		} else {
            sec = second + "";
        }

        return min + " : " + sec;
	}

    /**
     * Scans the picture into the media store and shows it with ShowPictures. When that finishes,
     * code 18 continues the burst or ends the shot.
     */
    public void takePicturesShow(String path, int num) {
        ShowPictures pic = new ShowPictures(this);
        MediaUtil.mediaScanner(path, this);
        pic.show(path, new ShowPictures.DoAfterShowPic() {
            @Override
            public void process() {
				tachHandler.sendEmptyMessage(18);
			}
		});
	}

    public void changeCharging(boolean is) {
        Message message = Message.obtain();
        message.what = 64;
        message.arg1 = is ? 1 : 0;
        tachHandler.sendMessage(message);
    }

	/**
	 * arg1 is the level and arg2 the type, both passed to BatteryView.setPower.
	 */
	public void updatePower(int num, int type) {
        Message msg = Message.obtain();
        msg.what = 19;
        msg.arg1 = num;
        msg.arg2 = type;
		tachHandler.sendMessage(msg);
	}

	/**
	 * true restarts the 5 s auto-hide; false cancels it.
	 */
	public void updateLockHide(boolean isForce) {
		if (isForce) {
			tachHandler
					.removeMessages(71);
			tachHandler.sendEmptyMessageDelayed(
					71, 5000);
		} else {
			tachHandler
					.removeMessages(71);
		}
	}

	public void updateImg(ImageView imageView, int id) {
		Message message = new Message();
		message.what = 8;
		message.obj = imageView;
		message.arg1 = id;
		tachHandler.sendMessage(message);
	}

	public void updateEnable(ImageView imageView, boolean isEnable) {
		Message message = new Message();
		message.what = 88;
		message.obj = imageView;
		message.arg1 = isEnable == true ? 1 : 0;
		tachHandler.sendMessage(message);

	}

    /**
     * Code 34 runs the given callback after starting the shutter flash.
     */
    public void setBackGroundBlack(ShowPictures.DoAfterShowPic handle) {
        Message message = Message.obtain();
        message.what = 34;
        message.obj = handle;
        tachHandler.sendMessage(message);
    }

    /**
     * Only the accelerometer is registered, so every event runs the shake check.
     */
    private final class SensorListener implements SensorEventListener {
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = event.values;
            }
            calculateOrientation();
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * Registers the first accelerometer at game rate. The magnetometer is only checked for
     * presence, to set MAGValid.
     */
    public void startToGetOrientation() {
        SensorManager sensorManager = (SensorManager) this
                .getSystemService(Context.SENSOR_SERVICE);
        boolean sensor2 = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD).size() > 0;
        boolean sensor1 = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0;
        if (sensor1) {
            Sensor sensor = sensorManager.getSensorList(
                    Sensor.TYPE_ACCELEROMETER).get(0);
            sensorManager.registerListener(new SensorListener(), sensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }

        if (sensor2 && sensor1) {
            MAGValid = true;
        }
    }

	/**
	 * 根据加速度判断摇动并拍照
	 */
	private void calculateOrientation() {
		// Takes one picture when the total acceleration, gravity included, exceeds 25 m/s² after
		// truncation to int. Example: (15, 18, 9.8) gives about 25.4, which truncates to 25 and
		// does nothing; (20, 15, 9.8) gives about 26.9 and shoots. It acts only while on top, with
		// live video and no shot pending.
		float X, Y, Z;
		if (onTop) {
			X = accelerometerValues[0];
			Y = accelerometerValues[1];
			Z = accelerometerValues[2];

			int magnitude = (int) Math.sqrt(X * X + Y * Y + Z * Z);

			if (magnitude > 25) {
				if (isPreviewing() && !isTakingPictrue) {
					if (isPreviewing() && isHasData()) {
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

	/**
	 * Schedules 117 one second ahead unless one is already queued, so repeated calls clear
	 * updateMagneticFlag one second after the first call.
	 */
	public void updateDeclinationIng() {
		if (!tachHandler.hasMessages(117)) {
			tachHandler.sendEmptyMessageDelayed(117, 1000);
		}
	}

	/**
	 * Case 56 shows a need-check dialog that opens HelpActivity. The describe text travels in
	 * msg.obj but the dialog shows a fixed string.
	 */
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
		// Registers a handler that only logs when a network becomes available.
		netWorkListener = new NetWorkListener(this);
		netWorkListener.registerNetWorkEnableListener(new NetWorkListener.Handler() {
			@Override
			public void process() {
				LogUtil.LogI("当前网络可用,可分享...");
			}
		});
		netWorkListener.start();
	}

	/**
	 * Locks the controls after the link is lost and posts 55. It changes landingImg directly, so
	 * it must run on the main thread.
	 */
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

	/**
	 * Posts 57 so that locking happens on the main thread.
	 */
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

	/**
	 * Code 66 clicks the Facebook login button.
	 */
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
		if (requestCode == 264) {
			LogUtil.LogI("facebook resultCode:" + resultCode);
		} else {
			// facebook
			StartUpActivity.callbackManager.onActivityResult(requestCode,
					resultCode, intent);
		}

		if (requestCode == GOOGLEPLUS_SHARE_SUCCED) {

			if (isShareVideo) {
				getfilesize(MediaShare);
			} else {

				tachHandler.sendEmptyMessageDelayed(81, 2000);
			}
			isEnterShare = false;
		}
	}

	/**
	 * 断开连接后重新连接
	 */
	public static void reconnectionWifi() {
		// Registers a WifiManagerReceiver that joins the saved camera network. Nothing happens
		// when the saved name or password is null.
		String wifiName = SharedPreferencesUtil.getSSID(h264Activity);
		String wifipassword = SharedPreferencesUtil
				.getWifiPassword(h264Activity);
		if (wifiName != null && wifipassword != null) {
			int type = wifiHandle.getCipherType(wifiName);
			Log.e("wifiname", wifiName + wifipassword + type);
			wr = new WifiManagerReceiver(wifiName, wifipassword, type,
					wifiHandle, false, h264Activity);
			wr.registerWifiReceiver();
			wr.startConnectWifi(onTop);
		}
	}

	/**
	 * Like reconnectionWifi(), except that when Wi-Fi is off it waits for Wi-Fi to come on through
	 * ListenerisOpenWifiReceiver.
	 */
	public static void reconnectionWifi(boolean isOn) {
		String wifiName = SharedPreferencesUtil.getSSID(h264Activity);
		String wifipassword = SharedPreferencesUtil
				.getWifiPassword(h264Activity);
		boolean isWifiOn = wifiHandle.isWifiOpen();
		if (wifiName != null && wifipassword != null) {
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
		// Turns Wi-Fi off so that a share can go out over mobile data. With mobile data on, a
		// receiver is registered; otherwise the network settings screen opens. Nothing happens
		// when Wi-Fi is already off.
		Log.e("H264Activity", "ShareNetwork");
		boolean wifiopen = wifiHandle.isWifiOpen();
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
		// ismobileNetwork tells onResume to continue or drop the share once the settings screen
		// returns.
		Intent intent = null;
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
		ismobileNetwork = true;
		h264Activity.startActivity(intent);
	}

	/**
	 * true shows the no-Wi-Fi text; false shows the weak-Wi-Fi text.
	 */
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

	/**
	 * True when a video or a picture is queued for sharing.
	 */
	public static boolean isWhetherToShare() {
		return Mp4Queue.size() > 0 || PictureQueue.size() > 0;
	}

	@Override
	public void shareResult(int type, boolean result) {

		Log.e("testaaa", result + "");
		TwitterShare.sharestate = false;
		PictureQueue.clear();
		Mp4Queue.clear();
		if (!wifiHandle.isWifiOpen()) {
			wifiHandle.openWifi();
			if (lop == null) {
				lop = new ListenerisOpenWifiReceiver(h264Activity, wifiHandle,
						true);
				lop.registerWifiReceiver();
			}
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
				tachHandler.removeCallbacks(runnable);
			}
			Log.e("testaaa", result + "wifi网络分享");
		}
	}

	/**
	 * Posts 89 to open the Google+ share when its app is installed; otherwise posts 96, which
	 * rejoins the camera network and shows an install toast.
	 */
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

	/**
	 * Picks the target service from the settings file, shareOne or shareTwo depending on
	 * isShareOneInit, and shows a dialog naming it. Service 4 shows no dialog: with a thumbnail
	 * path it goes straight to shareNetwork, and without one it returns. If the file cannot be
	 * parsed, both values stay 0.
	 */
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
		// Example: with isShareOneInit false and shareTwo 1, the Twitter text is chosen. A value
		// above 4 shows the dialog without any text set.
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

	/**
	 * Shows the picture as a 16:9 thumbnail in the gap between the top bar and the centre row, and
	 * logs any error. Example: a gap 360 px high gives a thumbnail 640 px wide. Case 105 hides it
	 * 2 s later by setting its size to zero.
	 */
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

	/**
	 * Locks the controls after the given delay but clears hasTakeOff at once.
	 */
	public void delayedLockControl(int millis) {
		tachHandler.sendEmptyMessageDelayed(57, millis);
		hasTakeOff = false;
	}

	/**
	 * While video is live, maps level 1 (best) to 5 (none) onto codes 100 to 104, and ignores
	 * other levels. Without video the icon shows no link.
	 */
	public static void wifilevelChangeListener(int dblevel) {
		if (wifilevel != null) {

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

	/**
	 * Plays the sound stored under key sound at the current media volume. loop counts extra
	 * repeats, so 2 plays three times. Example: volume 6 of 15 plays at 0.4. Returns the stream
	 * id.
	 */
	public int playSound(int sound, int loop) {
		AudioManager mgr = (AudioManager) h264Activity
				.getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volume = streamVolumeCurrent / streamVolumeMax;
		return soundPool.play(soundPoolMap.get(sound), volume, volume, 1, loop,
				1);
	}

	/**
	 * Shows the share progress dialog and keeps it in spdf for dismissShareProgressbarDialog.
	 * ShareProgressbardialog does the same.
	 */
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
	 * Dismisses the dialog once; a second call finds spdf null and does nothing.
	 */
	public static void dismissShareProgressbarDialog() {
		if (spdf != null) {
			spdf.dismiss();
			spdf = null;
		}
	}

	/**
	 * Copies the bundled firmware zip named after FirmwareVersion from assets into caseDir,
	 * replacing any older copy. Exceptions are printed and the joined path is returned in every
	 * case, so the caller checks the file itself.
	 */
	public String copyFilesFassets(String caseDir) {
		String filePath = "";
		try {

			String fileNames[] = this.getAssets().list("");// 获取assets目录下的所有文件及目录名
			for (int i = 0; i < fileNames.length; i++) {
				Log.d("H264Activity", i + "-----files--"
						+ fileNames[i].toString());
				if (fileNames[i].equals(FirmwareVersion + ".zip")) {
					filePath = fileNames[i];
					break;
				}
			}
			InputStream is = this.getAssets().open(filePath);
			File file = new File(caseDir + File.separator + filePath);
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
		case KeyEvent.KEYCODE_VOLUME_MUTE:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Shows the calibration dialog only while on top. Both buttons lock the controls, and
	 * confirming also opens CalibrateActivity.
	 */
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
	 * Returns true only when the stored calibration status fits the GPS state. Status 0 returns
	 * false, status 1 with satellites seen returns false, and status 2 with no satellites returns
	 * false; each of these shows the dialog. Example: status 2 with GPSNum 7 passes.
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

	/**
	 * Closes the shot menu unless a countdown is showing, so a running timed shot keeps its menu.
	 */
	public void hideTakePictureMemu() {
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
		// Offers to open the location settings; cancelling clears GPSValid.
		final ExitFragment notificationFragment = new ExitFragment();
		notificationFragment.setConfirmHandler(new ExitFragment.Handler() {

			@Override
			public void process() {
				Intent gpsOptions = new Intent(
						android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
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

	/**
	 * If the shared file exists, posts 81 after a delay scaled to its size and shows the progress
	 * dialog. A size above 0 up to 3 gives 12 s, up to 5 gives 20 s, up to 8 gives 30 s, and
	 * anything else, including 0, gives 40 s. Example: 4.2 gives 20 s. isShareVideo is cleared in
	 * both cases.
	 */
	public void  getfilesize(String MediaShare){
		String shareMediashare = MediaShare;
		File file = new File(shareMediashare);
		if (file.exists()) {
			long  totalSizeOfFilesInDir  =  FileUtil.getTotalSizeOfFilesInDir(file);
			String dataSize = FileUtil.getDataSize(totalSizeOfFilesInDir);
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
				tachHandler.sendEmptyMessageDelayed(81, 40000);
			}
			ShareProgressbarDialog();
		}
		isShareVideo = false;
	}


	/**
	 * When the Twitter app is installed, opens its composer with the latest .mp4 and sets
	 * issharetwittervideo, so that onResume waits according to the file size. Otherwise it resets
	 * sharing and rejoins the camera network.
	 */
	public static void twittersharevideo() {
		if (NetUtil.isPackageInstalled("com.twitter.android", h264Activity)) {
			String gettwittercontent = SharedPreferencesUtil
					.getTextTitle(h264Activity);
			String shareMediashare = MediaShare;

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

	/**
	 * Restarts the hide timer once the stick is released; an earlier queued 71 is not removed
	 * here.
	 */
	public static void joyControlHasUp() {
		tachHandler.sendEmptyMessageDelayed(71, 5000L);
	}

	/**
	 * Brings the controls back and restarts the 5 s hide, but only while they are hidden.
	 */
	public void showView() {
		if (top_layout.getVisibility() != View.VISIBLE) {

			Log.d("H264Activity","setLayoutAnimStart mainLayout:"+"ACTION_UP");
			setLayoutAnimStart(true);
			tachHandler.removeMessages(71);
			tachHandler.sendEmptyMessageDelayed(
					71,
					5000L);
		}
	}



	// 获取手机所支持的语言环境列表
	public void getLanguage(){
		// Logs every locale available on the device.
		Locale[] locales = Locale.getAvailableLocales();

		for(int i=0;i<locales.length;i++){
			Log.d("Locale",  "locales["+i+"].getDisplayLanguage() = " + locales[i].getDisplayLanguage() 
					+ " : locales["+i+"].getDisplayCountry() = " + locales[i].getDisplayCountry() 
					+ " : locales["+i+"].getDisplayName() = " + locales[i].getDisplayName());
		}

	}

	/**
	 * Restarts the 5 s hide timer when video is live and full-screen mode is on.
	 */
	private void fullScreen() {
		if (isPreviewing()
				&& isHasData()
				&& tachApp.isFullScreen() && isHasData()) {
			if (tachHandler.hasMessages(71)) {
				tachHandler.removeMessages(71);
			}
			tachHandler.sendEmptyMessageDelayed(71,
					5000L);
		}
	}

	/**
	 * Stops the preview. In full-screen mode it also shows the controls and restarts the poller,
	 * so that the hide timer waits for new video.
	 */
	public void callRefreshPreview() {
		Log.i("H264Activity","callConnectPreview");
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
		return super.dispatchTouchEvent(ev);
	}

    /**
     * Main-thread switch for all numbered messages. Most cases return; 25 (when not paused) and 26
     * break out of the switch and reach the link-lost warning at the end.
     */
    class TachHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Codes 0 to 7 follow the link and preview results.
                case 0:
                    Log.e("result2", "\u8fde\u63a5\u6210\u529f");
                    return;
                case 1:
                    setLayoutEnabled(true);
                    return;
                // Preview playing: restarts the hide timer, clears the disconnect flag and turns a
                // pending magnetic declination into an update.
                case 2:
                    tachHandler.removeMessages(71);
                    tachHandler.sendEmptyMessageDelayed(71, 5000);
                    wifiDisconnectFlog = false;
                    if (newMagneticDeclinationFlag) {
                        updateMagneticFlag = true;
                        newMagneticDeclinationFlag = false;
                    }
                    Log.i("H264Activity", "MSG_PLAY_SUCCESS");
                    return;
                case 3:
                    Log.e("runnable", "MSG_PLAY_FAIL");
                    previewStop();
                    return;
                // Posted 500 ms after the link connects, and by the tick when frames stop
                // arriving.
                case 4:
                    Log.e("H264Activity", "Thread is MSG_CMD_REQ_VID_ENC_PREVIEW_ON_ tart");
                    previewStart();
                    FlyController.clientUDP();
                    setLayoutEnabled(true);
                    return;
                case 5:
                    setLayoutEnabled(true);
                    return;
                case 6:
                    setLayoutEnabled(true);
                    return;
                case 7:
                    setLayoutEnabled(true);
                    return;
                case 8: {
                    ImageView imageView = (ImageView) msg.obj;
                    imageView.setImageResource(msg.arg1);
                    return;
                }
                case 9:
                    if (msg.obj != null) {
                        View view = (View) msg.obj;
                        view.setVisibility(msg.arg1 == 1 ? View.VISIBLE : View.INVISIBLE);
                    }
                    return;
                // Draws the latest stored frame. If several 10s queue up, each draws whatever
                // frame is stored when it runs.
                case 10:
                    if (!oneYUV) {
                        Log.e("H264Activity", "oneFrame draw yuv");
                    }
                    mGLRenderer.writeSample(yuv_data, yuv_width, yuv_height);
                    if (!oneYUV) {
                        oneYUV = true;
                        Log.e("H264Activity", "oneFrame end");
                    }
                    return;
                // Runs once a second. It shows the debug text, manages the low-light tip, resets
                // batVal on reconnect, and resets the frame count at the end. When connected with
                // no NAL unit in the last second it restarts the preview; when disconnected it
                // restarts the link with the same steps as onCreate.
                case 11:
                    if (onTop) {
                        textView.setText("NALU_FPS:" + NALU_FPS
                                + " ; \u8fde\u63a5\u72b6\u6001\uff1a" + _fpv.isConnected()
                                + "\uff0c\u5149\u6d41\u8d28\u91cf\uff1a" + opticalQuality
                                + "\uff1b\u7535\u538b\uff1a" + testBatVal);
                        // Show the low-light tip only after the optical flow quality stays low while flying
                        if (opticalQuality < 2 && light_tips.getVisibility() == View.GONE && armed == 2) {
                            opticalQualityLowCount++;
                            if (opticalQualityLowCount > 5) {
                                light_tips.setVisibility(View.VISIBLE);
                                light_tips.clearAnimation();
                                light_tips.startAnimation(AnimUtil.getInstance(H264Activity.this).getShowAnim());
                            }
                        } else if (opticalQuality > 1 && light_tips.getVisibility() == View.VISIBLE) {
                            opticalQualityLowCount = 0;
                            light_tips.setVisibility(View.GONE);
                            light_tips.clearAnimation();
                            light_tips.startAnimation(AnimUtil.getInstance(H264Activity.this).getHideAnim());
                        }
                        // Reconnection resets batVal, so the next reading above 325 is taken as
                        // the new level.
                        if (!isConnect && _fpv.isConnected()) {
                            batVal = 0;
                        }
                        isConnect = _fpv.isConnected();
                        if (_fpv.isConnected()) {
                            // Skipped while a code 4 is already queued.
                            if (!tachHandler.hasMessages(4) && NALU_FPS == 0) {
                                tachHandler.sendEmptyMessage(4);
                            }
                        } else {
                            _fpv.Start(new IRespondListener() {
                                @Override
                                public void OnResult(String did, int result, Object data) {
                                    Log.i("H264Activity", "Start OnResult:" + result + " :" + data);
                                    if (_fpv.isConnected()) {
                                        Log.i("H264Activity", "FPV is Connected");
                                        _fpv.setTime();
                                        _fpv.setLight(0, H264Activity.this.brightFlay, 10000,
                                                H264Activity.this.brightFlay, null);
                                        _fpv.queryParams(new IRespondListener() {
                                            @Override
                                            public void OnResult(String did, int result, Object data) {
                                                ParamsBean params = (ParamsBean) data;
                                                Log.i("H264Activity", "Get Param:" + params.toString());
                                                H264Activity.this.tachApp.getCameraInfo().setBrightness(params.getBrightness());
                                                H264Activity.this.tachApp.getCameraInfo().setContrast(params.getContrast());
                                                H264Activity.this.tachApp.getCameraInfo().setWifiName(params.getWiFiName());
                                                H264Activity.this.tachApp.getCameraInfo().setWifiPassword(params.getWiFiPWD());
                                                SharedPreferencesUtil.setSSID(h264Activity, params.getWiFiName());
                                                SharedPreferencesUtil.setWifiPassword(h264Activity, params.getWiFiPWD());
                                            }
                                        });
                                        tachHandler.sendEmptyMessageDelayed(4, 500);
                                    }
                                }
                            });
                        }
                        NALU_FPS = 0;
                    }
                    return;
                case 16: {
                    LogUtil.LogI("UPDATE_RECORD_TIME " + getTimeString(msg.arg1));
                    TextView tv_time = (TextView) msg.obj;
                    tv_time.setText(getTimeString(msg.arg1));
                    return;
                }
                // On success (arg1 0) the picture is scanned, thumbnailed and shown, and showing
                // it leads to 18. On failure the file is deleted and the camera button re-enabled.
                case 17: {
                    takePicThread = null;
                    if (msg.arg1 == 0) {
                        Log.d("H264Activity", "MSG_TAKE_PICTURE_RESULT " + capture_pic_size);
                        MediaUtil.mediaScanner(picturePath, H264Activity.this);
                        if (top_layout.getVisibility() == View.VISIBLE) {
                            showThumbnail(picturePath);
                        }
                        takePicturesShow(picturePath, 1);
                        return;
                    }
                    Log.e("H264Activity", "isTakingPictrue SET FALSE MSG_TAKE_PICTURE_RESULT");
                    isTakingPictrue = false;
                    if (picturePath != null) {
                        File file = new File(picturePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    cameraLayout.setClickable(true);
                    takePicStartTime = 0;
                    takePicEndTime = 0;
                    return;
                }
                // After a picture has been shown, the thumbnail is hidden in 2 s and the picture
                // is queued if sharing is on with no video queued. Then either the next burst
                // picture is taken, or the shot ends and, when sharing, 97 is posted.
                case 18: {
                    if (tachHandler.hasMessages(105)) {
                        tachHandler.removeMessages(105);
                    }
                    tachHandler.sendEmptyMessageDelayed(105, 2000);
                    if ((isShareOneOn || isShareTwoOn) && Mp4Queue.size() == 0) {
                        PictureQueue.putToPicQueue(picturePath);
                    }
                    capture_pic_size--;
                    // Continuous shooting: take the next picture while pictures are left
                    if (capture_pic_size > 0 && isPreviewing() && isHasData()) {
                        picturePath = MediaUtil.getCurrentPath(true, H264Activity.this);
                        takePicThread = new TakePicThread(picturePath);
                        takePicThread.start();
                        return;
                    }
                    Log.e("takepicture", "" + capture_pic_size);
                    camera_img.setImageResource(R.drawable.camera);
                    ll_root_delay_capture.setVisibility(View.INVISIBLE);
                    ll_root_parent.setVisibility(View.INVISIBLE);
                    delay_Layout.setEnabled(true);
                    capture_Layout.setEnabled(true);
                    cameraLayout.setClickable(true);
                    isTakingPictrue = false;
                    setLayoutEnabled(true);
                    // Mode 1 raised the light for the shot, so it is turned off at the end.
                    if (bright == 1) {
                        _fpv.setLight(0, 0, 10000, 0, null);
                    }
                    takePicStartTime = 0;
                    takePicEndTime = 0;
                    if (isShareOneOn || isShareTwoOn) {
                        tachHandler.sendEmptyMessage(97);
                    }
                    Log.e("takepicture", "" + picturePath);
                    SharedPreferencesUtil.setPictureSharePath(H264Activity.this, picturePath);
                    MediaShare = picturePath;
                    return;
                }
                case 19:
                    batteryImg.setPower(msg.arg1, msg.arg2);
                    return;
                case 20: {
                    String text = msg.getData().getString("text");
                    TextView temptextView = (TextView) msg.obj;
                    temptextView.setText(text);
                    return;
                }
                // Stores new camera info and its Wi-Fi credentials, redraws the SD space, posts
                // 112 for the charging state, and offers a firmware update once.
                case 21: {
                    tachApp.setCameraInfo((CameraInfo) msg.obj);
                    Log.d("H264Activity", tachApp.getCameraInfo().toString());
                    SharedPreferencesUtil.setSSID(h264Activity, tachApp.getCameraInfo().getWifiName());
                    SharedPreferencesUtil.setWifiPassword(h264Activity, tachApp.getCameraInfo().getWifiPassword());
                    setSDcardView();
                    tachHandler.sendEmptyMessage(112);
                    // Offer a firmware update when the camera firmware is older than the bundled one
                    if (VersionManagementUtil.VersionComparison(FirmwareVersion,
                            tachApp.getCameraInfo().getVersion()) == 1 && !showUpdateFirmware) {
                        showUpdateFirmware = true;
                        final ExitFragment notificationFragment = new ExitFragment();
                        notificationFragment.setConfirmHandler(new ExitFragment.Handler() {
                            @Override
                            public void process() {
                                // The zip is copied to the cache directory and uploaded over FTP
                                // on a new thread; the progress steps post 106, 114 or 115.
                                final File file = new File(H264Activity.this.copyFilesFassets(
                                        H264Activity.this.getCacheDir().getPath()));
                                if (file != null && file.exists()) {
                                    Log.d("H264Activity", "file:" + file.length());
                                    H264Activity.this.textFragment = new TextFragment();
                                    H264Activity.this.textFragment.setContent(
                                            H264Activity.this.getResources().getString(R.string.update_ing));
                                    H264Activity.this.textFragment.setStyle(0, R.style.Translucent_Origin);
                                    H264Activity.this.textFragment.show(
                                            H264Activity.this.getSupportFragmentManager(), "fix_type");
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            FtpManager ftpManager = FtpManager.getInstance(
                                                    H264Activity.this.getApplicationContext());
                                            String remotePath = "\\mnt";
                                            Log.d("H264Activity", "uploadSingleFile:" + file.getAbsolutePath());
                                            try {
                                                ftpManager.uploadSingleFile(file, remotePath,
                                                        new FtpManager.UploadProgressListener() {
                                                    @Override
                                                    public void onUploadProgress(String currentStep,
                                                            long uploadSize, File file) {
                                                        Log.e("H264Activity", "currentStep=" + currentStep);
                                                        if (currentStep.equals("FTP_UPLOAD_SUCCESS")) {
                                                            tachHandler.sendEmptyMessage(106);
                                                        } else if (currentStep.equals("FTP_UPLOAD_LOADING")) {
                                                            Message msg = tachHandler.obtainMessage();
                                                            msg.what = 114;
                                                            tachHandler.sendMessage(msg);
                                                        } else if (currentStep.equals("FTP_UPLOAD_FAIL")
                                                                || currentStep.equals("FTP_CONNECT_FAIL")) {
                                                            tachHandler.sendEmptyMessage(115);
                                                        }
                                                    }
                                                });
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).start();
                                } else {
                                    Log.d("H264Activity", "file == null || !file.exists()////");
                                }
                            }
                        });
                        notificationFragment.setCancelHandler(new ExitFragment.Handler() {
                            @Override
                            public void process() {
                                notificationFragment.dismiss();
                            }
                        });
                        notificationFragment.setContent(getResources().getString(R.string.update_tips));
                        notificationFragment.setStyle(0, R.style.Translucent_Origin);
                        notificationFragment.setComfirmText(getResources().getString(R.string.update));
                        notificationFragment.show(getSupportFragmentManager(), "fix_type");
                    }
                    return;
                }
                case 22:
                    setLayoutEnabled(true);
                    return;
                // Advances the camera flash type and shows the icon for the new type.
                case 23: {
                    setLayoutEnabled(true);
                    tachApp.getCameraInfo().setNextFlash();
                    // getFlash is used as an index into FLASH_TYPE.values(), so it must lie within
                    // the enum's range.
                    CameraInfo.FLASH_TYPE type = CameraInfo.FLASH_TYPE.values()[tachApp.getCameraInfo().getFlash()];
                    switch (type) {
                        case NORMAL_ONCE:
                            flashImg.setImageResource(R.drawable.lightning_one);
                            return;
                        case ALWAYS_OPEN:
                            flashImg.setImageResource(R.drawable.lightning);
                            return;
                        case ALWAYS_CLOSE:
                            flashImg.setImageResource(R.drawable.lightning_close);
                            return;
                        default:
                            return;
                    }
                }
                case 24:
                    setLayoutEnabled(true);
                    return;
                // TCP loss while not paused. It stops the preview, shows the controls, clears
                // camera info, marks the disconnect and tries to rejoin the network in 2 s through
                // 126. The break leads to the warning, which wifiDisconnectFlog now suppresses.
                case 25:
                    if (activityState != 3) {
                        if (isPreviewing()) {
                            previewStop();
                            removeMessages(71);
                            if (bottom_layout.getVisibility() != View.VISIBLE) {
                                setLayoutAnimStart(true);
                            }
                        }
                        tachApp.setCameraInfo(null);
                        setSDcardView();
                        wifiDisconnectFlog = true;
                        tachHandler.sendEmptyMessageDelayed(126, 2000);
                        break;
                    }
                    return;
                // Status watchdog; reaching this case means no packet arrived for 3 s.
                case 26:
                    break;
                case 32:
                    if (dialogView != null) {
                        DialogView.dimssLoadingDialog();
                        dialogView = null;
                    }
                    return;
                case 33:
                    Log.e("takepicture", "MSG_CMD_REQ_VID_ENC_CAPTURE");
                    setLayoutEnabled(true);
                    return;
                // Shutter flash: black overlay, sound 1, the caller's callback, then 35 removes
                // the overlay after 100 ms.
                case 34: {
                    Log.e("H264Activity", "SET_BACKGROUND_BLACK");
                    if (top_layout.getVisibility() == View.VISIBLE) {
                        showThumbnail(picturePath);
                    }
                    blackView = new View(H264Activity.this);
                    blackView.setBackgroundColor(Color.parseColor("#000000"));
                    blackView.setLayoutParams(mainLayout.getLayoutParams());
                    mainLayout.addView(blackView);
                    ShowPictures.DoAfterShowPic doAfterShowPic = (ShowPictures.DoAfterShowPic) msg.obj;
                    playSound(1, 0);
                    doAfterShowPic.process();
                    tachHandler.sendEmptyMessageDelayed(35, 100);
                    return;
                }
                case 35:
                    // The overlay is removed only while the layout holds more than two children.
                    if (mainLayout.getChildCount() > 2) {
                        mainLayout.removeView(blackView);
                        blackView = null;
                    }
                    return;
                case 36:
                case 37:
                case 38:
                case 39:
                case 73:
                case 80:
                    setLayoutEnabled(true);
                    return;
                case 40:
                    Toast.makeText(H264Activity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    return;
                case 48:
                    stopRecord();
                    return;
                case 49:
                    setLayoutEnabled(true);
                    return;
                case 50:
                    setLayoutEnabled(true);
                    return;
                case 51:
                    Log.i("H264Activity", "Thread is MSG_CMD_REQ_DATE_TIME_SET");
                    setLayoutEnabled(true);
                    previewStart();
                    return;
                case 52:
                    setLayoutEnabled(true);
                    return;
                case 53:
                    if (msg.obj != null) {
                        View view = (View) msg.obj;
                        view.setVisibility(View.GONE);
                    }
                    return;
                case 54:
                    setSDcardView();
                    return;
                // Follow-up to a lost link; it zeroes the battery display only while paused.
                case 55:
                    if (activityState == 3) {
                        if (mpowerManager != null) {
                            mpowerManager.setPower(0);
                        }
                        batteryTv.setVisibility(View.INVISIBLE);
                    }
                    return;
                // Need-check dialog; confirming opens HelpActivity.
                case 56: {
                    String obj = (String) msg.obj;
                    NotificationFragment checkFragment = new NotificationFragment();
                    checkFragment.setConfirmHandler(new NotificationFragment.Handler() {
                        @Override
                        public void process() {
                            Intent intent = new Intent(H264Activity.this, HelpActivity.class);
                            H264Activity.this.startActivity(intent);
                        }
                    });
                    checkFragment.setContent(getResources().getString(R.string.need_check));
                    checkFragment.setStyle(0, R.style.Translucent_Origin);
                    checkFragment.show(getSupportFragmentManager(), "notification");
                    return;
                }
                // Lock: greys the take-off button, shows the lock icon and sets the flag. The lock
                // strip is shown only if the controls are visible.
                case 57:
                    landingImg.setImageResource(R.drawable.take_off_gray);
                    landingImg.setEnabled(false);
                    lock.setImageResource(R.drawable.lock);
                    lockControl = true;
                    if (top_layout.getVisibility() == View.VISIBLE) {
                        lockImg.setVisibility(View.VISIBLE);
                        rl_lock_layout.setVisibility(View.VISIBLE);
                    }
                    return;
                case 58:
                    Log.i("lock", "UNLOCK_CONTROL");
                    landingImg.setEnabled(true);
                    landingImg.setImageResource(R.drawable.take_off);
                    lock.setImageResource(R.drawable.unlock);
                    lockControl = false;
                    return;
                case 64: {
                    boolean charging = msg.arg1 == 1;
                    batteryImg.setCharging(charging);
                    return;
                }
                // Loads the YouTube sign-in page. The WebViewClient set in setListener reads the
                // token from the redirect.
                case 65:
                    wv_net.loadUrl(YoutubeShareUtil.urlS);
                    wv_net.loadUrl(YoutubeShareUtil.urlS);
                    wv_net.loadUrl(YoutubeShareUtil.urlS);
                    return;
                case 66:
                    btn_login_button.performClick();
                    return;
                case 67:
                    setLayoutEnabled(true);
                    return;
                // Shrinks the shot menu to half height after a countdown, keeping the position
                // saved by case 70.
                case 68:
                    iv_delay.setImageDrawable(getResources().getDrawable(R.drawable.delayed_white));
                    delay_bg_view.invalidateView(true, delayCaptureWidth, delayCaptureHeight / 2);
                    ControlerUtil.setControlerSizeAndPosition(ll_root_delay_capture,
                            delayCaptureX, delayCaptureY, delayCaptureWidth, delayCaptureHeight / 2);
                    number_layout.setVisibility(View.GONE);
                    return;
                case 69:
                    // For arg1 values 1 to 3, arg2 1 gives the white surround image and any other
                    // value the yellow one.
                    if (msg.obj != null) {
                        ImageView img = (ImageView) msg.obj;
                        if (msg.arg1 == 1) {
                            img.setImageResource(msg.arg2 == 1 ? R.drawable.surround_white : R.drawable.surround_yellow);
                            return;
                        }
                        if (msg.arg1 == 2) {
                            img.setImageResource(msg.arg2 == 1 ? R.drawable.surround_white : R.drawable.surround_yellow);
                            return;
                        }
                        if (msg.arg1 == 3) {
                            img.setImageResource(msg.arg2 == 1 ? R.drawable.surround_white : R.drawable.surround_yellow);
                            return;
                        }
                    }
                    return;
                // Long press on the camera button opens the menu unless a recording runs. The menu
                // is twice the emergency button's width, starts half a width to its left, sits
                // between the top bar and the centre row, and closes itself after 5 s through 124.
                // Example: a button at x 800 that is 100 wide gives x 750 and width 200.
                case 70:
                    Log.i("H264Activity", "MSG_CAMERA_TOUCH " + record360 + redRecord);
                    if (!record360 && !redRecord) {
                        openCamerSetting = true;
                        camera_img.setImageResource(R.drawable.camera_select);
                        // Place the delay/continuous capture menu between the top layout and the center layout
                        int left = emergencyLayout.getLeft() - emergencyLayout.getWidth() / 2;
                        int bottom = top_layout.getBottom();
                        int height = ll_center_layout.getTop() - top_layout.getBottom();
                        int width = emergencyLayout.getWidth() * 2;
                        textViewVisibility(false);
                        iv_delay.setImageDrawable(getResources().getDrawable(R.drawable.delayed_white));
                        iv_capture.setImageDrawable(getResources().getDrawable(R.drawable.continuous_shooting_white));
                        delayCaptureHeight = height;
                        delayCaptureWidth = width;
                        delayCaptureX = left;
                        delayCaptureY = bottom;
                        number_layout.setVisibility(View.GONE);
                        delay_bg_view.invalidateView(true, delayCaptureWidth, delayCaptureHeight);
                        ll_root_delay_capture.setVisibility(View.VISIBLE);
                        ll_root_parent.setVisibility(View.VISIBLE);
                        LogUtil.LogI("delayCaptureHeight:" + delayCaptureHeight + "  width:" + delayCaptureWidth);
                        ControlerUtil.setControlerSizeAndPosition(ll_root_delay_capture,
                                delayCaptureX, delayCaptureY, delayCaptureWidth, delayCaptureHeight / 2);
                        tachHandler.sendEmptyMessageDelayed(124, 5000);
                    }
                    return;
                case 71:
                    // The auto-hide runs only with live video and no stick pressed.
                    if (isPreviewing() && isHasData() && !isPressDown) {
                        setLayoutAnimStart(false);
                    }
                    return;
                case 72:
                    if (mGLSurface != null) {
                        Log.d("H264Activity", "onFrame" + mGLSurface.getVisibility());
                        mainLayout.setBackgroundColor(Color.parseColor("#000000"));
                        mGLSurface.setAlpha(1.0f);
                        mSurfaceView.setAlpha(1.0f);
                        setLayoutEnabled(true);
                        return;
                    }
                    Log.d("H264Activity", "onFrame null");
                    return;
                // Wi-Fi share success: toast, reset buttons, rejoin the camera network and close
                // the progress dialog.
                case 81:
                    Toast.makeText(h264Activity, R.string.share_success, Toast.LENGTH_SHORT).show();
                    shareSucceedRefreshUi();
                    reconnectionWifi();
                    dismissShareProgressbarDialog();
                    return;
                case 82:
                    Toast.makeText(h264Activity, R.string.Connect_failed, Toast.LENGTH_SHORT).show();
                    shareSucceedRefreshUi();
                    dismissShareProgressbarDialog();
                    reconnectionWifi();
                    return;
                // Hardware error while flying. For baro and accelerometer errors it vibrates,
                // shows a dialog, resets the stored accelerometer calibration, locks the controls
                // and clears hasTakeOff; an optical error only shows the dialog and resets
                // calibration. Each error fires once, guarded by its flag.
                case 85: {
                    ResponseInfo eResponseInfo = (ResponseInfo) msg.obj;
                    if (onTop) {
                        if (!baroFlog && !eResponseInfo.isBaroInitOk() && hasTakeOff) {
                            vibrator.vibrate(pattern1, -1);
                            errorFragment = new NotificationFragment();
                            errorFragment.setContent(R.string.hardware_baro_abnormal_unable_to_fly);
                            errorFragment.setStyle(0, R.style.Translucent_Origin);
                            errorFragment.show(getSupportFragmentManager(), "fix_type");
                            baroFlog = true;
                            SharedPreferencesUtil.setAccCalibrationStatus(applicationContext, 0);
                            lockControl();
                            hasTakeOff = false;
                            h264Activity.setViewVisible(rl_lock_layout, true);
                        }
                        if (!accFlog && !eResponseInfo.isInsInitOk() && hasTakeOff) {
                            vibrator.vibrate(pattern1, -1);
                            errorFragment = new NotificationFragment();
                            errorFragment.setContent(R.string.hardware_acc_abnormal_unable_to_fly);
                            errorFragment.setStyle(0, R.style.Translucent_Origin);
                            errorFragment.show(getSupportFragmentManager(), "fix_type");
                            SharedPreferencesUtil.setAccCalibrationStatus(applicationContext, 0);
                            accFlog = true;
                            lockControl();
                            hasTakeOff = false;
                            h264Activity.setViewVisible(rl_lock_layout, true);
                        }
                        if (!opticalFlog && !eResponseInfo.isOpticalInitOk() && hasTakeOff) {
                            vibrator.vibrate(pattern1, -1);
                            errorFragment = new NotificationFragment();
                            errorFragment.setContent(R.string.hardware_optical_abnormal_unable_to_fly);
                            errorFragment.setStyle(0, R.style.Translucent_Origin);
                            SharedPreferencesUtil.setAccCalibrationStatus(applicationContext, 0);
                            errorFragment.show(getSupportFragmentManager(), "fix_type");
                            opticalFlog = true;
                            return;
                        }
                    }
                    return;
                }
                // Arming change. A packet with 0 after a non-zero value is a landing, and a packet
                // with 2 after any other value is a take-off. Example: armed 2, then a packet with
                // 0, locks the controls and posts 98 if a share was started. The handler then
                // stores armed and updates the battery display.
                case 86: {
                    ResponseInfo uResponseInfo = (ResponseInfo) msg.obj;
                    if (uResponseInfo.getArmed() == 0 && armed != 0) {
                        // landed
                        takeOffStatus = true;
                        hasTakeOff = false;
                        comeOnFlog = false;
                        autoLandFlog = false;
                        tempOverFlog = false;
                        lockControl();
                        lockViewTouchListener.setTakeOffOn(false);
                        if (isShareOneInit || isShareTwoInit) {
                            tachHandler.sendEmptyMessage(98);
                        }
                        if (iv_slide.getVisibility() == View.VISIBLE) {
                            iv_slide.setVisibility(View.GONE);
                        }
                    } else if (uResponseInfo.getArmed() == 2 && armed != 2) {
                        // took off
                        lockViewTouchListener.setTakeOffOn(true);
                        hasTakeOff = true;
                        currOverFlog = false;
                        h264Activity.takeOffStatus = false;
                        lockControl = false;
                        landingImg.setImageResource(R.drawable.landing);
                        h264Activity.setViewVisible(rl_lock_layout, false);
                        if (!tachApp.isFullScreen() && iv_slide.getVisibility() != View.VISIBLE) {
                            iv_slide.setVisibility(View.VISIBLE);
                        }
                        Log.e("H264Activity",
                                "\u98de\u673a\u6b63\u5728\u98de\u884c*********************************************************************************************************");
                    }
                    armed = uResponseInfo.getArmed();
                    connected2Airplane = true;
                    // The first packet only creates the power manager and returns; later packets
                    // also apply the charging state.
                    if (mpowerManager == null) {
                        mpowerManager = new MPowerManager(H264Activity.this, batteryImg);
                        mpowerManager.setPower(capacity);
                        mpowerManager.startUpdate();
                        return;
                    }
                    if (charge == 1) {
                        batteryImg.setCharging(true);
                        mpowerManager.setGreenPower(capacity);
                        mpowerManager.setPower(capacity);
                        changeCharging(true);
                        return;
                    }
                    if (charge == 0) {
                        mpowerManager.setPower(capacity);
                        changeCharging(false);
                        return;
                    }
                    mpowerManager.setPower(capacity);
                    return;
                }
                // Low battery warns once while flying, with vibration and sound 5 played three
                // times. Over-current locks the controls, resets the accelerometer calibration and
                // shows a dialog once per flight.
                case 87: {
                    ResponseInfo wResponseInfo = (ResponseInfo) msg.obj;
                    if (wResponseInfo.isLowBat() && hasTakeOff && !lowbatFlog) {
                        vibrator.vibrate(pattern1, -1);
                        lowbatFlog = true;
                        bettlotMusicId = playSound(5, 2);
                        return;
                    }
                    if (wResponseInfo.isCurrOver() && !currOverFlog) {
                        int content = R.string.curr_over;
                        currOverFlog = true;
                        lockControl();
                        vibrator.vibrate(pattern1, -1);
                        SharedPreferencesUtil.setAccCalibrationStatus(applicationContext, 0);
                        NotificationFragment warnFragment = new NotificationFragment();
                        warnFragment.setContent(content);
                        warnFragment.setStyle(0, R.style.Translucent_Origin);
                        warnFragment.show(getSupportFragmentManager(), "fix_type");
                    }
                    return;
                }
                case 88: {
                    ImageView mImageView = (ImageView) msg.obj;
                    mImageView.setEnabled(msg.arg1 == 1);
                    return;
                }
                // Builds the Google+ share intent for the latest picture or recording; the result
                // returns to onActivityResult under request code 1.
                case 89: {
                    Uri mediaUri = null;
                    if (MediaShare != null && MediaShare.contains("jpg")) {
                        Log.e("SharePicpath", picturePath);
                        mediaUri = Uri.parse("file://" + picturePath);
                    } else if (MediaShare != null && MediaShare.contains("mp4")) {
                        mediaUri = Uri.parse("file://" + recordFilePath);
                        Log.e("ShareVideo", recordFilePath);
                    }
                    String textTitle = SharedPreferencesUtil.getTextTitle(H264Activity.this);
                    Intent shareIntent = new PlusShare.Builder(H264Activity.this).setType("video/*, image/*")
                            .setStream(mediaUri).setText(textTitle).getIntent();
                    startActivityForResult(shareIntent, GOOGLEPLUS_SHARE_SUCCED);
                    return;
                }
                case 96:
                    reconnectionWifi();
                    shareSucceedRefreshUi();
                    Toast.makeText(H264Activity.this, getResources().getText(R.string.install_google_plus),
                            Toast.LENGTH_SHORT).show();
                    return;
                case 97:
                    // The test reads as: no recording running, or the recording strip hidden.
                    // Otherwise the running recording is stopped, and stopRecord may queue the
                    // clip and post 97 again.
                    if (!redRecord && !record360 || ll_root_record.getVisibility() != View.VISIBLE) {
                        if (armed == 0) {
                            tachHandler.sendEmptyMessage(98);
                        }
                        return;
                    }
                    stopRecord();
                    return;
                // With sharestate 1, the share dialog opens for the latest media. Otherwise Wi-Fi
                // is turned off for a mobile-data share, and isEnterShare keeps the reconnect
                // runnable from rejoining the camera network in the meantime.
                case 98: {
                    Log.e("H264Activity", "MSG_POWER_DRIVEN_STOP");
                    int sharestate = SharedPreferencesUtil.getSharestate(H264Activity.this);
                    if (sharestate == 1) {
                        shareDialog(true, MediaShare);
                        return;
                    }
                    shareNetwork();
                    isEnterShare = true;
                    return;
                }
                case 105:
                    ControlerUtil.setControlerSizeAndPosition(thumbnail_layout, 0, 0, 0, 0);
                    return;
                case 106:
                    Log.e("H264Activity", "MSG_UPDATA_START");
                    return;
                case 112:
                    // Reads the charging state from camera info; if no power manager exists yet,
                    // this call only creates one.
                    if (tachApp.getCameraInfo() != null) {
                        charge = tachApp.getCameraInfo().getCharge();
                        if (mpowerManager == null) {
                            mpowerManager = new MPowerManager(H264Activity.this, batteryImg);
                            mpowerManager.startUpdate();
                            return;
                        }
                        if (charge == 1) {
                            batteryImg.setCharging(true);
                            mpowerManager.setGreenPower(capacity);
                            changeCharging(true);
                            return;
                        }
                        if (charge == 0) {
                            changeCharging(false);
                            return;
                        }
                    }
                    return;
                // Codes 113 to 115 show the firmware upload result in textFragment.
                case 113:
                    textFragment.setText(getResources().getString(R.string.update_success));
                    textFragment.setShowButton();
                    Log.e("H264Activity", "MSG_UPDATA_SUCCESS");
                    return;
                case 114:
                    Log.e("H264Activity", "MSG_UPDATA_PROGRESS");
                    textFragment.setText(getResources().getString(R.string.update_ing));
                    return;
                case 115:
                    Log.e("H264Activity", "MSG_UPDATA_FAIL");
                    textFragment.setText(getResources().getString(R.string.update_fail));
                    textFragment.setShowButton();
                    return;
                // Held emergency button: sends command 1 and shows a toast.
                case 116:
                    FlyController.sendFlyCommand(1);
                    Toast.makeText(H264Activity.this, "\u89e6\u53d1\u4e86\u5173\u95ed\u7535\u673a\uff01",
                            Toast.LENGTH_LONG).show();
                    return;
                case 117:
                    updateMagneticFlag = false;
                    return;
                case 118:
                    vibrator.vibrate(pattern, -1);
                    return;
                // Single picture from delayThread; skipped while the recording strip is visible.
                case 119:
                    Log.e("H264Activity", "MSG_ONE_PIC");
                    if (isPreviewing() && ll_root_record.getVisibility() != View.VISIBLE) {
                        setLayoutEnabled(false);
                        picturePath = MediaUtil.getCurrentPath(true, H264Activity.this);
                        takePicThread = new TakePicThread(picturePath);
                        takePicThread.start();
                        isTakingPictrue = true;
                        cameraLayout.setClickable(false);
                    }
                    return;
                case 120:
                    takePic(3);
                    return;
                case 121:
                    takePic(5);
                    return;
                case 122:
                    takePic(10);
                    return;
                case 123:
                    takePic(15);
                    return;
                case 124:
                    hideTakePictureMemu();
                    return;
                case 125:
                    tachApp.setFindMe(false);
                    find_me_img.setImageResource(R.drawable.find_me);
                    FlyController.sendFlyCommand();
                    return;
                // Clears the saved configuration for the camera network, rescans, and restarts the
                // reconnect runnable in 3.5 s.
                case 126: {
                    String wifiName = SharedPreferencesUtil.getSSID(h264Activity);
                    Log.e("runnable", "" + wifiHandle.isWifiOpen());
                    if (wifiHandle.isWifiOpen()) {
                        wifiHandle.clearWifiConfigure(wifiName);
                        wifiHandle.startScan();
                    }
                    tachHandler.postDelayed(runnable, 3500);
                    Log.e("runnable", "\u56fe\u4f20\u65ad\u5f00");
                    return;
                }
                // Result of a mobile-data share, posted by shareResult.
                case 127:
                    if (msg.arg1 == 1) {
                        Toast.makeText(h264Activity, R.string.share_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(h264Activity, R.string.Connect_failed, Toast.LENGTH_SHORT).show();
                    }
                    shareSucceedRefreshUi();
                    dismissShareProgressbarDialog();
                    return;
                case 129:
                    iv_stop_record.setEnabled(true);
                    return;
                default:
                    return;
            }
            // Reached from 25 and 26: warn when the link is lost while flying
            if (!wifiDisconnectFlog && hasTakeOff && onTop) {
                Log.e("H264Activity", "MSG_UDP_FAIL_RECEIVE \u98de\u63a7\u65ad\u5f00\u8fde\u63a5");
                vibrator.vibrate(pattern1, -1);
                playSound(4, 2);
            }
        }
    }

 
    /**
     * Takes one picture off the main thread. It raises the flash, triggers a snapshot on the
     * camera, saves a local picture through Main, and posts 17 with arg1 0 for success and 1 for
     * failure.
     */
    class TakePicThread extends Thread{
    	private String takePicPath;
    	public TakePicThread(String takePicPath){
    		this.takePicPath = takePicPath;
    	}
    	@Override
    	public void run() {
    		Log.d("H264Activity", "MSG_TAKE_PICTURE");
	  	    takePicStartTime = System.currentTimeMillis();
	  	    Log.e("H264Activity","TakePicture takePicStartTime:" + takePicStartTime +"; version:" + version);
    		if(bright!=0){
	  	    	_fpv.setLight(0, 3, bright, brightFlay, null);
	  	    }
	  	    _fpv.snapShot(1, false, null);
	    	Message msg = tachHandler.obtainMessage();
	    	msg.what = 17;
	    	boolean result;
	    	// KITKAT is API 19, so this split matches previewStart: above it the picture comes
	    	// from the latest decoded frame, and at or below it from the stored IFrame.
	    	if (version > Build.VERSION_CODES.KITKAT){
	    		result = Main.takePicture(takePicPath, yuv_data);
	    		msg.arg1 = result ? 0 : 1;
	    	}else{
	    		if (IFrame != null) {
	    			result = Main.takePictureForH264(takePicPath, IFrame, IFrame.length);
	    			msg.arg1 = result ? 0 : 1;
	    		}
	    	}
	    	takePicEndTime = System.currentTimeMillis();
	    	Log.e("H264Activity","TakePicture takePicEndTime:" + takePicEndTime);
	    	Log.d("H264Activity", "MSG_TAKE_PICTURE result:" + msg.arg1);
	    	try {
	    		// Continuous shooting: keep at least 500 ms between pictures
	    		if(capture_pic_size > 0){
	    			long takePicTime = takePicEndTime - takePicStartTime;
	    			Log.e("H264Activity","TakePicture TIME=" + takePicTime);
			    	if(takePicTime > 0 && takePicTime < 500){
			    		sleep(500 - takePicTime);
			    	}
	    		}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	    	tachHandler.sendMessage(msg);
	    	takePicPath = null;
    	}
    }
}
