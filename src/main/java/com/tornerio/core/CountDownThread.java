/*
 * Runs a once-per-second countdown on the activity's shared thread pool. It shows the remaining
 * count in a TextView and calls an EndHandler at zero, unless stop() came first. On each tick it
 * may post message 0x76 to the given Handler and resend the brightness setting before it sleeps.
 */
package com.tornerio.core;

import android.os.Handler;
import android.widget.TextView;

import com.elvivia.haisi.app.H264Activity;

public class CountDownThread {

	private H264Activity h264Activity;
	private int count = 0;
	private Handler handler;
	private TextView textView;
	private EndHandler endHandler;
	private boolean stop = false;

	public void stop() {
		stop = true;
		h264Activity.setViewVisible(textView, false);
	}

	public CountDownThread(H264Activity h264Activity, TextView textView, int count, Handler handler) {
		super();
		this.h264Activity = h264Activity;
		this.textView = textView;
		this.count = count;
		this.handler = handler;
	}

	public void start(EndHandler endHandler) {
		SecondThread secondThread = new SecondThread();
		H264Activity.threadPool.submit(secondThread);
		this.endHandler = endHandler;
		stop = false;
	}

	private class SecondThread extends Thread {
		@Override
		public void run() {
			while (true) {
				if (count < 4) {
					handler.sendEmptyMessage(0x76);
				}
				if (h264Activity.bright != 0) {
					H264Activity._fpv.setLight(0, 3, h264Activity.bright, h264Activity.brightFlay, null);
				}
				try {
					synchronized (this) {
						sleep(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (stop)
					break;
				// Starting from 3, the text shows 2, 1 and 0 on the first three ticks, and the end
				// handler runs on the fourth, about four seconds in. stop is read only after the
				// sleep, so stopping can take up to a second.
				if (count == 0) {
					if (endHandler != null) {
						endHandler.process();
					}
					break;
				} else {
					count--;
				}
				h264Activity.updateTextView(textView, count);

			}
		}

	}

	public interface EndHandler {
		public void process();
	}

}
