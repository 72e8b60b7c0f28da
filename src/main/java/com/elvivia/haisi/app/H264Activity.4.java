package com.elvivia.haisi.app;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.control.FlyController;
import com.fendavex.fpv.IEVFPV;
import com.tornerio.core.AppManager;
import com.tornerio.core.CountDownThread;
import com.tornerio.core.RecordThread;
import com.tornerio.fragments.NotificationFragment;
import com.tornerio.listeners.LockViewTouchListener;
import com.tornerio.quequ.Mp4Queue;
import com.tornerio.quequ.PictureQueue;
import com.tornerio.threads.DelayThread;
import com.tornerio.utils.ControlerUtil;
import com.tornerio.utils.DensityUtil;
import com.tornerio.utils.FileUtil;
import com.tornerio.utils.LogUtil;
import com.elvivia.haisi.R;
import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.codec.DecodeOut;
import com.elvivia.haisi.codec.DecodeThread;
import com.elvivia.haisi.control.ShareUitlHandle;
import com.elvivia.haisi.jni.Main;
import com.elvivia.haisi.util.AnimUtil;
import com.elvivia.haisi.util.Log;
import com.elvivia.haisi.util.MediaUtil;
import com.elvivia.haisi.util.SharedPreferencesUtil;
import com.elvivia.haisi.view.DelayBgView;
import com.elvivia.haisi.view.DialogView;
import com.elvivia.haisi.view.JoystickUpDownView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *功能: 直播播放
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class H264Activity extends FragmentActivity implements View.OnClickListener,
        ShareUitlHandle, DecodeOut {

    public static H264Activity h264Activity;
    private DecodeThread decodeThread;
    private LockViewTouchListener lockViewTouchListener;
    private LinearLayout cameraLayout, recordLayout, surroundLayout, ll_center_layout, ll_control_view, ll_left_root;
    private FrameLayout number_layout;
    public ImageView stop_youtube_logon_iv;
    public static RelativeLayout youutbe_logon_layout;
    private static ImageView iv_share_one, iv_share_two;
    public static TachHandler tachHandler;

    private RelativeLayout top_layout, rl_lock_layout, bottom_layout;
    private JoystickUpDownView joystickUpDownView;
    private static boolean onTop = true;
    public static FrameLayout ll_root_delay_capture;
    private LinearLayout ll_root_record;
    private TextView tv_three_second, tv_ten_second, tv_three_pic, tv_five_pic, tv_ten_pic,
            tv_fifteen_pic, tv_record_time, tv_read_second;
    private ImageView record_img, find_me_img, duoliang_img, zero_left_img, zero_right_img,
            zero_top_img, zero_bottom_img, surround_img, iv_capture, iv_delay, iv_stop_record,
            iv_red_circle, iv_slide, iv_emergency;
    public static boolean openCamerSetting = false;
    public static boolean lockControl = true;
    public static boolean isShareOneOn = false;
    public static boolean isShareTwoOn = false;
    public static boolean isShareOneInit = false;
    public static boolean isShareTwoInit = false;
    public static boolean hasTakeOff = false;
    private RecordThread recordThreadRed, recordThread360;
    private CountDownThread countDownThread;
    private DelayThread delayThread;
    private static int capacity = -1;
    private DelayBgView delay_bg_view;
    private boolean redRecord = false, record360 = false;
    public static boolean isShareVideo = false;
    public static boolean isFullScreen = false;
    public static int armed = 0;
    private int capture_pic_size = 0;
    public boolean takeOffStatus = true;

    private TachApplication tachApp;
    private String recordFilePath = null;//录制存放的路径
    public static int duoliang = 20;
    public static int xuanzhuanduoliang = 40;
    private int delayCaptureWidth = 0;
    private int delayCaptureHeight = 0;
    private int delayCaptureX = 0;
    private int delayCaptureY = 0;

    public static IEVFPV _fpv = null;

    private boolean inLanding = false;
    private boolean lowBat = false;
    private NotificationFragment errorFragment;

    public int bright = 2;
    public int brightFlay = 1;

    /**
     * Shows or hides the overlay controls with slide animations. It does nothing outside full
     * screen, or while the recording bar or the delay-capture panel is open, so those panels keep
     * the controls as they are. The static isFullScreen flag follows the last requested state only
     * when the method gets past that guard.
     */
    public void setLayoutAnimStart(boolean isVisible) {

        Log.d("H264Activity", "setLayoutAnimStart " + isVisible + " " + tachApp.isFullScreen());
        if (!tachApp.isFullScreen() || ll_root_record.getVisibility() == View.VISIBLE
                || ll_root_delay_capture.getVisibility() == View.VISIBLE)
            return;

        // Old animations are cleared first so a new enter or exit starts from a known state when
        // taps come quickly.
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
            // The lock panel is animated only before take-off. Once hasTakeOff is true it keeps
            // its current visibility in both directions.
            if (!hasTakeOff) {
                rl_lock_layout.startAnimation(animUtil.getBottomEnterAnim());
                rl_lock_layout.setVisibility(View.VISIBLE);
            }
            bottom_layout.setVisibility(View.VISIBLE);
            cameraLayout.setVisibility(View.VISIBLE);

            // The slide control comes back only when armed is 2, but it is hidden on every exit.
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
        lockViewTouchListener.setTakeOffOn(true);
        FlyController.sendFlyCommand(0);
        hasTakeOff = true;
    }

    /**
     * 重新设置加减速按钮的高度
     */
    private void resetSpeedIVHeight() {
        Bitmap speedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.speed_m);
        duoliang_img.setMinimumHeight(speedBitmap.getHeight());
        duoliang_img.setMinimumWidth(speedBitmap.getWidth());
        speedBitmap.recycle();
        System.gc();
    }

    /**
     * Index of the throttle level: 0 is low, 1 is medium, 2 is high. It starts at 0, which matches
     * the default values of duoliang and xuanzhuanduoliang.
     */
    private int duoliangClickCount = 0;

    /**
     * 循环切换油门等级
     * 默认 LOW
     *
     * @return 当前的速率
     */
    public int toggleDuoliang() {
        if(!lockControl) {
            duoliangClickCount ++;
            duoliangClickCount %= 3;

            switch (duoliangClickCount) {
                // Only cases 0 and 2 reset the minimum size. Case 1 uses speed_m, the image the
                // size comes from.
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
            // Switches the capture panel to single delayed shots. Any running countdown is stopped
            // first, and the panel is put back to the saved delay-capture size and position.
            // Message 124 is rescheduled to 5000 ms from now, and clearing it first keeps only one
            // pending copy.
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
            // Same panel set-up as the delay button, but for burst shots.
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
                // After the block above this is always null, so this stop call never runs.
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

                // The gallery opens only when armed is 0. onTop is set to false before the
                // activity switch.
                if (armed == 0) {
                    isKeyClick =true;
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
                // A tap on the video or on the status bar brings the controls back if they are
                // hidden. With live data it also restarts the 5000 ms timer for message 71.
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
                    // left, right and ll are worked out but never read. The bar's height is the
                    // gap between the bottom of the top bar and the top of the centre layout.
                    int left = recordLayout.getLeft();
                    int top = top_layout.getBottom();
                    int right = recordLayout.getRight();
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


                    // The light command is sent only when the brightness level is not 0.
                    if (bright != 0) {
                        _fpv.setLight(0, 4, 10000, brightFlay, null);
                    }

                    // The same path is passed to the native recorder, and the decode thread is
                    // switched into recording mode after both recorders have started.
                    recordFilePath = MediaUtil.getCurrentPath(false, this);

                    _fpv.startRecord(null);
                    Main.recordStart(recordFilePath);
                    decodeThread.setInRecord(true);
                    // Only when a share target is on and no picture is waiting: message 97 is
                    // scheduled for 30 s later, and the recording is marked as a shared video.
                    if ((isShareOneOn || isShareTwoOn) && PictureQueue.size() == 0) {
                        tachHandler.removeMessages(97);
                        tachHandler.sendEmptyMessageDelayed(97, 30000);
                        isShareVideo = true;
                    }
                }
                break;
            case R.id.lighting_layout://灯光闪烁
                if (isPreviewing() && isHasData()) {
                    // Brightness cycles 0 → 1 → 2 → 0, and only while preview data is arriving.
                    bright += 1;
                    if (bright > 2) {
                        bright = 0;
                    }

                    setFlash();
                }
                break;
            case R.id.find_me_img://寻机
                // Only has an effect after take-off. The highlighted image is tied to message 125,
                // which is rescheduled to fire 1000 ms later.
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
                // The controls must be unlocked. takeOffStatus decides the direction. With low
                // battery, take-off is refused, and confirming the dialog locks the controls. A
                // landing sets inLanding. In both directions fly command 0 is sent.
                if (!lockControl) {
                    if (takeOffStatus) {
                        LogUtil.LogI("landing_img \u4e00\u952e\u8d77\u98de\u6309\u94ae capacity:" + capacity);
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
                // The 360 recording also needs the aircraft to have taken off and to be outside
                // indoor mode, and it does not check isHasData.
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
                    // top is changed here but never read again.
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
                // A 360 recording first turns circling off, then stops like a normal recording.
                if (record360) {
                    FlyController.openCicle(false);
                }
                stopRecord();
                break;
            case R.id.share_one_layout://分享按钮1
                // The two share targets exclude each other. A tap on one is ignored while the
                // other is on.
                if (!isPreviewing() || !isHasData()) {
                    DialogView.showToast(this, getResources().getString(R.string.no_device), 0);
                    break;
                }
                if (isShareTwoOn) {
                    break;
                }

                // The share init flag stays set while the queues still hold items, even after the
                // target is toggled off.
                isShareOneInit = true;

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
                        // If the settings file does not parse, mOneValue stays 0, which counts as
                        // "not 4".
                        JSONObject jsonObject = new JSONObject(content);
                        mOneValue = jsonObject.getInt("shareOne");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Taken as a whole, this condition reduces to sharestate == 0 together with
                    // mOneValue != 4. The brackets add nothing to it.
                    if ((sharestate != 0 || !tachApp.isIndoor() || !hasTakeOff)
                            && sharestate == 0 && mOneValue != 4) {
                        shareDialog(false, null);
                    }

                    // Has no effect: the branch only runs when the flag is already true.
                    isShareOneOn = true;

                } else {
                    iv_share_one.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.share_one_white));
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
                        // If the settings file does not parse, mTwoValue stays 0, the same way as
                        // for share one.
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
                if (tachHandler.hasMessages(124)) {
                    tachHandler.removeMessages(124);
                }
                // In delay mode the burst size is handed to delayThread as messages 120 to 123.
                // Otherwise 3, 5, 10 or 15 pictures are taken at once. Each tap cancels the
                // pending 124.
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
            // A single shot after a 3 s or 10 s delay. The pending 124 is cancelled first.
            case R.id.tv_three_second:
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
        if (isPreviewing() && !isKeyClick) {
            tachHandler.sendEmptyMessageDelayed(71, 5000);
        }
    }
}
