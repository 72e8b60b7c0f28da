/*
 * Plays a local video whose path arrives in the "path" intent extra, with an overlay for seeking,
 * pausing, skipping, sharing and deleting the file. init reads the duration through
 * MediaMetadataRetriever to size the seek bar, binds views and listeners and hands the path to the
 * VideoView; onResume then installs the prepared listener that seeks and starts playback. The
 * field time holds the last known position in milliseconds: several handlers write it, and the
 * prepared listener, startplay and the skip buttons read it back. Each start spawns a
 * SeekBarThread that copies the playback position into the seek bar every 100 ms until playback
 * stops. clickHandler hides the overlay 5 s after resetTime and fades out the start icon 1 s after
 * a pause.
 */
package com.elvivia.haisi.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.elvivia.haisi.R;
import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.util.AnimUtil;
import com.elvivia.haisi.util.Log;

import java.io.File;

public class PlayMp4Activity extends Activity implements View.OnClickListener {

    /**
     * Hides the top and bottom overlays; resetTime posts it with a 5 s delay.
     */
    private static final int MSG_CLICK = 0;
    /**
     * Fades out the start icon; the pause click posts it with a 1 s delay.
     */
    private static final int MSG_SUSPEND_PLAYHIDE = 1;

    private VideoView vv_mp4;
    private FrameLayout video_all_layout;
    private FrameLayout video_top_layout;
    private LinearLayout bottom_allLayout;

    private LinearLayout video_export_layout;
    private LinearLayout video_trash_layout;
    private LinearLayout video_fast_layout;
    private LinearLayout video_reterat_layout;
    private LinearLayout backLayout;

    private ImageView video_suspend_iv;
    private ImageView video_start_iv;
    private SeekBar video_seekbar;
    private TextView mp4_name;

    private TextView video_time_tv;
    private Thread thread;
    private clickHandler ch;
    /**
     * Last recorded playback position in milliseconds, used as the seek target on resume, on tap
     * restart and by the skip buttons.
     */
    private int time;
    private MediaMetadataRetriever retriever;

    private String mp4Path = "";

    /**
     * Duration in milliseconds from metadata; one fifth of it is the skip step.
     */
    private int videoTime;

