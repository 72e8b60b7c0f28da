/*
 * Calls finish right after the superclass setup; the only state is the static iswechatshare flag,
 * which other screens read and reset.
 */
package com.elvivia.haisi.wxapi;

import android.app.Activity;
import android.os.Bundle;

/**
 * 微信回调界面：没有要显示的内容，打开后即关闭
 */
public class WXEntryActivity extends Activity {

	/**
	 * H264Activity回到前台时读取：为true时刷新分享界面并复位
	 */
	public static boolean iswechatshare = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
