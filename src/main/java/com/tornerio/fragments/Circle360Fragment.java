/*
 * Shows a recording indicator dialog placed from the "left", "bottom", "right" and "height"
 * arguments. It has a blinking red dot and a seconds counter. onCreateView reads the arguments,
 * finds the views, positions them and starts two pool tasks. Both tasks loop until stopRecord sets
 * the shared stop flag.
 */
package com.tornerio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornerio.utils.ControlerUtil;
import com.tornerio.utils.DensityUtil;
import com.tornerio.utils.LogUtil;
import com.elvivia.haisi.R;
import com.elvivia.haisi.app.H264Activity;

public class Circle360Fragment extends DialogFragment {
	private View root;
	private TextView tv_record_time;
	private int left = 0;
	private int bottom = 0;
	private int right = 0;
	private boolean stop = false;
	private H264Activity h264Activity;
	private ImageView iv_red_circle;
	private LinearLayout ll_root;
	private LinearLayout ll_stop_record;
	private int height = 0;
	public static boolean exit = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.record_red, container, false);
		Bundle bundle = getArguments();
		// getArguments must return a bundle, or this line throws; a missing key reads as 0.
		left = bundle.getInt("left");
		bottom = bundle.getInt("bottom");
		right = bundle.getInt("right");
		height = bundle.getInt("height");
		init();
		setListener();
		h264Activity = (H264Activity) getActivity();
		setPosition(getActivity(), left, bottom, right, height);
		startRecordThread();
		return root;
	}

	private void init() {
		iv_red_circle = (ImageView) root.findViewById(R.id.iv_red_circle);
		tv_record_time = (TextView) root.findViewById(R.id.tv_record_time);

		ll_stop_record = (LinearLayout) root.findViewById(R.id.ll_stop_record);
		ll_root = (LinearLayout) root.findViewById(R.id.ll_root);

	}

	/**
	 * Centres a box twice as wide as the left-to-right span over that span, making it a quarter
	 * taller than height. It then centres a 40dp square stop button horizontally within that
	 * width.
	 */
	public void setPosition(Context context, int left, int bottom, int right, int height) {
		LogUtil.LogI("Activity:" + getActivity());
		// With left 100, right 200 and height 80, newleft is 100 - 50 = 50. The box is then 200
		// wide and 80/4 + 80 = 100 tall.
		int newleft = left - (right - left) / 2;
		LogUtil.LogI("left:" + left + " bottom:" + bottom + "  right:" + right);

		ControlerUtil.setControlerSizeAndPosition(ll_root, newleft, bottom, (right - left) * 2, height / 4 + height);
		int top = bottom + height / 4 + height;
		top += DensityUtil.dp2px(context, 5);
		int left1 = newleft;
		// Offset that centres the 40dp button in the doubled width, for example (200 - 40dp) / 2,
		// which is added to newleft.
		int left2 = (((right - left) * 2) - DensityUtil.dp2px(context, 40)) / 2;
		int right1 = DensityUtil.dp2px(context, 40);
		int bottom22 = DensityUtil.dp2px(context, 40);
		ControlerUtil.setControlerSizeAndPosition(ll_stop_record, left1 + left2, DensityUtil.dp2px(context, 5), right1, bottom22);

	}

	private void setListener() {
	}

	public void stopRecord() {
		stop = true;
	}

	private void startRecordThread() {
		RedCircleThread redThread = new RedCircleThread(iv_red_circle);
		TimeThread timeThread = new TimeThread(tv_record_time);
		H264Activity.threadPool.submit(redThread);
		H264Activity.threadPool.submit(timeThread);
	}

	/**
	 * stop is read only after each wait and update, so after stopRecord the counter may advance
	 * once more, up to a second later.
	 */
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
					synchronized (this) {
						// Used only as a one-second timer; nothing in this class notifies this
						// monitor.
						wait(1000);
					}
					time++;
					h264Activity.updateTextView(tv_record_time, time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (!stop);
		}
	}

	private class RedCircleThread extends Thread {

		private ImageView imageView;

		public RedCircleThread(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void run() {
			boolean visibleFlag = true;
			do {
				try {
					synchronized (this) {
						wait(800);
					}
					h264Activity.setViewVisible(imageView, visibleFlag);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupted wait skips both the visibility change and the toggle, so the
					// same state is tried again on the next pass.
					continue;
				}
				if (visibleFlag) {
					visibleFlag = false;
				} else {
					visibleFlag = true;
				}
			} while (!stop);
		}
	}
}
