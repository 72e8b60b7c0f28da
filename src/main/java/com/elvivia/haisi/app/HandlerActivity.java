/*
 * Base activity that exposes the most recently created instance as a static Context and tracks
 * whether it is paused. onCreate stores this in mSingleton, and onDestroy of any instance clears
 * it. As a result, getContext returns null before the first onCreate and after any destroy, even
 * while another instance is still live.
 */
package com.elvivia.haisi.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 封装Activity基类
 * 
 * 
 */
public abstract class HandlerActivity extends Activity {
	protected static HandlerActivity mSingleton;

	private boolean isPause = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSingleton = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPause = false;
	};

	@Override
	protected void onPause()
	{
		super.onPause();
		isPause = true;
	};

	public boolean isPause() {
		return isPause;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSingleton = this;
	}

	public static Context getContext() {
		return mSingleton;
	}

	/**
	 * 当前窗口是否被Landscape(水平)显示
	 */
	public boolean isLandscape() {
		return getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE;
	}
}
