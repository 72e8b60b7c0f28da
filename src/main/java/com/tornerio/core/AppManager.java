/*
 * Holds app-wide paths in static fields that initializeApp fills from an Activity. Every field
 * stays null until then, so callers must run it first. initCacheDir uses the external cache
 * directory when external storage is mounted or is not removable, and the internal cache
 * otherwise. It then derives the other paths from that root.
 */
package com.tornerio.core;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.tornerio.utils.LogUtil;

import java.io.File;

public class AppManager {
	public static String cacheDir = null;
	public static String packageName = null;
	public static String apkPath = null;
	public static String notification = null;
	public static String settingInfoPath = null;
	public static String appInfoPath = null;

	/**
	 * 初始化基础信息
	 * 
	 * @param context
	 */
	public static void initializeApp(Activity context) {
		packageName = context.getPackageName();
		AppManager.initCacheDir(context);
		LogUtil.LogI("缓存目录为:" + cacheDir);
	}

	/**
	 * 初始化缓存目录
	 * 
	 * @param context
	 */
	private static void initCacheDir(Context context) {
		String cacheRoot;
		// 如果存在SD卡则将缓存写入到SD卡,否则写入到手机内存
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
			LogUtil.LogI("context.getExternalCacheDir():" + context.getExternalCacheDir());
			cacheRoot = context.getExternalCacheDir().getPath();
		} else {
			cacheRoot = context.getCacheDir().getPath();
		}
		cacheDir = cacheRoot;
		apkPath = cacheDir + "/temp";
		// With a root of R, the paths become R/temp, R/setting and R/appInfo.
		settingInfoPath = cacheRoot + File.separator + "setting";
		appInfoPath = cacheRoot + File.separator + "appInfo";
	}
}
