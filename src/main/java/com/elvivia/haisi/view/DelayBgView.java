/*
 * Draws a translucent black rounded background with a white outline, sized by invalidateView
 * rather than by layout. When the number row is shown, it also draws a white divider across the
 * middle.
 */
package com.elvivia.haisi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 定时、连拍面板的圆角背景；面板展开数字行时中间画一条分隔线
 */
public class DelayBgView extends View {
	private Paint bgPaint;
	private Paint linePaint;
	private RectF rectF = new RectF();
	private int bgWidth = 0;
	private int bgHeight = 0;
	private boolean hideNumber = true;

	public DelayBgView(Context context) {
		super(context);
		initPaint();
	}

	public DelayBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public DelayBgView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	private void initPaint() {
		bgPaint = new Paint();
		bgPaint.setAntiAlias(true);
		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setColor(Color.argb(0x80, 0, 0, 0));

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2);
		linePaint.setColor(Color.WHITE);
	}

	/**
	 * 按给定大小重画背景
	 * hideNumber true:只有图标行  false:图标行下面还有数字行
	 */
	public void invalidateView(boolean hideNumber, int width, int height) {
		this.hideNumber = hideNumber;
		this.bgWidth = width;
		this.bgHeight = height;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The panel is resized after this call, so the drawing keeps inside the view's own size.
		float w = Math.min(bgWidth, getWidth());
		float h = Math.min(bgHeight, getHeight());
		// Nothing is drawn until invalidateView has given a size and the view has been laid out.
		if (w <= 0 || h <= 0) {
			return;
		}
		rectF.set(0, 0, w, h);
		// A radius of half the shorter side makes the ends fully round; 300x80 gives a radius of
		// 40, a pill.
		float radius = Math.min(w, h) / 2;
		canvas.drawRoundRect(rectF, radius, radius, bgPaint);
		canvas.drawRoundRect(rectF, radius, radius, linePaint);
		if (!hideNumber) {
			// The divider is inset by half the radius at each end; for 300x160 the radius is 80,
			// so the line runs from x 40 to 260 at y 80, clear of the curves.
			canvas.drawLine(radius / 2, h / 2, w - radius / 2, h / 2, linePaint);
		}
	}
}
