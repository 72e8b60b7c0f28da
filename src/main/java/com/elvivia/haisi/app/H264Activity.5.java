package com.elvivia.haisi.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.control.FlyController;
import com.fendavex.fpv.IEVFPV;
import com.fendavex.listener.IVideoDataListener;
import com.tornerio.core.CountDownThread;
import com.tornerio.core.RecordThread;
import com.tornerio.fragments.NotifyNetworkFragment;
import com.tornerio.fragments.ShowPictures;
import com.tornerio.quequ.Mp4Queue;
import com.tornerio.quequ.PictureQueue;
import com.tornerio.threads.DelayThread;
import com.tornerio.utils.ControlerUtil;
import com.tornerio.utils.LogUtil;
import com.elvivia.haisi.R;
import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.codec.DecodeOut;
import com.elvivia.haisi.codec.DecodeThread;
import com.elvivia.haisi.contants.Constants;
import com.elvivia.haisi.control.ShareUitlHandle;
import com.elvivia.haisi.db.WifiDao;
import com.elvivia.haisi.jni.Main;
import com.elvivia.haisi.model.WifiBean;
import com.elvivia.haisi.service.ListenerisOpenWifiReceiver;
import com.elvivia.haisi.util.Log;
import com.elvivia.haisi.util.MediaUtil;
import com.elvivia.haisi.util.SharedPreferencesUtil;
import com.elvivia.haisi.view.DelayBgView;
import java.util.List;

