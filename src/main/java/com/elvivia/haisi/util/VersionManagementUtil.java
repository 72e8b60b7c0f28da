package com.elvivia.haisi.util;

public class VersionManagementUtil {

	/**
	 * Compares dotted versions number by number, a missing part counting as 0: 1 when version1 is
	 * newer than version2, 0 when equal, -1 when older. "0.7.15" is newer than "0.7.9".
	 */
	public static int VersionComparison(String version1, String version2) {
		String[] a = version1.trim().split("\\.");
		String[] b = version2.trim().split("\\.");
		int length = Math.max(a.length, b.length);
		for (int i = 0; i < length; i++) {
			int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
			int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
			if (x > y) {
				return 1;
			} else if (x < y) {
				return -1;
			}
		}
		return 0;
	}
}
