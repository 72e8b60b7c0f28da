package com.elvivia.haisi.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class StringUtil {

	/**
	 * The platform reports an SSID wrapped in double quotes, e.g. "\"FPV\"" becomes "FPV"; a name
	 * without quotes is returned as it is.
	 */
	public static String getSSID(String ssid) {
		if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/**
	 * versionName of this app's package, or "" when it cannot be read.
	 */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
