package com.elvivia.haisi.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.control.FlyController;
import com.fendavex.bean.ParamsBean;
import com.fendavex.fpv.IEVFPV;
import com.fendavex.listener.IRespondListener;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.plus.PlusShare;
import com.tornerio.fragments.ExitFragment;
import com.tornerio.fragments.NotificationFragment;
import com.tornerio.fragments.ShowPictures;
import com.tornerio.fragments.TextFragment;
import com.tornerio.listeners.LockViewTouchListener;
import com.tornerio.managers.MPowerManager;
import com.tornerio.quequ.Mp4Queue;
import com.tornerio.quequ.PictureQueue;
import com.tornerio.utils.ControlerUtil;
import com.tornerio.utils.LogUtil;
import com.tornerio.utils.YoutubeShareUtil;
import com.tornerio.views.BatteryView;
import com.elvivia.haisi.R;
import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.codec.DecodeOut;
import com.elvivia.haisi.control.ShareUitlHandle;
import com.elvivia.haisi.control.WifiHandle;
import com.elvivia.haisi.device.FtpManager;
import com.elvivia.haisi.jni.Main;
import com.elvivia.haisi.model.CameraInfo;
import com.elvivia.haisi.model.ResponseInfo;
import com.elvivia.haisi.openGL.EVRender;
import com.elvivia.haisi.util.AnimUtil;
import com.elvivia.haisi.util.Log;
import com.elvivia.haisi.util.MediaUtil;
import com.elvivia.haisi.util.SharedPreferencesUtil;
import com.elvivia.haisi.util.VersionManagementUtil;
import com.elvivia.haisi.view.DelayBgView;
import com.elvivia.haisi.view.DialogView;

