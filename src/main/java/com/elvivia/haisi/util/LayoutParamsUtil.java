package com.elvivia.haisi.util;

import android.content.Context;
import android.media.MediaFormat;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvivia.haisi.contants.Constants;

public class LayoutParamsUtil {

	/**
	 * Sizes the video frame to the largest size that fits the screen with the stream's aspect
	 * (Constants.Media_Format), e.g. a 1920x1200 screen with a 16:9 stream gives 1920x1080. The
	 * frame's own params are changed and returned for setLayoutParams.
	 */
	public static ViewGroup.LayoutParams setSDLWindowSize(Context context, FrameLayout frameLayout) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		int videoWidth = Constants.Media_Format.getInteger(MediaFormat.KEY_WIDTH);
		int videoHeight = Constants.Media_Format.getInteger(MediaFormat.KEY_HEIGHT);
		int width = screenWidth;
		int height = screenWidth * videoHeight / videoWidth;
		if (height > screenHeight) {
			height = screenHeight;
			width = screenHeight * videoWidth / videoHeight;
		}
		ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
		params.width = width;
		params.height = height;
		return params;
	}
}
