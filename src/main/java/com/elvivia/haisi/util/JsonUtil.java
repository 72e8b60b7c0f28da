package com.elvivia.haisi.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one command for TcpService.sendTCP: {"CMD":cmd,"PARAM":param}. Replies come back with
 * the same "CMD" key (and "RESULT"), reports with "REPORT" and "PARAM".
 */
public class JsonUtil {
	public static final String CMD = "CMD";
	public static final String PARAM = "PARAM";

	public static String creatJson(int cmd, int param) {
		return creatJson(cmd, (Object) param);
	}

	public static String creatJson(int cmd, String param) {
		return creatJson(cmd, (Object) param);
	}

	private static String creatJson(int cmd, Object param) {
		JSONObject json = new JSONObject();
		try {
			json.put(CMD, cmd);
			json.put(PARAM, param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