import java.io.File;
import java.io.IOException;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class H264Activity extends FragmentActivity implements View.OnClickListener,ShareUitlHandle, DecodeOut {

    public static Context applicationContext;
    public static TachHandler tachHandler;
    public static boolean lockControl = true;
    public static boolean connected2Airplane = false;
    private static int capacity = -1;
    private static int opticalQuality = -1;
    private static int charge = -1;
    public static float arg1 = -1.0f;
    public static float arg2 = -1.0f;
    public static boolean isPressDown = false;
    public static boolean isEnterShare = false;
    public static boolean isFullScreen = false;
    public static int GOOGLEPLUS_SHARE_SUCCED = 1;
    public static int armed = 0;
    public static long data = 0L;
    public static IEVFPV _fpv = null;
    public static int activityState = 0;

    private int bettlotMusicId;
    private DelayBgView delay_bg_view;
    private NotificationFragment errorFragment;
    private LinearLayout ll_root_record;
    private GLSurfaceView mGLSurface;
    private SurfaceView mSurfaceView;
    protected FrameLayout mainLayout;
    private TachApplication tachApp;
    private long takePicEndTime;
    private long takePicStartTime;
    private RelativeLayout top_layout;
    private Vibrator vibrator;
    private byte[] yuv_data;
    private int yuv_height;
    private int yuv_width;
    private boolean record360 = false;
    private int delayCaptureWidth = 0;
    private int delayCaptureHeight = 0;
    private int delayCaptureX = 0;
    private int delayCaptureY = 0;
    public int bright = 2;
    public int brightFlay = 1;
    private boolean comeOnFlog = false;
    private boolean autoLandFlog = false;
    private boolean tempOverFlog = false;
    private boolean lowbatFlog = false;
    private boolean currOverFlog = false;
    public boolean baroFlog = false;
    public boolean accFlog = false;
    public boolean opticalFlog = false;
    private int opticalQualityLowCount = 0;
    private int batVal = 0;
    private int testBatVal = 0;
    private long[] pattern = {0L, 300L};
    private long[] pattern1 = {0L, 100L, 200L, 100L};
    private String FirmwareVersion = "0.7.15";
    private boolean showUpdateFirmware = false;
    public boolean newMagneticDeclinationFlag = false;
    public boolean updateMagneticFlag = false;
    private int NALU_FPS = 0;
    private boolean isConnect = false;
    private boolean oneYUV = false;
    public byte[] IFrame = null;

    private boolean redRecord = false;

    public boolean takeOffStatus = true;

    private TakePicThread takePicThread;

    // Triggers the once-a-second status refresh (message 11)
    Thread time = new Thread(new Runnable() {
		
		@Override
		public void run() {
			// The loop has no exit, and an interrupt is only logged, so the thread keeps posting
			// 11 for as long as the process lives.
			while(true){
				tachHandler.sendEmptyMessage(11);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}	
			}
		}
	});
  
    public DialogView dialogView;
    
    private static WifiHandle wifiHandle;
    private Runnable runnable;

    /**
     * Every UI change driven by the camera, the flight link and the worker threads goes through
     * this handler, so views are only touched on the main thread. Each case returns, except 25 and
     * 26, which break to the link-lost warning after the switch.
     */
    class TachHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.e("result2", "\u8fde\u63a5\u6210\u529f");
                    return;
                case 1:
                    setLayoutEnabled(true);
                    return;
                case 2:
                    // This restarts the five-second timer for message 71, which hides the layout.
                    // Removing it first means that repeated play successes push the hide back
                    // rather than stacking several timers.
                    tachHandler.removeMessages(71);
                    tachHandler.sendEmptyMessageDelayed(71, 5000);
                    wifiDisconnectFlog = false;
                    // A pending declination change turns into an update only once playback
                    // succeeds, and the pending flag is then cleared so it is applied once.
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
                case 10:
                    // oneYUV makes these logs mark only the first frame that is drawn. Later
                    // frames go straight to the renderer.
                    if (!oneYUV) {
                        Log.e("H264Activity", "oneFrame draw yuv");
                    }
                    mGLRenderer.writeSample(yuv_data, yuv_width, yuv_height);
                    if (!oneYUV) {
                        oneYUV = true;
                        Log.e("H264Activity", "oneFrame end");
                    }
                    return;
                case 11:
                    if (onTop) {
                        // NALU_FPS is set back to zero at the end of each tick, so the value shown
                        // covers only the time since the previous tick.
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
                        // batVal is cleared only on the edge from disconnected to connected, not
                        // on every connected tick.
                        if (!isConnect && _fpv.isConnected()) {
                            batVal = 0;
                        }
                        isConnect = _fpv.isConnected();
                        if (_fpv.isConnected()) {
                            // A link that is connected but delivered no frames since the last tick
                            // restarts the preview through 4. The hasMessages check keeps a queued
                            // restart from being doubled.
                            if (!tachHandler.hasMessages(4) && NALU_FPS == 0) {
                                tachHandler.sendEmptyMessage(4);
                            }
                        } else {
                            // While disconnected, Start is retried on every tick. On success the
                            // clock, the light and the parameters are pushed or read, and the
                            // preview restart is delayed 500 ms.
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
                                                // The parameters reported by the camera replace the
                                                // stored Wi-Fi name and password, so a later
                                                // reconnect (case 126) uses the camera's own values.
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
                case 17: {
                    // The worker thread has finished, so the reference is dropped before either
                    // branch. arg1 == 0 means the capture succeeded.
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
                    // A failed capture may have left a partial file at picturePath, so it is
                    // deleted before the capture state is reset.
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
                case 18: {
                    // Message 105 collapses the thumbnail two seconds after the last picture.
                    // Removing it first restarts the delay for each new picture.
                    if (tachHandler.hasMessages(105)) {
                        tachHandler.removeMessages(105);
                    }
                    tachHandler.sendEmptyMessageDelayed(105, 2000);
                    if ((isShareOneOn || isShareTwoOn) && Mp4Queue.size() == 0) {
                        PictureQueue.putToPicQueue(picturePath);
                    }
                    // capture_pic_size counts the pictures still to take in a burst. When it
                    // reaches 0, or the preview or data stops, the burst ends and the camera UI is
                    // restored below.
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
                    // bright == 1 means the light was switched on for the capture, so it is
                    // switched off again after the burst.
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
                                // The bundled firmware is copied into the cache directory first
                                // and then uploaded from there by FTP on a separate thread, so the
                                // upload does not block the main thread.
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
                                                        // Upload steps are mapped to messages: success to
                                                        // 106, progress to 114, and both upload and connect
                                                        // failures to 115, which shows the failure text with
                                                        // a button.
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
                case 23: {
                    setLayoutEnabled(true);
                    tachApp.getCameraInfo().setNextFlash();
                    // getFlash() is used as an ordinal into FLASH_TYPE, so it must stay within 0
                    // to values().length - 1. The flash state is advanced before it is read.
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
                case 25:
                    // activityState 3 skips the disconnect handling. Otherwise the preview stops,
                    // the camera info is cleared, and a Wi-Fi reconnect (126) is scheduled after
                    // two seconds.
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
                        // Setting this flag before the break suppresses the link-lost warning
                        // below for this disconnect. Case 2 clears it when playback succeeds
                        // again.
                        wifiDisconnectFlog = true;
                        tachHandler.sendEmptyMessageDelayed(126, 2000);
                        break;
                    }
                    return;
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
                case 34: {
                    Log.e("H264Activity", "SET_BACKGROUND_BLACK");
                    if (top_layout.getVisibility() == View.VISIBLE) {
                        showThumbnail(picturePath);
                    }
                    // A black view briefly covers the preview while the picture is shown. Case 35
                    // removes it 100 ms later.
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
                    // The overlay is removed only while the layout holds more than two children,
                    // which is the case while the extra black view is attached.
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
                case 55:
                    if (activityState == 3) {
                        if (mpowerManager != null) {
                            mpowerManager.setPower(0);
                        }
                        batteryTv.setVisibility(View.INVISIBLE);
                    }
                    return;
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
                case 68:
                    iv_delay.setImageDrawable(getResources().getDrawable(R.drawable.delayed_white));
                    // Only half of the menu height is used here, so the number picker that was
                    // opened below is hidden again.
                    delay_bg_view.invalidateView(true, delayCaptureWidth, delayCaptureHeight / 2);
                    ControlerUtil.setControlerSizeAndPosition(ll_root_delay_capture,
                            delayCaptureX, delayCaptureY, delayCaptureWidth, delayCaptureHeight / 2);
                    number_layout.setVisibility(View.GONE);
                    return;
                case 69:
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
                    // The layout auto-hides only while the preview has data and the user is not
                    // pressing, so a touch in progress keeps it shown.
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
                case 85: {
                    ResponseInfo eResponseInfo = (ResponseInfo) msg.obj;
                    if (onTop) {
                        // Each sensor warning fires once per flight through its flag, and only
                        // after take-off. Barometer and accelerometer faults also lock control and
                        // clear hasTakeOff.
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
                case 86: {
                    ResponseInfo uResponseInfo = (ResponseInfo) msg.obj;
                    // Take-off and landing are found by comparing the new armed state with the
                    // previous one, so armed must be updated only after these checks (as on the
                    // line after them).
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
                    // The first report creates the power manager with the current capacity and
                    // returns, so charge handling starts from the next report.
                    if (mpowerManager == null) {
                        mpowerManager = new MPowerManager(H264Activity.this, batteryImg);
                        mpowerManager.setPower(capacity);
                        mpowerManager.startUpdate();
                        return;
                    }
                    // charge 1 means charging and 0 means not charging. Any other value, such as
                    // the initial -1, only updates the level.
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
                case 87: {
                    ResponseInfo wResponseInfo = (ResponseInfo) msg.obj;
                    // The low-battery alarm plays once per activity through lowbatFlog and only
                    // after take-off. It returns early, so an over-current flag in the same report
                    // waits for the next one.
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
                case 89: {
                    Uri mediaUri = null;
                    // The share target is chosen by the file extension in MediaShare. If it has
                    // neither, the stream stays null.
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
                    // && binds before ||, so the recording is stopped only when a recording mode
                    // is on and its layout is visible. Otherwise, while landed, the share flow
                    // (98) starts.
                    if (!redRecord && !record360 || ll_root_record.getVisibility() != View.VISIBLE) {
                        if (armed == 0) {
                            tachHandler.sendEmptyMessage(98);
                        }
                        return;
                    }
                    stopRecord();
                    return;
                case 98: {
                    Log.e("H264Activity", "MSG_POWER_DRIVEN_STOP");
                    int sharestate = SharedPreferencesUtil.getSharestate(H264Activity.this);
                    // sharestate 1 opens the share dialog. Any other value goes straight to
                    // shareNetwork.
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
                    if (tachApp.getCameraInfo() != null) {
                        charge = tachApp.getCameraInfo().getCharge();
                        if (mpowerManager == null) {
                            mpowerManager = new MPowerManager(H264Activity.this, batteryImg);
                            mpowerManager.startUpdate();
                            return;
                        }
                        // capacity is passed as it was last stored. Here the manager is created
                        // without setting a power level.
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
                case 126: {
                    String wifiName = SharedPreferencesUtil.getSSID(h264Activity);
                    Log.e("runnable", "" + wifiHandle.isWifiOpen());
                    // Clearing the stored network and scanning before running the reconnect
                    // runnable 3.5 s later lets the runnable see fresh scan results.
                    if (wifiHandle.isWifiOpen()) {
                        wifiHandle.clearWifiConfigure(wifiName);
                        wifiHandle.startScan();
                    }
                    tachHandler.postDelayed(runnable, 3500);
                    Log.e("runnable", "\u56fe\u4f20\u65ad\u5f00");
                    return;
                }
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
     * Takes a single picture off the main thread and reports to message 17 with arg1 0 on success
     * and 1 on failure.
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
    		// A bright value of 0 leaves the light unchanged. Any other value turns it on before
    		// the snapshot.
    		if(bright!=0){
	  	    	_fpv.setLight(0, 3, bright, brightFlay, null);
	  	    }
	  	    _fpv.snapShot(1, false, null);
	    	Message msg = tachHandler.obtainMessage();
	    	msg.what = 17;
	    	boolean result;
	    	// Above KITKAT the picture is encoded from the last YUV frame. At KITKAT and below it
	    	// is taken from the last H.264 I-frame, which is used only once one has arrived.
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
	    	// The result is sent only after the padding, so the next burst picture started by 18
	    	// keeps the 500 ms spacing.
	    	tachHandler.sendMessage(msg);
	    	takePicPath = null;
    	}
    }

    private String picturePath;

    private LockViewTouchListener lockViewTouchListener;

    
    public static H264Activity h264Activity;
    private View blackView;

    private LinearLayout thumbnail_layout;

    private ImageView landingImg;
    private RelativeLayout lockImg;
    private LinearLayout ll_center_layout;

    private RelativeLayout bottom_layout;
    public static LoginButton btn_login_button;
    public static FrameLayout ll_root_delay_capture, ll_root_parent;

    private LinearLayout cameraLayout;
    private FrameLayout number_layout;

    private ImageView camera_img, flashImg;
    private ImageView iv_delay, iv_capture;
    private LinearLayout emergencyLayout;
    private LinearLayout capture_Layout;
    private LinearLayout delay_Layout;
    private ImageView iv_slide;

    private TextView batteryTv;

    private BatteryView batteryImg;

    private RelativeLayout rl_lock_layout;
    private ImageView find_me_img;
    private ImageView lock;

    /**
     * Gates the once-a-second status work and the flight warnings, which run only while this is
     * true.
     */
    private static boolean onTop = true;

    public static WebView wv_net;

    private EVRender mGLRenderer;

    public static boolean openCamerSetting = false;
    
    private ImageView iv_stop_record;
    private TextView textView,light_tips;

    private static String MediaShare;

    private TextFragment textFragment;


    public static int version;


    /**
     * Number of pictures left in the current burst, counted down in case 18. The picture thread
     * pads its timing only while this is above zero.
     */
    private int capture_pic_size = 0;

    private boolean isTakingPictrue = false;

    private String recordFilePath = null;
    private MPowerManager mpowerManager;

    private boolean wifiDisconnectFlog = false;


    public static boolean isShareOneOn, isShareTwoOn, isShareOneInit, isShareTwoInit;

    public static boolean hasTakeOff = false;

}
