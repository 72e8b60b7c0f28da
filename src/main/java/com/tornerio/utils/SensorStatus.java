/*
 * Maps sensor status codes 0 to 4 to labels: normal, abnormal, self-test, awaiting calibration,
 * calibrating. Any other code returns an empty string.
 */
package com.tornerio.utils;

public class SensorStatus {
	public static String getSensorStatus(int num) {
		String message = "";
		switch (num) {
		case 0:
			message = "正常";
			break;
		case 1:
			message = "异常";
			break;
		case 2:
			message = "自检";
			break;
		case 3:
			message = "待校准";
			break;
		case 4:
			message = "校准中";
			break;
		}
		return message;
	}
}
