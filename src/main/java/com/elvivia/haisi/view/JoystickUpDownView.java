/*
 * A vertical lever. onSizeChanged sizes a rounded track and the knob, and onTouchEvent follows
 * only the finger's height, clamped to the track, and returns to the center on release. Each
 * change redraws and reports the offset as a fraction of the travel, mapped into the range from
 * setYData (by default 0 to 255). The listener is called on down, move, up and cancel.
 */
package com.elvivia.haisi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 升降摇杆：摇杆头只在竖直方向移动，按Y轴数据范围报告位置(向上为大)，松开回到中心
 */
public class JoystickUpDownView extends View {
	private Paint basePaint;
	private Paint edgePaint;
	private Paint knobPaint;
	private RectF trackRect = new RectF();
	private float centerX = 0;
	private float centerY = 0;
	private float travel = 0;// 摇杆头离中心的最大距离
	private float knobRadius = 0;
	private float knobY = 0;// 摇杆头相对中心的偏移
	private int yMin = 0;
	private int yMax = 255;
	private OnUpDownMoveChangeListener onUpDownMoveChangeListener;

	/**
	 * 摇杆位置监听，y在设置的数据范围内，x不用(总为0)
	 */
	public interface OnUpDownMoveChangeListener {
		void onUpDownMoveChange(float x, float y);
	}

	public JoystickUpDownView(Context context) {
		super(context);
		initPaint();
	}

	public JoystickUpDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public JoystickUpDownView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	private void initPaint() {
		basePaint = new Paint();
		basePaint.setAntiAlias(true);
		basePaint.setStyle(Paint.Style.FILL);
		basePaint.setColor(Color.argb(0x50, 0xff, 0xff, 0xff));

		edgePaint = new Paint();
		edgePaint.setAntiAlias(true);
		edgePaint.setStyle(Paint.Style.STROKE);
		edgePaint.setStrokeWidth(3);
		edgePaint.setColor(Color.WHITE);

		knobPaint = new Paint();
		knobPaint.setAntiAlias(true);
		knobPaint.setStyle(Paint.Style.FILL);
		knobPaint.setColor(Color.argb(0xc0, 0xff, 0xff, 0xff));
	}

	/**
	 * 设置Y轴数据范围
	 */
	public void setYData(int min, int max) {
		yMin = min;
		yMax = max;
	}

	public void setOnUpDownMoveChangeListener(OnUpDownMoveChangeListener onUpDownMoveChangeListener) {
		this.onUpDownMoveChangeListener = onUpDownMoveChangeListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centerX = w / 2f;
		centerY = h / 2f;
		// The knob is limited by both the width and a sixth of the height. A 100x300 view gives
		// radius 50 and travel 100; a 40x300 view gives radius 20 and travel 130.
		knobRadius = Math.min(w / 2f, h / 6f);
		travel = h / 2f - knobRadius;
		// The track is a rounded bar as wide as the knob, over the whole height.
		trackRect.set(centerX - knobRadius, 0, centerX + knobRadius, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRoundRect(trackRect, knobRadius, knobRadius, basePaint);
		canvas.drawRoundRect(trackRect, knobRadius, knobRadius, edgePaint);
		canvas.drawCircle(centerX, centerY + knobY, knobRadius, knobPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - centerY;
				// The finger's horizontal position is ignored; past either end of the travel, the
				// knob stops there.
				if (dy > travel) {
					dy = travel;
				}
				if (dy < -travel) {
					dy = -travel;
				}
				knobY = dy;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				knobY = 0;
				break;
			default:
				// Other actions, such as a second pointer, are consumed with no redraw and no
				// report.
				return true;
		}
		invalidate();
		if (onUpDownMoveChangeListener != null) {
			// Screen y grows downwards, so it is negated: pushing up gives the larger values.
			onUpDownMoveChangeListener.onUpDownMoveChange(0, toData(-knobY / travel, yMin, yMax));
		}
		return true;
	}

	/**
	 * 把-1~1的偏移换成数据范围内的值：中心是中间值(0~255为128，即油门的中位)，两端是min、max
	 */
	private float toData(float ratio, int min, int max) {
		// For 0 to 255 the middle is (0+255+1)/2 = 128. The top end gives 255, the center 128, and
		// the bottom 0; halfway down (ratio -0.5) gives 128 - 0.5*128 = 64.
		int middle = (min + max + 1) / 2;
		if (ratio >= 0) {
			return middle + ratio * (max - middle);
		}
		return middle + ratio * (middle - min);
	}
}
