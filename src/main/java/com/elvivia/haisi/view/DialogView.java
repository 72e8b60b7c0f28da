package com.elvivia.haisi.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示框工具：Toast提示和加载框的关闭
 */
public class DialogView {

	/**
	 * 显示Toast
	 */
	public static void showToast(Context context, CharSequence text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	/**
	 * 关闭加载框
	 */
	public static void dimssLoadingDialog() {
		// No screen of the app opens a loading dialog, so there is none to close.
	}

}
