package com.tornerio.utils;

public class ConverterUtil {

	/**
	 * Bytes as upper-case hex pairs, e.g. {0x0A, (byte) 0xFF} gives "0AFF".
	 */
	public static String bytes2Hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}
}
