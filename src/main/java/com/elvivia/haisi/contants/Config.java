package com.elvivia.haisi.contants;

public class Config {

	/**
	 * Commands of the camera's TCP link; the ordinal is the number sent as "CMD" and read back
	 * from a reply's "CMD".
	 */
	public enum SEQ_CMD {
		CMD_REQ_FACTORY_RESTORE_SET, // 恢复默认设置
		CMD_REQ_NET_SSID, // 修改WiFi名称
		CMD_REQ_NET_PASSWORD // 修改WiFi密码
	}
}
