/*
 * Relays a ping result to H264Activity's static handler as message 83 on success or 84 on failure.
 */
package com.elvivia.haisi.app;

import com.tornerio.utils.NetUtil;

class H264PingResultListener implements NetUtil.PingResult {
	final H264Activity activity;
	H264PingResultListener(H264Activity activity) {
		this.activity = activity;
	}
	@Override
	public void process(boolean value) {
		H264Activity.tachHandler.sendEmptyMessage(value ? 83 : 84);
	}
	
};
