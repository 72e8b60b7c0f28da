package com.tornerio.utils;

import android.content.Context;

public class DensityUtil {

	/**
	 * dp to pixels for this screen, rounded, e.g. 5 dp at density 2.0 gives 10 px.
	 */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
