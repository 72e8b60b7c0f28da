/*
 * A round joystick. onSizeChanged fixes the center and radii, and onTouchEvent moves the knob to
 * the finger, or back to the center on release, then redraws. It reports the knob's offset, taken
 * as a fraction of the base radius and mapped into the ranges from setXData and setYData (by
 * default -127 to 127). The listener is called on down, move, up and cancel.
 */
package com.elvivia.haisi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 圆形摇杆：手指拖动摇杆头，按X、Y轴数据范围报告位置，松开回到中心
 * X向右为大，Y向上为大
 */
public class JoystickControlView extends View {
	private Paint basePaint;
	private Paint edgePaint;
	private Paint knobPaint;
	private float centerX = 0;
	private float centerY = 0;
	private float baseRadius = 0;// 摇杆头可移动的半径
	private float knobRadius = 0;
	private float knobX = 0;// 摇杆头相对中心的偏移
	private float knobY = 0;
	private int xMin = -127;
	private int xMax = 127;
	private int yMin = -127;
	private int yMax = 127;
	private OnMoveChangeListener onMoveChangeListener;

	/**
	 * 摇杆位置监听，x、y在设置的数据范围内
	 */
	public interface OnMoveChangeListener {
		void onMoveChange(float x, float y);
	}

	public JoystickControlView(Context context) {
		super(context);
		initPaint();
	}

	public JoystickControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public JoystickControlView(Context context, AttributeSet attrs, int defStyleAttr) {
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
	 * 设置X轴数据范围
	 */
	public void setXData(int min, int max) {
		xMin = min;
		xMax = max;
	}

	/**
	 * 设置Y轴数据范围
	 */
	public void setYData(int min, int max) {
		yMin = min;
		yMax = max;
	}

	public void setOnMoveChangeListener(OnMoveChangeListener onMoveChangeListener) {
		this.onMoveChangeListener = onMoveChangeListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centerX = w / 2f;
		centerY = h / 2f;
		// The knob is a third of the view's radius and stays wholly inside the view.
		knobRadius = Math.min(w, h) / 6f;
		baseRadius = Math.min(w, h) / 2f - knobRadius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawCircle(centerX, centerY, baseRadius, basePaint);
		canvas.drawCircle(centerX, centerY, baseRadius, edgePaint);
		canvas.drawCircle(centerX + knobX, centerY + knobY, knobRadius, knobPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				float dx = event.getX() - centerX;
				float dy = event.getY() - centerY;
				// Outside the base the knob stops on its edge in the finger's direction.
				float distance = (float) Math.sqrt(dx * dx + dy * dy);
				if (distance > baseRadius) {
					// For a finger at dx 300, dy 400 with a base radius of 100, the distance is
					// 500 and the knob goes to (60, 80).
					dx = dx * baseRadius / distance;
					dy = dy * baseRadius / distance;
				}
				knobX = dx;
				knobY = dy;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				knobX = 0;
				knobY = 0;
				break;
			default:
				// Other actions, such as a second pointer, are consumed with no redraw and no
				// report.
				return true;
		}
		invalidate();
		if (onMoveChangeListener != null) {
			// Screen y grows downwards, so it is negated: pushing up gives the larger values.
			onMoveChangeListener.onMoveChange(toData(knobX / baseRadius, xMin, xMax),
					toData(-knobY / baseRadius, yMin, yMax));
		}
		return true;
	}

	/**
	 * 把-1~1的偏移换成数据范围内的值：中心是中间值(-127~127为0，0~255为128)，两端是min、max
	 */
	private float toData(float ratio, int min, int max) {
		// Each half is scaled on its own, so both ends are reached even when the middle is not
		// centered. For 0 to 255 the middle is 128: ratio 1 gives 255, ratio 0.5 gives 191.5, and
		// ratio -1 gives 0.
		int middle = (min + max + 1) / 2;
		if (ratio >= 0) {
			return middle + ratio * (max - middle);
		}
		return middle + ratio * (middle - min);
	}
}
