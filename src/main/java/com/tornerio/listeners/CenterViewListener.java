/*
 * Turns horizontal drags on a view into a rudder value sent to H264Activity, and treats a quick
 * tap as a request to show the controls. On each event onTouch first caches the view width, then
 * records the start X and time on press, clamps the drag distance to ±width on move and converts
 * it with getRudderValue, and on release recenters the rudder and checks how long the press
 * lasted. The context is cast to H264Activity on every event, so it must be one.
 */
package com.tornerio.listeners;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.tornerio.utils.LogUtil;
import com.elvivia.haisi.app.H264Activity;

/**
 * 中间区域：水平拖动控制方向舵，短按显示控件
 */
public class CenterViewListener implements View.OnTouchListener {
    private Context context;
    private View view;
    private float downX = 0;
    private float distance = 0;
    private int width = 0;
    private long startTime = 0;
    private long endTime = 0;


    public CenterViewListener(Context context, View view) {
        this.context = context;
        this.view = view;

    }

    /**
     * getWidth returns 0 until the view has been laid out, so the width is cached only once it is
     * nonzero and read again on later events until then.
     */
    private void initWidth() {
        if (width == 0) {
            width = view.getWidth();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        initWidth();
        H264Activity h264Activity = (H264Activity) context;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                LogUtil.LogI("ACTION_UP");
                // Zeroing distance before the call makes getRudderValue return 0, so lifting the
                // finger always recenters the rudder.
                distance = 0;
                downX = 0;
                h264Activity.setRudder(getRudderValue(distance, width));
                endTime = System.currentTimeMillis();
                // Any press shorter than 300 ms counts as a tap, however far the finger moved.
                if ((endTime - startTime) < 300) {
                    h264Activity.showView();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float fuwei = event.getX();
                // Dragging left gives a positive distance, since it is start minus current X.
                distance = downX - fuwei;
                if (distance > width) {
                    distance = width;
                }
                if (distance < -width) {
                    distance = -width;
                }
                LogUtil.LogI("移动的距离:" + distance);
                h264Activity.setRudder(getRudderValue(distance, width));
                LogUtil.LogI("rudder value:" + getRudderValue(distance, width));
                break;
        }
        return true;
    }

    /**
     * Scales the clamped distance to the range -127..127 and truncates toward zero, e.g. distance
     * 200 and width 400 give 0.5 * 127 = 63.5, so 63, and -200 gives -63.
     */
    public int getRudderValue(float distance, float width) {
        float abc = distance / width;
        int result = (int) (abc * 127);
        LogUtil.LogI("rudder's value:" + result);
        return result;
    }

}
