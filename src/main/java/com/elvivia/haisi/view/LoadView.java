/*
 * Draws a loading figure on a white background: two bodies, each a trapezium over a rounded
 * rectangle, each holding a 270-degree ring that turns. Every shape is placed at fractions of the
 * stored width and height, and this geometry is built once, in the first onDraw. Once a
 * UPDATA_VIEW message reaches the handler, each message advances startAngle, invalidates so onDraw
 * repaints both arcs, and posts the next one speed milliseconds later. onDetachedFromWindow drops
 * the pending message, which ends the loop.
 */
package com.elvivia.haisi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.elvivia.haisi.R;
import com.elvivia.haisi.util.Log;

public class LoadView extends View {
	private static final String TAG = "LoadView";
	private static final int UPDATA_VIEW = 0;//更新视图
	
	/**
	 * Pixel size written by onMeasure and onSizeChanged; onDraw reads it only on its first call.
	 */
	private int width;
	private int height;
	/**
	 * 画笔
	 */
	private Paint bgPaint;
	private Paint leftPaint;
	private Paint rightPaint;
	private Paint leftArcPaint;
	private Paint rightArcPaint;
	/**
	 * 背景矩形，左右键体，的RecF
	 */
	private RectF bgRecF,leftRecF,rightRecF;
	/**
	 * 画梯形的路径
	 */
	private Path leftPath,rightPath;
	/**
	 * 画弧形的准备
	 */
	private float lcx,lcy,lRadius;
	private float rcx,rcy,rRadius;
	/**
	 * Inner circles, painted in the background colour over each arc, hollow the pie wedge into a
	 * ring.
	 */
	private float mlcx,mlcy,mlRadius;
	private float mrcx,mrcy,mrRadius;
	
	private RectF leftOval,rightOval;
	private static int trapeziumRound = 5;
	private static int rectRound = 20;
	/**
	 * Frame delay in milliseconds; size is the degrees added per frame.
	 */
	private static int speed = 100;
	private static int size = 20;
	private int startAngle = 0;
	/**
	 * Fixed arc length, leaving a 90-degree gap that makes the turning visible.
	 */
	private int sweepAngle = 270;
	
