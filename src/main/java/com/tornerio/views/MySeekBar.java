/*
 * Provides a slide-to-unlock bar: a light rounded track spans the full width and a darker rounded
 * part grows from the left edge to the drag position. A drag that starts on the darker part moves
 * its edge by the finger's horizontal distance. Reaching the right end with a listener set snaps
 * back and calls unlock. When not touched, onDraw moves the edge 1 pixel left per frame back to
 * one fifth of the width and keeps requesting redraws.
 */
package com.tornerio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class MySeekBar extends View{
	private final String TAG = "MySeekBar";
	
	private Paint paint1;
	private Paint paint2;
	
	private int width = 500;
	private int height = 50;
	
	/**
	 * Right edge of the darker part in pixels, kept between minWidth and maxWidth.
	 */
	private float progree;
	private float oldProgree;
	private int roundWidth = 15;
	public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MySeekBar(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Only unlock is called in this class, when a drag reaches maxWidth.
	 */
	private OnSeekBarReturn barReturn;
	public interface OnSeekBarReturn{
		void lock();
		void unlock();
	}
	
	public void setBarReturn(OnSeekBarReturn barReturn){
		this.barReturn = barReturn;
	}
	
	private RectF rectF1;
	private RectF rectF2;
	/**
	 * Both are set in onMeasure: the full width and one fifth of it, e.g. 500 gives 100.
	 */
	private int maxWidth;
	private int minWidth;
	private boolean onTouch = false;
	private float downX;
	
	private void init(){
		paint1 = new Paint();
		paint2 = new Paint();
		
		paint1.setAntiAlias(true);
		paint1.setColor(Color.parseColor("#dddddd"));
		paint1.setStyle(Paint.Style.FILL);
		
		paint2.setAntiAlias(true);
		paint2.setColor(Color.parseColor("#cccccc"));
		paint2.setStyle(Paint.Style.FILL);
		
		rectF1 = new RectF();
		rectF2 = new RectF();
	}
	
	/**
	 * UNSPECIFIED keeps the default, while AT_MOST and EXACTLY both take the parent's size. The
	 * width field is passed as the default, so an unspecified pass reuses the last measured width.
	 */
	private int getMySize(int defaultSize, int measureSpec){
		int mySize = defaultSize;

		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);

		switch (mode) {
		case MeasureSpec.UNSPECIFIED: {
			mySize = defaultSize;
			break;
		}
		case MeasureSpec.AT_MOST: {
			mySize = size;
			break;
		}
		case MeasureSpec.EXACTLY: {
			mySize = size;
			break;
		}
		}
		return mySize;
	}
	
	/**
	 * Every measure pass also resets progree to minWidth, cancelling any progress made by
	 * dragging.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		width = getMySize(width, widthMeasureSpec);
		height = getMySize(height, heightMeasureSpec);
		
		Log.e(TAG, "width:"+width+"; height:"+height);
		
		minWidth = width /5;
		maxWidth = width;
		progree = minWidth;
		
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.drawColor(Color.parseColor("#00000000")); 
		
		rectF1.left = 0;
		rectF1.top = 0;
		rectF1.right = maxWidth;
		rectF1.bottom = height;
		
		canvas.drawRoundRect(rectF1, roundWidth, roundWidth, paint1);
		
		rectF2.left = 0;
		rectF2.top = 0;
		rectF2.right = progree;
		rectF2.bottom = height;
		canvas.drawRoundRect(rectF2, roundWidth, roundWidth, paint2);
		// While untouched, each frame moves the edge 1 pixel left and schedules another frame, so
		// the view keeps redrawing even after resting at minWidth.
		if (!onTouch) {
			progree -= 1;
			if (progree < minWidth) {
				progree = minWidth;
			}
			invalidate();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:{
				// A drag starts only when the finger lands on the darker part; downX and
				// oldProgree anchor the later relative moves.
				if (event.getX() <= progree) {
					onTouch = true;
					downX = event.getX();
					oldProgree = progree;
				}
				break;
			}
			case MotionEvent.ACTION_UP:{
				onTouch = false;
				invalidate();
				break;
			}
				
			case MotionEvent.ACTION_MOVE:{
				// Progress follows the finger's offset from the down point, e.g. down at 80 with
				// progree 100 and a move to 130 gives 150.
				progree = oldProgree + (event.getX() - downX);
				
				// Without a listener the edge stays pinned at maxWidth; with one it snaps back to
				// minWidth before unlock runs.
				if (progree >= maxWidth) {
					progree = maxWidth;
					if (barReturn!=null) {
						progree = minWidth;
						barReturn.unlock();
					}
				}				
				if (progree < minWidth) {
					progree = minWidth;
				}
				
				invalidate();
				break;
			}
				
			default:
				break;
		}
		// Returning true for every event keeps MOVE and UP events coming to this view.
		return true;
	}
	
}
