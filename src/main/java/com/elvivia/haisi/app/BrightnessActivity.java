/*
 * Shows a live video preview while the user adjusts the device's brightness, using a SeekBar from
 * 0 to 100 or minus and plus buttons, and each change goes to H264Activity._fpv.setBrightness. In
 * landscape, onResume posts a delayed message that calls previewStart. That method creates an
 * H.264 MediaCodec decoder, starts a DecodeThread, and feeds it the NAL units that arrive from
 * StartVideo. Above version 19 the decoder writes flexible YUV buffers, and frames come back
 * through onFrame to be drawn by EVRender on the GLSurfaceView. Otherwise the decoder renders
 * straight onto the second SurfaceView. previewStop tears this down and hides both surfaces until
 * DecodeThread posts the alpha message.
 */
package com.elvivia.haisi.app;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.fendavex.listener.IVideoDataListener;
import com.elvivia.haisi.R;
import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.codec.DecodeOut;
import com.elvivia.haisi.codec.DecodeThread;
import com.elvivia.haisi.contants.Constants;
import com.elvivia.haisi.control.TachControl;
import com.elvivia.haisi.openGL.EVRender;
import com.elvivia.haisi.util.LayoutParamsUtil;
import com.elvivia.haisi.util.Log;
import com.elvivia.haisi.util.WakeLockUtil;
import com.elvivia.haisi.view.DialogView;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BrightnessActivity extends HandlerActivity implements View.OnClickListener, DecodeOut {

	private static final String TAG = "BrightnessActivity";
	/**
	 * Posted by onFrame so the GL write runs on the handler's thread.
	 */
	protected static final int MESSAGE_YUV_DATA = 19;
	private static final int SEEKBAR_MAX = 100;
	private static final int MSG_CONNECT_SUCCESS = 0;
	private static final int MSG_CONNECT_FAIL = 1;
	protected static final int MSG_PLAY_SUCCESS = 2;
	protected static final int MSG_PLAY_FAIL = 3;
	protected static final int MSG_CMD_REQ_VID_ENC_PREVIEW_ON = 4;
	protected static final int MSG_CMD_REQ_VID_ENC_PREVIEW_OFF = 5;
	protected static final int MSG_CMD_REQ_VID_ENC_PREVIEW_ON_FAIL = 6;
	protected static final int MSG_CMD_REQ_VID_ENC_PREVIEW_OFF_FAIL = 7;
	protected static final int MSG_CMD_REQ_SETTING_SUCCESS = 8;
	protected static final int MSG_CMD_REQ_SETTING_FAIL = 9;
	protected static final int MSG_TCP_FAIL_RECEIVE = 16;
	protected static final int MSG_DISMISS_DIALOG = 17;
	protected static final int MSG_SURFACEVIEW_ALPHA = 18;
	
	private LinearLayout backLayout;
	private FrameLayout mainLayout;
	private SeekBar seek_Bar;
	private LinearLayout subtractLayout;
	private LinearLayout addLayout;
	private int oldProgress;
	private DialogView dialogView;
	private int progress;
	private EVRender mGLRenderer;
	private static GLSurfaceView mSurfaceView;
	private TachApplication tachApp;
	private TachControl tachControl;
	private DecodeThread decodeThread;
	
	private SurfaceView mSurfaceView2;
	/**
	 * Static, so the null check in previewStart applies across instances; previewStop resets it to
	 * null so the next start can build a new decoder.
	 */
	private static MediaCodec mCodec;
	private static int mCount = 0;
	
	private Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_YUV_DATA:
				
				// Draws whatever frame onFrame stored last, since the fields are overwritten
				// before each message is posted.
				mGLRenderer.writeSample(yuv_data, yuv_width, yuv_height);
				break;
			
			case MSG_TCP_FAIL_RECEIVE:
				// Skipped while paused, because onPause already calls previewStop in landscape.
				if (!isPause()) {
					previewStop();
				}
				break;
			case MSG_PLAY_FAIL://开启预览失败
				previewStop();
				break;
			case MSG_CMD_REQ_VID_ENC_PREVIEW_ON:
				previewStart();
				break;
			case MSG_CMD_REQ_SETTING_SUCCESS://设置成功
				oldProgress = seek_Bar.getProgress();
				// Stores the slider value minus 4, so progress 54 is saved as brightness 50.
				tachApp.getCameraInfo().setBrightness(oldProgress-4);
				break;
			case MSG_CMD_REQ_SETTING_FAIL:
				// Returns the slider to the last accepted value and shows the failure text
				// followed by msg.arg1.
				seek_Bar.setProgress(oldProgress);
				Toast.makeText(BrightnessActivity.this, getResources().getString(R.string.set_fail) + msg.arg1, Toast.LENGTH_SHORT).show();
				break;
			case MSG_CONNECT_FAIL://连接上设备，TCP失败
				Toast.makeText(BrightnessActivity.this, getResources().getString(R.string.server_respond), Toast.LENGTH_SHORT).show();
				break;
			case MSG_SURFACEVIEW_ALPHA:
				// Shows the surfaces again once DecodeThread sends the message id given by setMSG,
				// after previewStop set them to alpha 0.
				mSurfaceView.setAlpha(1);
				mSurfaceView2.setAlpha(1);
				break;
				
			}
		};
	};
	
	private byte[] yuv_data;
	private int yuv_data_len;
	private int yuv_height;
	private int yuv_width;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brightness);
		tachApp = TachApplication.getInstance();
		// Registers the screen so the singleton's exit and returnMain can finish it.
		tachApp.addActivity(this);
		tachControl = TachControl.getControl(this);
		
		initView();
		
		// The slider starts from the stored brightness, which onPause writes back, so the value
		// carries over to the next visit.
		oldProgress = tachApp.getCameraInfo().getBrightness();
		seek_Bar.setProgress(oldProgress);
	}


	@Override
	protected void onResume() {
		super.onResume();
		tachApp.activityOnResume();
		
		// The wake lock is held until onPause releases it.
		WakeLockUtil.acquire(getApplicationContext());//保持屏幕正常亮
		
		if (isLandscape()) {
			// Preview starts only in landscape, and only after a 1000 ms delay.
			handler.sendEmptyMessageDelayed(MSG_CMD_REQ_VID_ENC_PREVIEW_ON, 1000);
		}
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d(TAG, "onWindowFocusChanged:"+hasFocus);
	}


	@Override
	protected void onPause() {
		super.onPause();
		tachApp.activityOnPause();
		WakeLockUtil.release();
		// Removes any pending alpha message so the surfaces do not reappear after the stop below
		// hides them.
		handler.removeMessages(MSG_SURFACEVIEW_ALPHA);
		// Saves the raw slider value, with no offset, unlike the setting-success case.
		tachApp.getCameraInfo().setBrightness(oldProgress);
		if (isLandscape()) {
			previewStop();
		}
	}

	private void initView() {
		mSurfaceView = (GLSurfaceView)this.findViewById(R.id.surfaceview);
		mSurfaceView2 = (SurfaceView)findViewById(R.id.surface_bright);
		// The GLES 2 context must be requested before setRenderer, or GLSurfaceView rejects the
		// call order.
		mSurfaceView.setEGLContextClientVersion(2);
		mGLRenderer = new EVRender(mSurfaceView);
        mSurfaceView.setRenderer(mGLRenderer);
        
		backLayout = (LinearLayout)findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		mainLayout = (FrameLayout)findViewById(R.id.main_layout);
		mainLayout.setLayoutParams(LayoutParamsUtil.setSDLWindowSize(getContext(), mainLayout));
		seek_Bar = (SeekBar)findViewById(R.id.seekBar);
		seek_Bar.setMax(SEEKBAR_MAX);
		subtractLayout = (LinearLayout)findViewById(R.id.subtract_layout);
		subtractLayout.setOnClickListener(this);
		addLayout = (LinearLayout)findViewById(R.id.add_layout);
		addLayout.setOnClickListener(this);
		
		// 高版本用GL渲染YUV，低版本直接解码到SurfaceView
		if (H264Activity.version > 19) {
			mSurfaceView2.setVisibility(View.GONE);
		}else{
			mSurfaceView.setVisibility(View.GONE);
		}
		
		seek_Bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The value is sent only when the drag ends and differs from the last one sent;
				// positions passed during the drag are never sent.
				if (oldProgress != seekBar.getProgress()) {
					H264Activity._fpv.setBrightness(seekBar.getProgress(), null);
					oldProgress = seekBar.getProgress();
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			onBackPressed();
			break;
		case R.id.subtract_layout:
			// Steps down by one and clamps at 0. At 0 this gives -1, which becomes 0, and
			// setBrightness(0) is still sent.
			progress = seek_Bar.getProgress()-1;
			if (progress < 0) {
				progress = 0;
			}
			seek_Bar.setProgress(progress);
			H264Activity._fpv.setBrightness(progress, null);
			oldProgress = progress;
			break;
		case R.id.add_layout:
			progress = seek_Bar.getProgress()+1;
			// Clamps at 100 to match SEEKBAR_MAX, so 100 + 1 is sent as 100.
			if (progress > 100) {
				progress = 100;
			}
			seek_Bar.setProgress(progress);
			H264Activity._fpv.setBrightness(progress, null);
			oldProgress = progress;
			break;
		}
	}
	
	private void previewStart() {
		Log.i(TAG, "Thread is previewStart");
		
		// Repeated start requests are ignored while a decoder exists.
		if (mCodec == null) {
			try {
				Log.e(TAG, "tart");
				mCodec = MediaCodec.createDecoderByType("video/avc");
				// This is the same object held by Constants, not a copy, so the setInteger below
				// changes it for other users too.
				MediaFormat mediaFormat = Constants.Media_Format;
				if (H264Activity.version > 19) {
					// With no output surface, the decoded buffers are read by DecodeThread and
					// handed to onFrame for GL drawing.
					mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
							MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
					mCodec.configure(mediaFormat, null, null, 0);
				}else{
					mCodec.configure(mediaFormat, mSurfaceView2.getHolder().getSurface(), null, 0);
				}
				
				
				mCodec.start();
				
				// The thread gets the codec, this handler, the alpha message id, and this activity
				// as its DecodeOut.
				decodeThread = new DecodeThread();
				decodeThread.setMCodec(mCodec);
				decodeThread.setHandler(handler);
				decodeThread.setMSG(MSG_SURFACEVIEW_ALPHA);
				decodeThread.setDecodeOut(this);
				decodeThread.start();
				
				H264Activity._fpv.StartVideo(new IVideoDataListener() {
					
					@Override
					public void OnYUVData(String did, byte[] data, int len,
							int width, int height) {
						
					}
					
					@Override
					public void OnNALUData(String did, byte[] data, int len, int type) {
						// Checked because previewStop sets decodeThread to null while NAL data may
						// still be arriving.
						if (decodeThread != null) {
							decodeThread.inputData(data);
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, such as no H.264 decoder being available, is only logged, and no
				// preview is shown.
				Log.e(TAG, "不支持硬解码_error:"+e.getMessage());
			}
		}else{
			Log.e(TAG, "tart not null");
		}
	}
	
	
	private void previewStop() {
		// With no decoder there is nothing to tear down, but the surfaces are still hidden below.
		if (mCodec != null) {
			Log.d(TAG, "SDL top recording");
			// The stream is stopped first so no new NAL units reach the thread while it closes.
			H264Activity._fpv.StopVideo();
			if (mCodec != null) {
				try {
					if (decodeThread != null) {
						decodeThread.close();
						decodeThread = null;
					}
					
					if (decodeThread != null) {
						if(!decodeThread.isError()){
							mCodec.stop();
						}
					}
					// The decoder is released and cleared so the next previewStart creates a fresh
					// one.
					mCodec.release();
					mCodec = null;
				} catch (Exception e) {
					e.printStackTrace();
					Log.d(TAG, "top:"+e.toString());
				}
			}
			Log.d(TAG, "SDL top end");
		}
		mSurfaceView.setAlpha(0);
		mSurfaceView2.setAlpha(0);

	}


	@Override
	public void onFrame(byte[] data, int height, int width) {
		
		// Keeps the frame reference and its size in fields, which MESSAGE_YUV_DATA reads later.
		yuv_data = data;
		yuv_data_len = data.length;
		yuv_width = width;
		yuv_height = height;
		
		handler.sendEmptyMessage(MESSAGE_YUV_DATA);
	}
	
	
}
