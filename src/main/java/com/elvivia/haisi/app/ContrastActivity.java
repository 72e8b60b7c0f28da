/*
 * Shows live H.264 video from a connected device while the user adjusts its contrast with a seek
 * bar and step buttons. Video is decoded with MediaCodec. When H264Activity.version is above 19,
 * decoded frames come back through onFrame and a Handler posts them to the EVRender on the
 * GLSurfaceView. Otherwise the codec draws straight onto the plain SurfaceView. In landscape,
 * onResume starts the preview and onPause stops it, and all UI work funnels through one Handler
 * keyed by the message ids below. The codec and GL view are static fields, and previewStart builds
 * no second decoder while mCodec is set.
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
public class ContrastActivity extends HandlerActivity implements View.OnClickListener, DecodeOut {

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
    protected static final int MESSAGE_YUV_DATA = 19;

    private final static String TAG = "ContrastActivity";
    private DecodeThread decodeThread;
    /**
     * Static, so it is shared by every instance of this activity; non-null means a decoder is
     * running and previewStart will not create another.
     */
    private static MediaCodec mCodec;

    private int yuv_data_len;
    /**
     * Holds the latest decoded frame from onFrame; the handler draws whatever these fields hold
     * when MESSAGE_YUV_DATA is processed, so a newer frame can replace one not yet drawn.
     */
    private byte[] yuv_data;
    private int yuv_width;
    private int yuv_height;

    /**
     * Sets the seek bar range to 0..SEEKBAR_MAX; the add button clamps to the same bound, written
     * as the literal 100.
     */
    private static final int SEEKBAR_MAX = 100;

    private TachApplication tachApp;
    private TachControl tachControl;

    private DialogView dialogView;

    private EVRender mGLRenderer;

    private static GLSurfaceView mSurfaceView;
    private SurfaceView mSurfaceView2;

    /**
     * Last contrast value sent or confirmed: the seek bar listener skips a send when it is
     * unchanged, and a failed setting rolls the seek bar back to it.
     */
    private int oldProgress;
    private int progress;
    private LinearLayout backLayout, addLayout, subtractLayout;
    private FrameLayout mainLayout;
    private static int mCount = 0;

    private SeekBar seek_Bar;

    /**
     * Created with the activity on the main thread, so every case below runs on the UI thread.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_YUV_DATA:
                    // Draws through the GL renderer; this path is only fed when decoding into
                    // buffers rather than onto mSurfaceView2.
                    mGLRenderer.writeSample(yuv_data, yuv_width, yuv_height);
                    break;
                case MSG_CONNECT_SUCCESS:

                    break;
                case MSG_CONNECT_FAIL:
                    Toast.makeText(ContrastActivity.this, "The server have no respond!!!", 0).show();
                    break;
                case MSG_PLAY_SUCCESS:

                    break;
                case MSG_PLAY_FAIL:
                    previewStop();
                    Toast.makeText(ContrastActivity.this, "Check the network setting", 0).show();
                    break;
                case MSG_CMD_REQ_VID_ENC_PREVIEW_ON:
                    previewStart();
                    break;
                case MSG_CMD_REQ_VID_ENC_PREVIEW_ON_FAIL:
                    Toast.makeText(ContrastActivity.this, "Open the preview :fail" + msg.arg1, 0).show();
                    break;
                case MSG_CMD_REQ_VID_ENC_PREVIEW_OFF_FAIL:
                    Toast.makeText(ContrastActivity.this, "Close the preview :fail" + msg.arg1, 0).show();
                    break;
                case MSG_CMD_REQ_SETTING_SUCCESS:
                    oldProgress = seek_Bar.getProgress();
                    // Stores the progress minus SEEKBAR_MAX / 25, which is 4; for example,
                    // progress 50 is saved as contrast 46.
                    tachApp.getCameraInfo().setContrast(oldProgress - SEEKBAR_MAX / 25);
                    break;
                case MSG_CMD_REQ_SETTING_FAIL:
                    // Undoes the user's change by putting the seek bar back at the last accepted
                    // value.
                    seek_Bar.setProgress(oldProgress);
                    Toast.makeText(ContrastActivity.this, "Set fail" + msg.arg1, 0).show();
                    break;
                case MSG_TCP_FAIL_RECEIVE:
                    // Stops the preview only while the activity is not paused.
                    if (!isPause()) {
                        previewStop();
                    }
                    break;
                case MSG_SURFACEVIEW_ALPHA:
                    // Makes both surfaces visible again after previewStop set their alpha to 0;
                    // DecodeThread is given this id through setMSG.
                    mSurfaceView.setAlpha(1.0f);
                    mSurfaceView2.setAlpha(1.0f);
                    break;

            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contrast);
        tachApp = TachApplication.getInstance();
        tachApp.addActivity(this);
        tachControl = TachControl.getControl(this);
        initView();
        // The seek bar starts at the contrast stored in the application's camera info.
        oldProgress = tachApp.getCameraInfo().getContrast();
        seek_Bar.setProgress(oldProgress);

    }

    @Override
    protected void onResume() {
        super.onResume();
        tachApp.activityOnResume();
        WakeLockUtil.acquire(getApplicationContext());
        if (isLandscape()) {
            // Starts the preview one second after resuming, and only in landscape; onPause stops
            // it under the same condition.
            handler.sendEmptyMessageDelayed(MSG_CMD_REQ_VID_ENC_PREVIEW_ON, 1000);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d(TAG, "onWindowFocusChanged:" + hasFocus);
    }

    @Override
    protected void onPause() {
        super.onPause();
        tachApp.activityOnPause();
        WakeLockUtil.release();
        // Drops any pending alpha restore so the surfaces are not shown again after the preview
        // stops.
        handler.removeMessages(MSG_SURFACEVIEW_ALPHA);
        // Writes oldProgress back as is, without the offset used in the setting-success case.
        tachApp.getCameraInfo().setContrast(oldProgress);
        if (isLandscape()) {
            previewStop();
        }

    }

    @Override
    public void onFrame(byte[] data, int height, int width) {
        yuv_data = data;
        yuv_data_len = data.length;
        yuv_width = width;
        yuv_height = height;
        handler.sendEmptyMessage(MESSAGE_YUV_DATA);
    }

    private void initView() {
        mSurfaceView2 = (SurfaceView) findViewById(R.id.surface_contra);

        mSurfaceView = (GLSurfaceView) findViewById(R.id.surfaceview);
        // The GLES 2 context version must be set before setRenderer is called.
        mSurfaceView.setEGLContextClientVersion(2);
        mGLRenderer = new EVRender(mSurfaceView);
        mSurfaceView.setRenderer(mGLRenderer);

        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);

        mainLayout = (FrameLayout) findViewById(R.id.main_layout);
        mainLayout.setLayoutParams(LayoutParamsUtil.setSDLWindowSize(getContext(), mainLayout));

        seek_Bar = (SeekBar) findViewById(R.id.seekBar);
        seek_Bar.setMax(SEEKBAR_MAX);
        subtractLayout = (LinearLayout) findViewById(R.id.subtract_layout);
        subtractLayout.setOnClickListener(this);
        addLayout = (LinearLayout) findViewById(R.id.add_layout);
        addLayout.setOnClickListener(this);
        // Newer systems render through OpenGL, older ones decode straight to the plain surface
        if (H264Activity.version > 19)
            mSurfaceView2.setVisibility(View.GONE);
        else
            mSurfaceView.setVisibility(View.GONE);

        seek_Bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends contrast only when the finger lifts, and only if the value differs from
                // the last one sent.
                if (oldProgress != seekBar.getProgress()) {
                    H264Activity._fpv.setContrast(seekBar.getProgress(), null);
                    oldProgress = seekBar.getProgress();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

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
                progress = seek_Bar.getProgress();
                progress--;
                // Clamps at 0; for example, progress 0 becomes -1, so 0 is shown and sent again.
                seek_Bar.setProgress(progress < 0 ? 0 : progress);
                progress = progress < 0 ? 0 : progress;
                H264Activity._fpv.setContrast(progress, null);
                oldProgress = progress;
                break;
            case R.id.add_layout:
                progress = seek_Bar.getProgress();
                progress++;
                // Clamps at 100; for example, progress 100 becomes 101, so 100 is shown and sent.
                seek_Bar.setProgress(progress > 100 ? 100 : progress);
                progress = progress > 100 ? 100 : progress;
                H264Activity._fpv.setContrast(progress, null);
                oldProgress = progress;
                break;

        }
    }

    private void previewStart() {
        Log.i(TAG, "Thread is previewStart");
        if (mCodec == null) {
            try {
                Log.e(TAG, "tart");

                // Any exception from creating, configuring or starting the decoder is caught below
                // and only logged.
                mCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                MediaFormat format = Constants.Media_Format;

                if (H264Activity.version > 19) {
                    // Decode to buffers so frames can be handed to the GL renderer
                    format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
                    // A null surface makes the codec return decoded frames in buffers, which
                    // DecodeThread passes to onFrame.
                    mCodec.configure(format, null, null, 0);
                } else {
                    // The decoder renders directly onto the plain SurfaceView, so no frames pass
                    // through the GL renderer.
                    mCodec.configure(format, mSurfaceView2.getHolder().getSurface(), null, 0);
                }
                mCodec.start();

                // Wires the decode thread with the codec, the handler, the alpha-restore message
                // id and this activity as its frame sink.
                decodeThread = new DecodeThread();
                decodeThread.setMCodec(mCodec);
                decodeThread.setHandler(handler);
                decodeThread.setMSG(MSG_SURFACEVIEW_ALPHA);
                decodeThread.setDecodeOut(this);
                decodeThread.start();

                // The device feed starts only after the decoder is running; each NAL unit is
                // pushed into the decode thread.
                H264Activity._fpv.StartVideo(new IVideoDataListener() {
                    @Override
                    public void OnNALUData(String url, byte[] data, int len, int fps) {
                        // previewStop clears decodeThread, so feed callbacks that arrive after a
                        // stop are dropped.
                        if (decodeThread != null) {
                            decodeThread.inputData(data);
                        }
                    }

                    @Override
                    public void OnYUVData(String url, byte[] data, int nStreamType, int width, int height) {
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "不支持硬解码_error:" + e.getMessage());

            }
        } else {
            Log.e(TAG, "tart not null");
        }
    }

    private void previewStop() {
        if (mCodec != null) {
            Log.d(TAG, "SDL top recording");
            // Stops the device feed before tearing down the decoder, so no more NAL units are
            // queued into it.
            H264Activity._fpv.StopVideo();
            if (mCodec != null) {
                try {
                    // Skips MediaCodec.stop when the decode thread reports an error, but still
                    // closes the thread and releases the codec.
                    if (decodeThread != null && !decodeThread.isError()) {

                        mCodec.stop();

                    }
                    if (decodeThread != null) {
                        decodeThread.close();
                        decodeThread = null;
                    }
                    mCodec.release();
                    // Clearing the static codec lets a later previewStart build a new decoder.
                    mCodec = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "top:" + e.toString());
                }

            }
            Log.d(TAG, "SDL top end");
        }
        // Hides both surfaces whether or not a codec was running; MSG_SURFACEVIEW_ALPHA shows them
        // again.
        mSurfaceView.setAlpha(0.0f);
        mSurfaceView2.setAlpha(0.0f);
    }

}
