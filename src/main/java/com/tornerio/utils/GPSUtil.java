/*
 * Checks whether the GPS location provider is enabled and opens the system location settings
 * screen. openGPS starts that screen for a result with request code OPEN_GPS, so the calling
 * activity can recognise the return and check again with isOPen.
 */
package com.tornerio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * GPS开关
 *
 */
public class GPSUtil {
    /**
     * Request code passed to startActivityForResult. onActivityResult receives it back to match
     * this request.
     */
    public static final int OPEN_GPS = 0X108;

    /**
     * 检查地理位置
     *
     * @param context
     * @return 是否已经开启
     */
    public static final boolean isOPen(final Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider, not network-based location.
        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        LogUtil.LogI("gps:" + gps);
        return gps;
    }

    /**
     * 打开地理位置
     *
     * @param activity
     */
    public static void openGPS(final Activity activity) {
        Intent gpsIntent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(gpsIntent, OPEN_GPS);
    }
}
