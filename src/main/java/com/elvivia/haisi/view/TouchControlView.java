/*
 * Turns a horizontal drag by pointer 0 into a rudder value from -127 to 127 and passes it to the
 * hosting H264Activity. A touch released within 300 ms also calls showView. init must be called
 * before any touch with that activity as context and a layout view whose width sets the full-scale
 * drag.
 */
package com.elvivia.haisi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tornerio.utils.LogUtil;
import com.elvivia.haisi.app.H264Activity;

public class TouchControlView extends View {
	private Context context;
	private View view;
	private float distance = 0;
	private float downX = 0;
	private int width = 0;
	private long startTime = 0;
	private long endTime = 0;
	public TouchControlView(Context context) {
		super(context);
	}

	public TouchControlView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public TouchControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void init(Context context, View view){
		this.context = context;
		this.view = view;
	}
	 @Override
	 protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private void initWidth() {
		 // Read lazily because the layout view has no width until it is laid out; while it is 0,
		 // it is read again on each touch.
		 if(width == 0){
		      width = view.getWidth();//这里view就是布局底大控件
		 } 
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		initWidth();
        float toPosX = 0;
        //事件类型
        int eventAction = 0;
        //视频播放  activity
        H264Activity mp_sa  = (H264Activity)context;
        int pointerIndex = event.getActionIndex();
        int pointerId = event.getPointerId(pointerIndex);
        // Only pointer id 0 is tracked; events about other pointers are not consumed.
        if (pointerId != 0)
            return false;

        eventAction = event.getActionMasked();
        switch (eventAction)
        {
            case MotionEvent.ACTION_DOWN:
            	downX = event.getX();
            	startTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                toPosX = event.getX();
                // Dragging left gives a positive distance, clamped to plus or minus width. With
                // width 1000, a 250-pixel drag left gives 31, and a 1500-pixel drag is clamped to
                // 127.
                distance = downX - toPosX;
                if(distance > width){
                	distance = width;
                }
                if(distance < -width){
                	distance = -width;
                }
                LogUtil.LogI("移动的距离:"+distance);
                mp_sa.setRudder(getRudderValue(distance, width));
                LogUtil.LogI("rudder value:"+getRudderValue(distance, width));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP :
                if (event.getPointerId(pointerIndex) == 0){
                	LogUtil.LogI("ACTION_UP");
                	// Release recentres the rudder by sending 0.
                	distance = 0;
                	downX = 0;
                    mp_sa.setRudder(getRudderValue(distance, width));
                    endTime = System.currentTimeMillis();
                    if(endTime-startTime < 300){
                    	mp_sa.showView();
                    }
                }
                break;
        }
        return true;
	}
	/**
	 * 距离接口
	 * distance  距离
	 * width     距离参照值
	 * 返回舵机参数值(-127~127)
	 */
	public int getRudderValue(float distance, float width){
		float ratio = distance/width;
		int value = 0;
		// The cast truncates toward zero, so a ratio of -0.5 gives -63.
		value = (int) (ratio * 127); 
		LogUtil.LogI("rudder's value:"+value);
		return value;
	}
}
