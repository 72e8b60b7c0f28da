/*
 * Lays out a two-axis stick and a one-axis throttle stick without a window and sends them
 * synthetic touches. It checks the values their listeners report, using touches far outside each
 * view to reach the ends of the range. Both listeners write into the shared last array, so each
 * assertion reads what the most recent event reported.
 */
package com.elvivia.haisi.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JoystickViewTest {

	private final float[] last = new float[2];

	private static void touch(android.view.View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same, and the event is recycled only after dispatch has
		// finished with it.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A drag to an edge reports that end of the range (right and up are the large ends); release reports the centre. */
	@Test
	public void sticksReportRangeEndsAndCentre() {
		JoystickControlView control = new JoystickControlView(RuntimeEnvironment.getApplication());
		// layout alone gives the view its size, putting the centre at 150,150.
		control.layout(0, 0, 300, 300);
		control.setXData(-127, 127);
		control.setYData(-127, 127);
		control.setOnMoveChangeListener(new JoystickControlView.OnMoveChangeListener() {
			@Override
			public void onMoveChange(float x, float y) {
				last[0] = x;
				last[1] = y;
			}
		});
		// x 1000 lies far right and y 150 at the centre, so the report is 127 across and 0 up.
		touch(control, MotionEvent.ACTION_DOWN, 1000, 150);
		assertEquals(127, last[0], 0.01);
		assertEquals(0, last[1], 0.01);
		touch(control, MotionEvent.ACTION_MOVE, 150, -1000);
		assertEquals(0, last[0], 0.01);
		assertEquals(127, last[1], 0.01);
		touch(control, MotionEvent.ACTION_UP, 150, 1000);
		assertEquals(0, last[0], 0.01);
		assertEquals(0, last[1], 0.01);

		JoystickUpDownView upDown = new JoystickUpDownView(RuntimeEnvironment.getApplication());
		upDown.layout(0, 0, 100, 300);
		upDown.setYData(0, 255);
		upDown.setOnUpDownMoveChangeListener(new JoystickUpDownView.OnUpDownMoveChangeListener() {
			@Override
			public void onUpDownMoveChange(float x, float y) {
				last[1] = y;
			}
		});
		// A touch above the view, y -1000, gives the top of the range, 255; one below it, y 1000,
		// gives 0.
		touch(upDown, MotionEvent.ACTION_DOWN, 50, -1000);
		assertEquals(255, last[1], 0.01);
		touch(upDown, MotionEvent.ACTION_MOVE, 50, 1000);
		assertEquals(0, last[1], 0.01);
		// Released, the throttle stick reports the neutral 128 the flight code rests at.
		touch(upDown, MotionEvent.ACTION_UP, 50, 1000);
		assertEquals(128, last[1], 0.01);
	}
}