    /**
     * Stays true once set, so after the first pause every later prepare seeks to time instead of
     * 0.
     */
    private boolean inPause;
    /**
     * True when a tap on the video area found it playing; the next tap on a stopped video then
     * takes the resume branch of startplay.
     */
    private boolean flage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_mp4);
        TachApplication.getInstance().addActivity(this);
        // 接收要播放的mp4路径
        mp4Path = getIntent().getStringExtra("path");
        init(mp4Path);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The overlay starts hidden each time the activity comes to the foreground.
        video_top_layout.setVisibility(View.GONE);
        bottom_allLayout.setVisibility(View.GONE);
        // VideoView prepares its player again when its surface returns, so this listener also
        // restores the position that onPause saved.
        vv_mp4.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (inPause) {
                    vv_mp4.seekTo(time);
                    Log.e("videotime_onResume", time + "");
                }else {
                    vv_mp4.seekTo(0);
                }
                vv_mp4.start();
                // 每次开始都要新建一个线程，给seekBar更新数据
                thread = new Thread(new SeekBarThread());
                thread.start();
                // Cleared so a later tap on a stopped video restarts through the plain branch of
                // startplay.
                flage = false;
            }
        });
    }

    private void init(String mp4Path) {

        retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this, Uri.parse(mp4Path));
        String video_Time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // The duration metadata is a millisecond string; without it the retriever gives null and
        // parseInt throws, ending onCreate.
        videoTime = Integer.parseInt(video_Time);
        video_seekbar = (SeekBar) findViewById(R.id.video_seekbar);
        // The range is in milliseconds, so SeekBarThread can set progress straight from
        // getCurrentPosition.
        video_seekbar.setMax(videoTime);
        video_time_tv = (TextView) findViewById(R.id.video_time_tv);
        video_start_iv = (ImageView) findViewById(R.id.video_start_iv);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        mp4_name = (TextView) findViewById(R.id.video_mp4name);
        if (mp4Path.contains("/") && mp4Path.contains(".")) {
            // Keeps the name between the last slash and the last dot, e.g.
            // "/sdcard/clips/clip01.mp4" shows "clip01".
            String substring = mp4Path.substring(mp4Path.lastIndexOf("/") + 1, mp4Path.lastIndexOf("."));
            mp4_name.setText(substring);
        }
        backLayout.setOnClickListener(this);
        vv_mp4 = (VideoView) findViewById(R.id.vv_mp4);
        video_all_layout = (FrameLayout) findViewById(R.id.video_all_layout);
        video_all_layout.setOnClickListener(this);
        video_top_layout = (FrameLayout) findViewById(R.id.video_top_layout);
        bottom_allLayout = (LinearLayout) findViewById(R.id.bottom_all_layout);

        video_export_layout = (LinearLayout) findViewById(R.id.video_export_layout);
        video_export_layout.setOnClickListener(this);

        video_trash_layout = (LinearLayout) findViewById(R.id.video_trash_layout);
        video_trash_layout.setOnClickListener(this);

        video_fast_layout = (LinearLayout) findViewById(R.id.video_fast_layout);
        video_fast_layout.setOnClickListener(this);

        video_reterat_layout = (LinearLayout) findViewById(R.id.video_reterat_layout);
        video_reterat_layout.setOnClickListener(this);
        // 暂停
        video_suspend_iv = (ImageView) findViewById(R.id.video_suspend_iv);
        video_suspend_iv.setOnClickListener(this);

        ch = new clickHandler();

        vv_mp4.setVideoPath(mp4Path);
        // Pins all four edges of the video to its parent so it fills the screen.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        vv_mp4.setLayoutParams(param);

        video_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                time = seekBar.getProgress();
                Log.e("videotime_Changed", time + "");
                //	seekBar有改变才允许点击快退,快进
                video_fast_layout.setEnabled(true);
                video_reterat_layout.setEnabled(true);

                video_start_iv.setVisibility(View.GONE);
                video_time_tv.setText(ShowTime(seekBar.getProgress()));
                // Jumps to the released position, restarts playback and its polling thread, and
                // restarts the 5 s auto-hide countdown.
                vv_mp4.seekTo(seekBar.getProgress());
                vv_mp4.start();
                flage = false;
                thread = new Thread(new SeekBarThread());
                thread.start();
                resetTime();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.e("videotime_Changed", seekBar.getProgress() + "");
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for drags and for SeekBarThread updates alike, so the time label follows
                // playback.
                video_time_tv.setText(ShowTime(progress));
            }
        });

        vv_mp4.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Cancels the pending auto-hide so the overlay stays up at the end.
                ch.removeMessages(MSG_CLICK);
                video_top_layout.setVisibility(View.VISIBLE);
                video_start_iv.setVisibility(View.VISIBLE);
                bottom_allLayout.setVisibility(View.VISIBLE);
                video_suspend_iv.setVisibility(View.GONE);
                // With time at 0 and flage false, the next tap restarts from the beginning.
                time = 0;
                // The skip buttons stay disabled until startplay or a seek-bar release enables
                // them again.
                video_fast_layout.setEnabled(false);
                video_reterat_layout.setEnabled(false);
                // Fills the bar because the polling thread stops once isPlaying is false and may
                // never write the final position.
                video_seekbar.setProgress(video_seekbar.getMax());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        inPause = true;
        // Saved so the prepared listener can resume at this point.
        time = vv_mp4.getCurrentPosition();
        Log.e("videotime", time + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                onBackPressed();
                break;

            case R.id.video_export_layout:
                // Pauses through the pause handler before the share chooser opens.
                video_suspend_iv.callOnClick();
                // Shares the file with empty text; shareMsg picks a video type for an .mp4 suffix.
                shareMsg("share", "", mp4Path);
                break;

            case R.id.video_trash_layout:
                // The screen closes after the delete call whatever it returns; a missing file
                // leaves the screen open.
                File file = new File(mp4Path);
                if (file.exists()) {
                    file.delete();
                    onBackPressed();
                }
                break;

            case R.id.video_all_layout:
                startplay();
                // Flips the overlay; the check below reads the visibility already updated, so a 5
                // s auto-hide is scheduled only when the overlay has just been shown.
                setLayoutAnimStart(!(video_top_layout.getVisibility() == View.VISIBLE));
                if (video_top_layout.getVisibility() == View.VISIBLE) {
                    resetTime();
                }
                break;

            case R.id.video_suspend_iv:
                video_start_iv.setVisibility(View.VISIBLE);
                // Saved before pausing so a later tap resumes here.
                time = vv_mp4.getCurrentPosition();
                vv_mp4.pause();
                // The pause icon is shown only together with the overlay, so this call normally
                // hides the overlay.
                setLayoutAnimStart(video_top_layout.getVisibility() != View.VISIBLE);
                ch.removeMessages(MSG_CLICK);
                if (ch.hasMessages(MSG_SUSPEND_PLAYHIDE)) {
                    ch.removeMessages(MSG_SUSPEND_PLAYHIDE);
                }
                // The start icon fades 1 s after the pause; any earlier fade request was removed
                // above, so only one is pending.
                ch.sendEmptyMessageDelayed(MSG_SUSPEND_PLAYHIDE, 1000);
                break;

            case R.id.video_fast_layout:
                // Seeks back a fifth of the duration from time, e.g. 60000 ms duration and time
                // 30000 gives 18000; a negative target is passed as is.
                vv_mp4.seekTo(time - videoTime / 5);
                vv_mp4.start();
                time = vv_mp4.getCurrentPosition();
                Log.e("videoTime", time + "");
                break;

            case R.id.video_reterat_layout:
                // Seeks forward a fifth of the duration, e.g. time 30000 with 60000 ms duration
                // gives 42000.
                vv_mp4.seekTo(time + videoTime / 5);
                vv_mp4.start();
                time = vv_mp4.getCurrentPosition();
                Log.e("videoTime", time + "");
                break;

            default:
                break;
        }
    }

    // 点击画面时开始或继续播放
    public void startplay() {
        // A tap during playback does not pause; it only records the position and sets flage, and
        // playback continues.
        if (vv_mp4.isPlaying()) {
            time = vv_mp4.getCurrentPosition();
            flage = true;
        } else {
            if (flage) {
                vv_mp4.seekTo(time);
                vv_mp4.start();
                Log.e("videotime_else if", time + "");
                flage = false;
                //	开始播放后允许点击快退,快进
                video_fast_layout.setEnabled(true);
                video_reterat_layout.setEnabled(true);
                video_start_iv.setVisibility(View.GONE);
            } else {
                // Refreshes the seek bar range from the player's own duration before restarting at
                // time.
                video_seekbar.setMax(vv_mp4.getDuration());
                vv_mp4.seekTo(time);
                Log.e("videotime_else", time + "");
                vv_mp4.start();
                video_start_iv.setVisibility(View.GONE);
                //	开始播放后允许点击快退,快进
                video_fast_layout.setEnabled(true);
                video_reterat_layout.setEnabled(true);
            }
        }
        // 每次开始都要新建一个线程，给seekBar更新数据
        thread = new Thread(new SeekBarThread());
        // Also runs when the tap found the video playing, so a second polling thread then runs
        // beside the first until playback stops.
        thread.start();
    }

    //	播放时间
    public String ShowTime(int time) {
        // Milliseconds to whole seconds; the hour is computed but not shown, so minutes wrap at
        // 60: 3725000 ms gives 3725 s, minute 62 % 60 = 2, second 5, "02:05".
        time /= 1000;
        int minute = time / 60;
        int hour = minute / 60;
        int second = time % 60;
        minute %= 60;
        return String.format("%02d:%02d", minute, second);
    }

    // 分享文件或文本
    public void shareMsg(String activityTitle, String msgText, String imgPath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // An empty or null path shares plain text only.
        if (imgPath != null && !imgPath.equals("")) {
            File f = new File(imgPath);
            Log.i("testaaa", imgPath);
            Log.i("testaaa", "low:" + imgPath.toLowerCase());
            // Without a dot lastIndexOf gives -1, so the whole path becomes the suffix.
            String suffix = imgPath.toLowerCase().substring(imgPath.lastIndexOf(".") + 1);
            Log.i("testaaa", "suffix:" + suffix);
            if (f != null && f.exists() && f.isFile() && isPic(suffix)) {
                shareIntent.setType("image/jpg");
                Uri u = Uri.fromFile(f);
                shareIntent.putExtra(Intent.EXTRA_STREAM, u);
            }
            if (f != null && f.exists() && f.isFile() && suffix.equals("mp4")) {
                shareIntent.setType("video/*");
                Uri u = Uri.fromFile(f);
                shareIntent.putExtra(Intent.EXTRA_STREAM, u);
            }
        } else {
            shareIntent.setType("text/plain");
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, msgText);
        startActivity(Intent.createChooser(shareIntent, activityTitle));
    }

    private boolean isPic(String suffix) {
        // Exact match, so it relies on the caller lowercasing the suffix.
        if (suffix.equals("jpg") || suffix.equals("jpeg") || suffix.equals("png")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies the playback position into the seek bar every 100 ms and ends once playback stops, so
     * every restart must start a new one.
     */
    class SeekBarThread implements Runnable {
        @Override
        public void run() {
            while (vv_mp4.isPlaying()) {
                video_seekbar.setProgress(vv_mp4.getCurrentPosition());
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * True plays enter animations and shows both bars and the pause icon; false plays exit
     * animations, makes the bars INVISIBLE so they keep their space, and the pause icon GONE.
     */
    private void setLayoutAnimStart(boolean isVisible) {
        AnimUtil au = AnimUtil.getInstance(this);
        video_top_layout.clearAnimation();
        bottom_allLayout.clearAnimation();
        video_top_layout.startAnimation(isVisible ? au.getBackEnterAnim() : au.getBackExitAnim());
        bottom_allLayout.startAnimation(isVisible ? au.getBottomEnterAnim() : au.getBottomExitAnim());
        video_top_layout.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        bottom_allLayout.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        video_suspend_iv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("HandlerLeak")
    private class clickHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CLICK:
                    setLayoutAnimStart(false);
                    break;
                case MSG_SUSPEND_PLAYHIDE:
                    // Fades only if the icon is still shown, since a restart within the second
                    // already hid it.
                    if (video_start_iv.getVisibility() == View.VISIBLE) {
                        AnimUtil au = AnimUtil.getInstance(PlayMp4Activity.this);
                        video_start_iv.clearAnimation();
                        video_start_iv.startAnimation(au.getAlphaExitAnim());
                        video_start_iv.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public void resetTime() {
        // Removing first keeps a single pending hide, so each call restarts the full 5 s
        // countdown.
        ch.removeMessages(MSG_CLICK);
        ch.sendEmptyMessageDelayed(MSG_CLICK, 5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (retriever != null) {
            try {
                // release declares IOException here, so it is caught.
                retriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
            retriever = null;
        }
        if (thread != null) {
            // Dropping the reference does not stop the thread; it exits on its own once isPlaying
            // returns false.
            thread = null;
        }
    }

}
