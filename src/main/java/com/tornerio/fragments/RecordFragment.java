/*
 * Shows a recording indicator dialog placed relative to a rectangle passed in its arguments, with
 * a blinking red dot and a seconds counter. onCreateView reads the rectangle, binds the views,
 * lays out the panel, then submits two looping tasks to the activity's shared thread pool. Both
 * tasks push their UI changes through the hosting H264Activity and run until stopRecord sets the
 * stop flag they share.
 */
package com.tornerio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornerio.utils.ControlerUtil;
import com.tornerio.utils.DensityUtil;
import com.tornerio.utils.LogUtil;
import com.elvivia.haisi.R;
import com.elvivia.haisi.app.H264Activity;

public class RecordFragment extends DialogFragment {

    private View root;
    private ImageView iv_red_circle;
    private TextView tv_record_time;
    private LinearLayout ll_stop_record;
    private LinearLayout ll_root;
    public static boolean exit = false;
    private int left = 0;
    private int bottom = 0;
    private int right = 0;
    private int height = 0;
    private H264Activity h264Activity;
    private boolean stop = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.record_red, container, false);
        Bundle bundle = this.getArguments();
        // The argument bundle must have been set before showing, or getInt is called on null; a
        // missing key reads as 0.
        left = bundle.getInt("left");
        bottom = bundle.getInt("bottom");
        right = bundle.getInt("right");
        height = bundle.getInt("height");
        init();
        setListener();
        // Must be assigned before setPosition, which passes it to dp2px; the cast fails if the
        // host is not an H264Activity.
        h264Activity = (H264Activity) getActivity();
        setPosition(getActivity(), left, bottom, right, height);
        startRecordThread();
        return root;
    }

    private void init() {
        iv_red_circle = (ImageView) root.findViewById(R.id.iv_red_circle);
        tv_record_time = (TextView) root.findViewById(R.id.tv_record_time);
        ll_stop_record = (LinearLayout) root.findViewById(R.id.ll_stop_record);
        ll_root = (LinearLayout) root.findViewById(R.id.ll_root);
    }

    public void setPosition(Context context, int left, int bottom, int right, int height) {
        LogUtil.LogI("Activity:" + getActivity());
        // The panel is twice the anchor's width and centred on it: with left 100 and right 200, x
        // = 100 - 50 = 50 and the width is 200, spanning 50 to 250.
        int x = left - (right - left) / 2;
        LogUtil.LogI("left:" + left + " bottom:" + bottom + "  right:" + right);
        // The height grows by a quarter using integer division, so 80 becomes 100 and 3 stays 3.
        ControlerUtil.setControlerSizeAndPosition(ll_root, x, bottom, (right - left) * 2, height + height / 4);

        int i = bottom + height / 4 + height;
        int shrink = DensityUtil.dp2px(h264Activity, 5);
        i = i + shrink;
        // Centres the 40dp stop button inside the panel: with a 200 px panel and 40dp = 80 px,
        // xStop = x + 60.
        int xStop = x + ((right - left) * 2 - DensityUtil.dp2px(h264Activity, 40)) / 2;
        // The stop button sits at a fixed 5dp vertical offset as a 40dp square, independent of the
        // anchor's bottom.
        ControlerUtil.setControlerSizeAndPosition(ll_stop_record, xStop, (int) DensityUtil.dp2px(h264Activity, 5), (int) DensityUtil.dp2px(h264Activity, 40),
                (int) DensityUtil.dp2px(h264Activity, 40));
    }

    private void setListener() {
    }

    private void startRecordThread() {
        RedCircleThread redCircleThread = new RedCircleThread(iv_red_circle);
        TimeThread timeThread = new TimeThread(tv_record_time);
        H264Activity.threadPool.submit(redCircleThread);
        H264Activity.threadPool.submit(timeThread);
    }

    /**
     * Run as a plain Runnable by the pool, so being a Thread adds nothing; the timed wait on its
     * own monitor acts as a sleep because nothing notifies it.
     */
    private class RedCircleThread extends Thread {
        private ImageView imageView;

        public RedCircleThread(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void run() {
            boolean show = true;
            do {
                try {
                    synchronized (this) {
                        this.wait(800);
                    }
                    // The first toggle after 800 ms shows the dot, then it alternates; stop is
                    // checked only after each toggle, so one more change can follow stopRecord.
                    h264Activity.setViewVisible(imageView, show);
                    show = !show;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (!stop);
        }

    }

    /**
     * Counts whole seconds from zero for as long as the stop flag stays false.
     */
    private class TimeThread extends Thread {

        private TextView tv_record_time;

        public TimeThread(TextView tv_record_time) {
            this.tv_record_time = tv_record_time;
        }

        @Override
        public void run() {
            int time = 0;
            do {
                try {
                    synchronized (this) {
                        this.wait(1000);
                    }
                    // Pre-increment makes the first value shown 1, one second after start.
                    h264Activity.updateTextView(tv_record_time, ++time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (!stop);
        }
    }

    /**
     * Only raises the flag; each loop notices it after finishing its current wait, up to 800 ms or
     * 1 s later.
     */
    public void stopRecord() {
        stop = true;
    }
}