@TargetApi(18)
public class H264Activity extends FragmentActivity implements View.OnClickListener,
		ShareUitlHandle, DecodeOut {

	public static int rudder = 0, flapsInching = 0x40, elevatorINching = 0x40;
	public static boolean openCamerSetting = false;
	public static boolean lockControl = true;
	public static int version;
	public static boolean MAGValid = false;
	public static H264Activity h264Activity;
	public static boolean isShareOneOn = false;
	public static boolean isShareTwoOn = false;
	public static boolean isShareOneInit = false;
	public static boolean isShareTwoInit = false;
	public static boolean isShareEnd = false;
	public static long data = 0L;
	protected FrameLayout mainLayout;
	private ImageView surround_img, record_img, flashImg, sdcardImg,
			iv_stop_record, iv_red_circle;
	private LinearLayout ll_root_record;
	public static FrameLayout ll_root_delay_capture;
	private TextView tv_read_second, tv_three_second, tv_ten_second,
			sdcardTv;
	public static TachHandler tachHandler;
	private LinearLayout delay_Layout, capture_Layout;
	private FrameLayout delay_tv_Layout;
	private LinearLayout capture_tv_Layout;
	public static IEVFPV _fpv = null;
	private static boolean hasData = false;
	private RelativeLayout bottom_layout;
	private FrameLayout number_layout;
	private TakePicThread takePicThread;
	private RecordThread recordThread360, recordThreadRed;
	private String picturePath;
	private ImageView iv_capture;
	private DecodeThread decodeThread;
	private SurfaceView mSurfaceView;
	private static MediaCodec mCodec;
	private byte[] yuv_data;
	private int yuv_data_len, yuv_width, yuv_height, INCHING_MAX = 128;
	private TachApplication tachApp;
	private static ListenerisOpenWifiReceiver lop;
	private NotifyNetworkFragment notificationNetworkConncetFragment;
	private boolean redRecord = false, record360 = false;
	private int capture_pic_size = 0;
	private boolean isTakingPictrue = false;
	private String recordFilePath = null;
	private static String MediaShare;
	private Animation animation = new AlphaAnimation(1, 0);
	private CountDownThread countDownThread;
	private DelayThread delayThread;
	private GLSurfaceView mGLSurface;
	private int delayCaptureWidth = 0;
	private int delayCaptureHeight = 0;
	private int delayCaptureX = 0;
	private int delayCaptureY = 0;
	private DelayBgView delay_bg_view;
	private static ImageView iv_share_one, iv_share_two;
	private static LinearLayout shareOneLayout;

	public int bright = 2;
	public int brightFlay = 1;
	private boolean inEmergency = false;
	private int NALU_FPS = 0;
	private boolean oneFrame = false;
	private boolean oneYUV = false;
	public byte[] IFrame = null;

	/**
	 * Moves the trim one step and clamps it to the range -128 to 128, starting from 0x40. It does
	 * nothing while lockControl is set. The new value is saved before the fly command goes out, so
	 * the stored value matches what was sent.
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
     * Sends the emergency command only while controls are unlocked, and sets inEmergency for the
     * UI update that message 48 triggers.
     */
    public void setEmergency() {
        if (!lockControl) {
            inEmergency = true;
            FlyController.sendFlyCommand(3);
            tachHandler.sendEmptyMessage(48);
        }
    }

	/**
	 * Same stepping and clamping as setFlapsInching, applied to the elevator trim and saved as the
	 * lifting value.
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
     * Returns true and shows a dialog asking for a saved network when the Wi-Fi table is empty or
     * null. Returns false when at least one network is stored.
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

	private void upadteui() {
		Message message = Message.obtain();
        message.what = 68;
		tachHandler.sendMessage(message);
	}

	private void stopRecord() {
        // Does nothing unless a red or 360 recording is running, so repeated calls are harmless.
        if ((redRecord || record360)) {
			iv_red_circle.clearAnimation();

			ll_root_record.setVisibility(View.INVISIBLE);
			iv_stop_record.setVisibility(View.INVISIBLE);
			surround_img.setImageResource(R.drawable.surround_white);
			record_img.setImageResource(R.drawable.record_white);
            // The native recorder is stopped only when a decoder exists. The UI and flags below
            // are reset either way.
            if (mCodec != null && (redRecord || record360)) {
                Log.d("H264Activity", "SDL recordStop recording recordStop");
                _fpv.stopRecord(null);

                decodeThread.setInRecord(false);
                Main.recordStop();

            }
            // With the flash mode on, the light is set back to the current brightFlay level after
            // recording.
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
            // The recording is queued for sharing only when a share target is on and no pictures
            // are waiting. Removing message 97 first leaves exactly one pending.
            if ((isShareOneOn || isShareTwoOn)
					&& PictureQueue.size() == 0) {
                Mp4Queue.putToMp4Queue(recordFilePath);
                tachHandler
                        .removeMessages(97);
                tachHandler.sendEmptyMessage(97);
            }
            MediaUtil.mediaScanner(recordFilePath, H264Activity.this);
            MediaShare = recordFilePath;
        }
    }

    private void textViewVisibility(boolean is) {
        delay_tv_Layout.setVisibility(is ? View.INVISIBLE : View.VISIBLE);
        capture_tv_Layout.setVisibility(is ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shows a countdown of pic_size seconds, then captures. The capture is skipped if the link
     * dropped or no video data has arrived yet.
     */
    public void takeOnePic(int pic_size) {
        if (bright != 0) {
            _fpv.setLight(0, 1, 10000, 1, null);
        }
        tv_three_second.setVisibility(View.INVISIBLE);
        tv_ten_second.setVisibility(View.INVISIBLE);
        tv_read_second.setText(pic_size + "s");
        tv_read_second.setVisibility(View.VISIBLE);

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
                // Capture runs only when the device is connected and at least one NAL unit has
                // arrived.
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
     * Captures at once without a countdown. The delay panel is resized to half its height before
     * the capture starts.
     */
    public void takePic(int pic_size) {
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
        // Same precondition as the countdown capture; without it the controls below stay disabled
        // and no picture is taken.
        if (isPreviewing() && isHasData()) {
            isTakingPictrue = true;
            picturePath = MediaUtil.getCurrentPath(true, H264Activity.this);
            takePicThread = new TakePicThread(picturePath);
            takePicThread.start();
            setLayoutEnabled(false);
        }
    }

	/**
	 * Only the latest frame is kept; a newer frame overwrites it before the handler reads it.
	 * Message 10 tells the UI thread to draw it.
	 */
	public void onFrame(byte[] data, int height, int width) {
		yuv_data = data;
		yuv_data_len = data.length;
		yuv_width = width;
		yuv_height = height;

        tachHandler.sendEmptyMessage(10);
	}

	public static boolean isPreviewing() {
        return _fpv != null && _fpv.isConnected();
    }

	public static boolean isHasData() {
		return hasData;
	}

	private void previewStart() {
		Log.i("H264Activity", "Thread is previewStart");

		// The null check keeps a single decoder alive; a second call while one exists only logs.
		if (mCodec == null && isPreviewing()) {
			try {
				Log.e("H264Activity", "tart");
				mCodec = MediaCodec.createDecoderByType("video/avc");
				MediaFormat mMediaFormat = Constants.Media_Format;
                // Above API 19 the decoder gets no surface and hands frames back through
                // DecodeOut; at 19 and below it renders straight into mSurfaceView.
                if (version > 19) {
                    mMediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, 0x7F420888);
                    mCodec.configure(mMediaFormat, null, null, 0);
                } else {
                    mCodec.configure(mMediaFormat, mSurfaceView.getHolder().getSurface(), null, 0);
                }
				mCodec.start();
				decodeThread = new DecodeThread();
				decodeThread.setMCodec(mCodec);
				decodeThread.setHandler(tachHandler);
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
                        // The first NAL unit marks the stream as live, which takePic and
                        // takeOnePic need before they capture.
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

						// Units that arrive before decodeThread exists, or after previewStop
						// clears it, are dropped.
						if (decodeThread != null && data != null) {
							decodeThread.inputData(data);
						}
					}
				});
			} catch (Exception e) {
				// Resetting mCodec to null lets the next previewStart try again instead of reusing
				// a half-configured decoder.
				e.printStackTrace();
				mCodec = null;
				Log.e("H264Activity", "不支持硬解码_error:" + e.getMessage());
			}
		} else {
			Log.e("H264Activity", "tart not null");
		}
	}

	private void previewStop() {
		if (mCodec != null) {
			Log.d("H264Activity", "SDL top recording");
			// The stream is stopped before the decoder is torn down, so no new units reach a codec
			// that is being released.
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
					// These flags are cleared so the next session logs its first frame again.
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
		// The live views are hidden and the static background shown whether or not a decoder was
		// running.
		mainLayout.setBackground(getResources().getDrawable(R.drawable.main_bg));
		mGLSurface.setAlpha(0);
		mSurfaceView.setAlpha(0);
	}

	/**
	 * The share views are static, so they are touched only while an activity instance is
	 * registered. Every share flag is reset and isShareEnd is set.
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
     * Modes 0 and 1 both turn the light level off; only mode 2 uses level 1. Any other value
     * changes nothing.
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
            // When the bottom bar is hidden it is shown again, and any pending hide is replaced by
            // one 5 seconds from now.
            if (bottom_layout.getVisibility() == View.INVISIBLE) {
                setLayoutAnimStart(true);
                tachHandler
                        .removeMessages(71);
                tachHandler.sendEmptyMessageDelayed(
                        71, 5000);
            }
			// A total of zero is treated as no card, which also prevents a division by zero below.
			if (tachApp.getCameraInfo().getSdcardTotalSpace() == 0) {
				sdcardImg.setImageResource(R.drawable.sdcard_shut);
				Log.i("H264Activity", "setFlickerAnimation false ");
				setFlickerAnimation(sdcardImg, false);
				sdcardTv.setText("0%");
				sdcardTv.setVisibility(View.INVISIBLE);
			} else {
                // Gives the free space as a percentage of the total. Adding 0.5 before the int
                // cast rounds to the nearest whole number, so 18.5 becomes 19.
                double i = tachApp.getCameraInfo().getSdcardFreeSpace() * 100
                        / tachApp.getCameraInfo().getSdcardTotalSpace();
                Log.i("H264Activity", "space false :" + i + " tachApp.getCameraInfo().getSdcardFreeSpace():" + tachApp.getCameraInfo().getSdcardFreeSpace());
                i = 0.5 + i;
                int space = (int) i;
				// At 10% or less the icon flickers. From 11 to 25% it keeps the warning icon
				// without flicker. Above 25% it shows the white icon.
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

    public void setFlickerAnimation(ImageView iv_chat_head, boolean isShowing) {
        if (isShowing) {
            iv_chat_head.setAnimation(animation);
            iv_chat_head.startAnimation(animation);
        } else {
            iv_chat_head.clearAnimation();
        }
    }

	/**
	 * A second back press within 2 seconds, while message 99 is still pending, stops the video and
	 * exits. The first press only arms the timer and shows a toast.
	 */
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

        // The receiver and delay thread are static or long-lived, so they are released here to
        // avoid leaking across activity instances.
        if (lop != null) {
            lop.unregisterWifiReceiver();
            lop = null;
        }
        if (delayThread != null) {
            delayThread.setThreadFlag(false);
            delayThread = null;
        }
    }

    public void setRudder(int rudder) {
        H264Activity.rudder = rudder;
        FlyController.sendFlyCommand();
    }

	public void sendHandlerMessage(int what) {
		tachHandler.sendEmptyMessage(what);
	}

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
	 * arg1 stays 0 from Message.obtain, so this has the same effect as setViewVisible(view,
	 * false).
	 */
	public void setViewGone(View view) {
		Message msg = Message.obtain();
		msg.what = 9;
		msg.obj = view;
		tachHandler.sendMessage(msg);
	}

    /**
     * Pads minutes and seconds to two digits: 125 gives "02 : 05". Minutes are not capped, so 6000
     * gives "100 : 00".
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

	public void updatePower(int num, int type) {
        Message msg = Message.obtain();
        msg.what = 19;
        msg.arg1 = num;
        msg.arg2 = type;
		tachHandler.sendMessage(msg);
	}

	/**
	 * With isForce, the 5-second hide timer is restarted. Without it, any pending hide is
	 * cancelled.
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

    public void setBackGroundBlack(ShowPictures.DoAfterShowPic handle) {
        Message message = Message.obtain();
        message.what = 34;
        message.obj = handle;
        tachHandler.sendMessage(message);
    }

    /**
     * Only accelerometer readings are stored; every event recomputes the orientation regardless of
     * the sensor type.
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
     * Only the accelerometer is registered, and a new listener is added on each call. MAGValid is
     * set only when the device has both an accelerometer and a magnetic sensor, and it is never
     * cleared here.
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
}