	/**
	 * Stays false after the first draw, so a later size change does not move the shapes.
	 */
	private boolean isFirst = true;
	private boolean isTag = true;
	
	
	/**
	 * 处理控件刷新的handler
	 */
	private Handler myHander = new Handler(){
		// Built with the no-argument constructor, so it runs on the looper of the thread that
		// creates the view.
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "handleMessage");
			switch(msg.what){
			case UPDATA_VIEW:
				// From 0 the angle goes 20, 40 … 360. The next step gives 380, which is over 361,
				// so it resets to 20. Each frame therefore turns the arc by 20 degrees, since 360
				// and 0 are the same position.
				startAngle += size;
				if(startAngle>361){
					startAngle = size;
				}
				invalidate();
				myHander.sendEmptyMessageDelayed(UPDATA_VIEW, speed);
				break;
			}
		};
	};
	
    public LoadView(Context context) {
        super(context);
        init();
    }
    
    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public LoadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	Log.d(TAG, "onDetachedFromWindow");
    	// Removing the queued frame stops the self-posting loop once the view leaves its window.
    	myHander.removeMessages(UPDATA_VIEW);
    	
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	width = getWidth();
    	height = getHeight();
    }
    
    /**
     * 初始化参数
     */
    public void init(){
        bgPaint = new Paint();
        bgPaint.setColor(getResources().getColor(android.R.color.white));
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        
        leftPaint = new Paint();
        leftPaint.setColor(getResources().getColor(R.color.load_left));
        leftPaint.setStyle(Paint.Style.FILL);
        leftPaint.setAntiAlias(true);
        
        rightPaint = new Paint();
        rightPaint.setColor(getResources().getColor(android.R.color.black));
        rightPaint.setStyle(Paint.Style.FILL);
        rightPaint.setAntiAlias(true);
        
        // Each arc takes the other colour of its body: a black arc on the load_left body and a
        // load_left arc on the black body.
        leftArcPaint = new Paint();
        leftArcPaint.setColor(getResources().getColor(android.R.color.black));
        leftArcPaint.setStyle(Paint.Style.FILL);
        leftArcPaint.setAntiAlias(true);
        
        rightArcPaint = new Paint();
        rightArcPaint.setColor(getResources().getColor(R.color.load_left));
        rightArcPaint.setStyle(Paint.Style.FILL);
        rightArcPaint.setAntiAlias(true);
        
        
        leftRecF = new RectF();
        rightRecF = new RectF();
        bgRecF = new RectF();
        
        leftPath = new Path();
        rightPath = new Path();
    }
    
    /**
     * 绘制控件，startAngle变化时呈现动画
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        Log.d(TAG, "paint");
        if(isFirst){
        	isFirst = false;
        	//完成控件的初始化设置
        	
        	//完成背景的设置
        	bgRecF.left = 0;
        	bgRecF.top = 0;
        	bgRecF.right = width;
        	bgRecF.bottom = height;
        	
        	// For a 200 by 200 view, the left trapezium's top edge runs from x 46 to 66 at y 54.
        	// Its bottom edge runs from 42 to 70 at y 72, overlapping the rectangle that starts at
        	// y 70.
        	leftPath.moveTo(width*0.23f, height*0.27f);
        	leftPath.lineTo(width*0.33f, height*0.27f);
        	leftPath.lineTo(width*0.35f, height*0.36f);
        	leftPath.lineTo(width*0.21f, height*0.36f);
        	leftPath.close();
        	
        	leftRecF.left = width*0.12f;
        	leftRecF.top = height*0.35f;
        	leftRecF.right = width*0.44f;
        	leftRecF.bottom = height*0.73f;
        	
        	
        	rightPath.moveTo(width*0.67f, height*0.27f);
        	rightPath.lineTo(width*0.77f, height*0.27f);
        	rightPath.lineTo(width*0.79f, height*0.36f);
        	rightPath.lineTo(width*0.65f, height*0.36f);
        	rightPath.close();
        	
        	rightRecF.left = width*0.56f;
        	rightRecF.top = height*0.35f;
        	rightRecF.right = width*0.88f;
        	rightRecF.bottom = height*0.73f;
        	
        	// White outer circles of radius 0.13 times the height clear a disc in each rectangle.
        	// For 200 by 200, the left one is centred at (56, 108) with radius 26.
        	lcx = width*0.28f;
        	lcy = height*0.54f;
        	lRadius = height*0.13f;
        	
        	rcx = width*0.72f;
        	rcy = height*0.54f;
        	rRadius = height*0.13f;
        	
        	// For 200 by 200, the left oval spans x 36 to 76 and y 88 to 128: a circle of radius
        	// 20 around (56, 108). The arc is drawn as a filled wedge, and the inner circle of
        	// radius 10 is painted after it. That leaves a ring between radii 10 and 20, so the
        	// arc must be drawn before the inner circle.
        	leftOval = new RectF(width*0.28f-height*0.1f,height*0.44f,width*0.28f+height*0.1f,height*0.64f);
        	mlcx = width*0.28f; mlcy = height*0.54f; mlRadius = height*0.05f;
        	rightOval = new RectF(width*0.72f-height*0.1f,height*0.44f,width*0.72f+height*0.1f,height*0.64f);
        	mrcx = width*0.72f; mrcy = height*0.54f; mrRadius = height*0.05f;
        	
        }
        
        //draw the background.
        canvas.drawRect(bgRecF, bgPaint);
        
        //draw the left trapezium.
        canvas.drawPath(leftPath, leftPaint);
        //draw the left rect.
        canvas.drawRoundRect(leftRecF, rectRound, rectRound, leftPaint);
        //draw the right trapezium.
        canvas.drawPath(rightPath, rightPaint);
        //draw the right rect.
        canvas.drawRoundRect(rightRecF, rectRound, rectRound, rightPaint);
        
        //draw the out left circle.
        canvas.drawCircle(lcx, lcy, lRadius, bgPaint);
        //draw the out right circle.
        canvas.drawCircle(rcx, rcy, rRadius, bgPaint);
        
        //draw the out left arc.
        canvas.drawArc(leftOval, startAngle, sweepAngle, true, leftArcPaint);
        //draw the inner left circle.
        canvas.drawCircle(mlcx, mlcy, mlRadius, bgPaint);
        
        //draw the out right arc.
        canvas.drawArc(rightOval, startAngle, sweepAngle, true, rightArcPaint);
        //draw the inner right circle.
        canvas.drawCircle(mrcx, mrcy, mrRadius, bgPaint);
    }
    /**
     * 
     * 测量的优化
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            width = measure(widthMeasureSpec);
            height = measure(heightMeasureSpec);
            setMeasuredDimension(width, height);
    }

    /**
     * 其別是当spec模式为EXACTLY时，不用量了就是这个确切值了~~
     * @param measureSpec
     * @return
     */
    private int measure(int measureSpec) {
            int result = 200;
            int specMode = MeasureSpec.getMode(measureSpec);
            int specSize = MeasureSpec.getSize(measureSpec);
            // Falls back to 200 pixels when the parent sets no limit. In both EXACTLY and AT_MOST
            // modes the full spec size is taken.
            if (specMode == MeasureSpec.UNSPECIFIED) {
                    result = 200;
            } else {
                    result = specSize;
            }
            return result;
    }
}
