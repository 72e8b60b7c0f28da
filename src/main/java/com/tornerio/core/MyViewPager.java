package com.tornerio.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off; while off, touches are left to the pages.
 */
public class MyViewPager extends ViewPager {
	private boolean isScrollble = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollble(boolean isScrollble) {
		this.isScrollble = isScrollble;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isScrollble && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isScrollble && super.onTouchEvent(ev);
	}
}
