/*
 * Counts recording seconds in a pool task and writes the running total into a TextView until
 * stop() is called. When started with isCircle it first turns on circle mode through
 * FlyController. The task waits on the TimeThread class object, which stop() notifies.
 */
package com.tornerio.core;

import android.widget.ImageView;
import android.widget.TextView;

import com.control.FlyController;
import com.elvivia.haisi.app.H264Activity;

public class RecordThread {

	private TextView tv_record_time;
	private H264Activity h264Activity;
	private ImageView iv_red_circle;
	private boolean isCircle = false;
	private boolean stop = false;

	public void stop() {
		stop = true;
		// notifyAll wakes the timer at once rather than after up to a second. Because the monitor
		// is the class object, it wakes every waiting TimeThread, whichever RecordThread started
		// it.
		synchronized (RecordThread.TimeThread.class) {
			RecordThread.TimeThread.class.notifyAll();
		}
	}

	public RecordThread(H264Activity h264Activity, TextView tv_record_time, boolean isCircle) {
		this.h264Activity = h264Activity;
		this.tv_record_time = tv_record_time;
		this.isCircle = isCircle;
	}

	public void start() {
		if (isCircle) {
			FlyController.openCicle(true);
		}
		TimeThread timeThread = new TimeThread(tv_record_time);

		H264Activity.threadPool.submit(timeThread);
	}

	private class TimeThread extends Thread {

		private TextView tv_record_time;

		public TimeThread(TextView tv_record_time) {
			this.tv_record_time = tv_record_time;
		}

		@Override
		public void run() {
			int time = 0;
			do {
				try {
					synchronized (RecordThread.TimeThread.class) {
						RecordThread.TimeThread.class.wait(1000);
					}
					// After stop() wakes the task, the count still rises by one and is shown
					// before the loop reads stop and ends.
					time++;
					h264Activity.updateTextView(tv_record_time, time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (!stop);
		}
	}

}
