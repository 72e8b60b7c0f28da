/*
 * Persists app settings as key-value pairs in one private SharedPreferences file named
 * "cachevalue" (mode 0), with a setter and getter per setting plus a generic boolean pair. Every
 * method calls getSharedPreferences again, and every setter writes with commit, which blocks the
 * calling thread until the change is on disk; the returned success flag is ignored. Getters supply
 * a per-key default when nothing has been stored, so an unset setting reads as that default rather
 * than failing.
 */
package com.elvivia.haisi.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
	/**
	 * Only the string values matter for storage; an entry written through a literal key such as
	 * "share_path" lands in the same slot as the constant holding that value.
	 */
	private static final String WIFI_SSID = "wifi_ssid";
	private static final String WIFI_PASSWORD = "wifi_password";
	private static final String SHARE_PATH = "share_path";
	private static final String PICTURE_SHARE_PATH = "picture_share_path";
	private static final String WIFI_TYPE = "wifi_type";
	private static final String AILERON = "aileron";
	private static final String LIFTING = "lifting";
	private static final String FULL_SCREEN = "full_screen";
	private static final String DECLINATION = "declination";
	private static final String CALIBRATION_STATUS = "calibration_status";
	private static final String ACC_CALIBRATION_STATUS = "acc_calibration_status";
	/**
	 * Any key can be used here, so it shares one namespace with the named settings below; storing
	 * a boolean under a key that a typed getter reads as int makes that getter throw
	 * ClassCastException.
	 */
	public static void setBoolean(Context context,String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
		sp.edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context,String key) {
		SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
		// Returns false for a key that was never stored.
		return sp.getBoolean(key, false);
	}

	public static void setSSID(Context context,String ssid) {
		SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
		// getSSID returns an empty string until a value is stored.
		sp.edit().putString(WIFI_SSID, ssid).commit();
	}

	public static String getSSID(Context context) {  
		SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
		return sp.getString(WIFI_SSID, "");
	}

	public static void setWifiPassword(Context context,String wifipassword) {
		SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
		// Kept under its own key; an empty string comes back when unset.
		sp.edit().putString(WIFI_PASSWORD, wifipassword).commit();
	}

	public static String getWifiPassword(Context context) {  
		SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
		return sp.getString(WIFI_PASSWORD, "");
	}

	public static void setAileron(Context context,int Type) {
		SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
		sp.edit().putInt(AILERON, Type).commit();
	}

	public static int getAileron(Context context) {
		SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
		// An unstored value reads as 64, the same default getLifting uses.
		return sp.getInt(AILERON, 64);
	}

	public static void setLifting(Context context,int Type) {
		SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
		sp.edit().putInt(LIFTING, Type).commit();
	}

	public static int getLifting(Context context) {
		SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
		return sp.getInt(LIFTING, 64);
	}
	public static void setSharePath(Context context,String Sharepath) {
		SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
		// Writes the same entry that the SHARE_PATH constant names.
		sp.edit().putString("share_path", Sharepath).commit();
	}

	public static String getSharePath(Context context) {  
		SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
		return sp.getString("share_path", "");
	}
    public static void setPictureSharePath(Context context,String pictureSharepath) {
        SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
        // Stored under "pictureSharepath"; getpictureSharepath reads the same literal, and an
        // unset value reads as an empty string.
        sp.edit().putString("pictureSharepath", pictureSharepath).commit();
    }

    public static String getpictureSharepath(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
        return sp.getString("pictureSharepath", "");
    }
    public static void SetTextTitle(Context context,String TextTitle) {
        SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
        sp.edit().putString("TextTitle", TextTitle).commit();
    }

    public static String getTextTitle(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
        // Returns an empty string until a title is stored.
        return sp.getString("TextTitle", "");
    }
    public static void SetSharestate(Context context,int Sharestate) {
        SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
        sp.edit().putInt("Sharestate", Sharestate).commit();
    }

    public static int getSharestate(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
        // Defaults to 2 when no share state has been saved.
        return sp.getInt("Sharestate",2);
    }
    public static void setFullScreen(Context context,int Sharestate) {
        SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
        // The value is stored under "FullScreen"; getFullScreen returns 0 until it is set.
        sp.edit().putInt("FullScreen", Sharestate).commit();
    }

    public static int getFullScreen(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
        return sp.getInt("FullScreen",0);
    }
    public static void setIndoor(Context context,int Sharestate) {
        SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
        // Indoor and Delay are separate int entries that both read 0 when unset.
        sp.edit().putInt("Indoor", Sharestate).commit();
    }

    public static int getIndoor(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
        return sp.getInt("Indoor",0);
    }
    public static void setDelay(Context context,int Sharestate) {
        SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
        sp.edit().putInt("Delay", Sharestate).commit();
    }

    public static int getDelay(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
        return sp.getInt("Delay",0);
    }
    public static void SetreturnH264Activity(Context context,boolean returnH264Activity) {
        SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
        sp.edit().putBoolean("returnH264Activity", returnH264Activity).commit();
    }
    public static boolean getreturnH264Activity(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
        // Reads false until a value is stored.
        return sp.getBoolean("returnH264Activity",false);
    }

    public static void setDeclination(Context context,int Sharestate) {
        SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
        // Stored under the DECLINATION key; reads 0 when unset.
        sp.edit().putInt(DECLINATION, Sharestate).commit();
    }

    public static int getDeclination(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
        return sp.getInt(DECLINATION,0);
    }

    public static void Setlistviewheight(Context context,int Sharestate) {
        SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
        sp.edit().putInt("listviewheight", Sharestate).commit();
    }

    public static int getlistviewheight(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
        // Defaults to 100 when no height has been saved.
        return sp.getInt("listviewheight",100);
    }

    //罗盘校准状态
    public static void setCalibrationStatus(Context context,int calibrationStatus) {
        SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
        // Stored as an int that reads back 0 until one is written.
        sp.edit().putInt(CALIBRATION_STATUS, calibrationStatus).commit();
    }

    public static int getCalibrationStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
        return sp.getInt(CALIBRATION_STATUS,0);
    }

    //加速度计校准状态
    public static void setAccCalibrationStatus(Context context,int calibrationStatus) {
        SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
        // Uses its own key, so it is independent of the compass status above; unset reads 0.
        sp.edit().putInt(ACC_CALIBRATION_STATUS, calibrationStatus).commit();
    }

    public static int getAccCalibrationStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
        return sp.getInt(ACC_CALIBRATION_STATUS,0);
    }

    public static void setNotHead(Context context,boolean nothead) {
        SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
        sp.edit().putBoolean("NotHead",nothead).commit();
    }

    public static boolean getNotHead(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
        // Unlike the other booleans here, an unset value reads as true.
        return sp.getBoolean("NotHead",true);
    }

    public static void setOnSelf(Context context,boolean onself) {
        SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
        sp.edit().putBoolean("OnSelf",onself).commit();
    }

    public static boolean getOnSelf(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cachevalue", 0);
        // Also defaults to true when never stored.
        return sp.getBoolean("OnSelf",true);
    }



}
