/*
 * Tracks whether the right joystick is held: a press clears rightControlIsUp, and a release zeroes
 * flaps and elevator, sends a fly command with them, marks the stick as up and notifies
 * H264Activity. Returning false lets the view's own onTouchEvent handle the event as well.
 */
package com.tornerio.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.control.FlyController;
import com.elvivia.haisi.app.H264Activity;

public class JoyControlTouchListener implements View.OnTouchListener {
    private H264Activity h264Activity;

    public JoyControlTouchListener(H264Activity h264Activity) {
        this.h264Activity = h264Activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                h264Activity.rightControlIsUp = false;
                break;
            case MotionEvent.ACTION_UP:
                ((H264Activity) h264Activity).flaps = 0;
                ((H264Activity) h264Activity).elevator = 0;
                // The zeroed values must be set before this send, so the command that goes out on
                // release carries a centered stick.
                FlyController.sendFlyCommand();
                h264Activity.rightControlIsUp = true;
                H264Activity.joyControlHasUp();
                break;
        }
        return false;
    }
}
