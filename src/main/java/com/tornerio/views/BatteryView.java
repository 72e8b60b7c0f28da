/*
 * Draws a battery icon whose look depends on two states set from outside. When not charging it
 * strokes an outline, fills it in proportion to a 0–100 level and adds a filled terminal on the
 * right. When charging it fills the body and terminal with the charging color and draws a bolt
 * shape over them. Sizes come from the layout params read in onMeasure, and setPower or
 * setCharging store the new state and call invalidate to redraw.
 */
package com.tornerio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tornerio.utils.DensityUtil;
import com.elvivia.haisi.R;
import com.elvivia.haisi.util.Log;

public class BatteryView extends View {
	private int mPower = 0;
	private boolean isCharging = false;

	/**
	 * Pixel gap kept on each side between the outline and the level fill.
	 */
	private int insideMargin = 3;
	private Paint batteryPaint;
	private Paint powerPaint;
	private Paint chargingPaint;
	private Paint boltPaint;
	private Paint batteryHeadPaint;
	private Path boltPath;

	private int left = 0;
	private int top = 0;

	private int width = 0;
	/**
	 * Replaced by the layout height in onMeasure before any drawing.
	 */
	private int height = 50;

	private int batteryHeadWidth = 10;
	private int batteryHeadHeight = 10;

	private Rect rect;
	private Rect rect2;
	private Rect rect3;

	private float power_percent;
	private Context context;

	public BatteryView(Context context) {
		super(context);
		this.context = context;
		initPaint();
	}

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaint();
	}

	/**
	 * Takes the size straight from the layout params rather than the measure specs, so the drawing
	 * follows what the layout declares. The terminal is sized 2 dp wide and 4 dp tall.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ViewGroup.LayoutParams lp = getLayoutParams();
		this.width = lp.width;
		this.height = lp.height;
		batteryHeadWidth = DensityUtil.dp2px(context, 2);
		batteryHeadHeight = DensityUtil.dp2px(context, 4);
	}

	/**
	 * Resets the origin to 0,0 because onDraw receives a canvas already translated to this view.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		ViewGroup parent = (ViewGroup) this.getParent();
		int parentWidth = parent.getWidth();
		int parentHeight = parent.getHeight();
		this.left = 0;
		this.top = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	    
		if (isCharging) {
			// The charging shapes are built on the first charging draw while boltPath is null and
			// then reused unchanged on later charging draws.
			if (boltPath == null) {
				rect = new Rect(this.left, this.top, this.left + this.width,
						this.top + this.height);
				rect2 = new Rect();
				rect2.left = this.left + insideMargin;
				rect2.top = this.top + insideMargin;
				rect2.bottom = this.top + this.height - insideMargin;

				rect3 = new Rect(this.left + (this.width),
						this.top + (this.height - batteryHeadHeight) / 2,
						this.left + (this.width + batteryHeadWidth),
						this.top + (this.height - batteryHeadHeight) / 2
								+ batteryHeadHeight);

				// Each point is a fraction of width and height, so the bolt scales with the view
				// size.
				boltPath = new Path();
				boltPath.moveTo(this.left + 0.2f * width, this.top + 0.41f
						* height);
				boltPath.lineTo(this.left + 0.45f * width, this.top + 0.51f
						* height);
				boltPath.lineTo(this.left + 0.45f * width, this.top + 0.205f
						* height);
				boltPath.lineTo(this.left + 0.8f * width, this.top + 0.64f
						* height);
				boltPath.lineTo(this.left + 0.56f * width, this.top + 0.51f
						* height);
				boltPath.lineTo(this.left + 0.56f * width, this.top + 0.846f
						* height);
				
				boltPath.close();
			}

			canvas.drawRect(rect, chargingPaint);
			canvas.drawRect(rect3, chargingPaint);
			canvas.drawPath(boltPath, boltPaint);

		} else {
			int left = this.left;
			int top = this.top;

			// One pixel is left for the stroke and the terminal's width is reserved on the right,
			// so outline plus terminal fit inside the layout width.
			int width = this.width - 1 - batteryHeadWidth;
			int height = this.height - 1;

			batteryPaint.setStyle(Paint.Style.STROKE);
			Rect rect = new Rect(left, top, left + width, top + height);

			canvas.drawRect(rect, batteryPaint);

			// With width 60 and a 6 px terminal the body is 53 px; at level 50 the fill's right
			// edge is (int)(53*0.5)+0+1-3 = 24 and its left edge is 3.
			float power_percent = ((float) this.mPower / 100f);
			powerPaint.setStyle(Paint.Style.FILL);
			// A level of 0 draws no fill at all, only the outline.
			if (power_percent != 0) {
				int _left = left;
				int _top = top;
				int _right = (int) (width * power_percent) + left + 1;
				int _bottom = top + height + 1;

				_left += insideMargin;
				_top += insideMargin;
				_right -= insideMargin;
				_bottom -= insideMargin;

				Rect rect2 = new Rect(_left, _top, _right, _bottom);
				canvas.drawRect(rect2, powerPaint);
			}

			// batteryPaint's style is switched here for the terminal, and the next non-charging
			// draw sets it back to STROKE before the outline.
			batteryPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			int _left = left + width;
			// Centers the terminal vertically: with height 49 and a terminal 8 px tall, its top is
			// at 20.
			int _top = top + (height - batteryHeadHeight) / 2;
			int _right = _left + batteryHeadWidth;
			int _bottom = _top + batteryHeadHeight;

			Rect rect3 = new Rect(_left, _top, _right, _bottom);
			canvas.drawRect(rect3, batteryPaint);
		}
	}

	/**
	 * Runs from both constructors, so every paint exists before setPower or onDraw uses it; each
	 * null check keeps a later call from replacing an existing paint.
	 */
	public void initPaint() {

		if (batteryPaint == null) {
			batteryPaint = new Paint();
			batteryPaint.setColor(Color.WHITE);
			batteryPaint.setAntiAlias(true);
			batteryPaint.setStyle(Paint.Style.STROKE);
		}

		if (chargingPaint == null) {
			chargingPaint = new Paint();
			chargingPaint.setColor(getResources().getColor(R.color.charging));
			chargingPaint.setAntiAlias(true);
			chargingPaint.setStyle(Paint.Style.FILL);
		}

		if (boltPaint == null) {
			boltPaint = new Paint();
			boltPaint.setColor(getResources().getColor(R.color.bolt));
			boltPaint.setAntiAlias(true);
			boltPaint.setStyle(Paint.Style.FILL);
		}

		if (batteryHeadPaint == null) {
			batteryHeadPaint = new Paint();
			batteryHeadPaint.setColor(Color.WHITE);
			batteryHeadPaint.setAntiAlias(true);
			batteryHeadPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		}

		if (powerPaint == null) {
			// Copies batteryPaint's antialias setting, then switches to white fill so the level
			// color can be changed on its own.
			powerPaint = new Paint(batteryPaint);
			powerPaint.setColor(Color.WHITE);
			powerPaint.setStyle(Paint.Style.FILL);

		}

	}

	/**
	 * Negative levels are raised to 0, which makes onDraw skip the fill; the color applies only to
	 * the level fill.
	 */
	public void setPower(int power, int powerColor) {
		this.mPower = power;
		if (mPower < 0) {
			mPower = 0;
		}
		powerPaint.setColor(powerColor);
		invalidate();
	}

	/**
	 * Switches which branch onDraw takes on the next redraw.
	 */
	public void setCharging(boolean isCharging) {
		Log.d("battery", "isCharging:"+isCharging);
		this.isCharging = isCharging;
		invalidate();
	}
}
