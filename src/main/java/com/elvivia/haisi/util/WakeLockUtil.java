package com.elvivia.haisi.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen bright while a video screen is shown. One lock for the app: acquire takes it
 * only when it is not held, release lets it go.
 */
public class WakeLockUtil {
	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "haisi:screen");
			wakeLock.acquire();
		}
	}

	public static void release() {
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
			wakeLock = null;
		}
	}
}
