/*
 * Tracks whether the left throttle joystick is held: a press clears leftControlIsUp, and a release
 * sets accelerator back to 128, sends a fly command with it, marks the stick as up and notifies
 * H264Activity. It returns false, so the view's own touch handling still runs.
 */
package com.tornerio.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.control.FlyController;
import com.elvivia.haisi.app.H264Activity;

public class JoyUpDownTouchListener implements View.OnTouchListener {
    private H264Activity h264Activity;

    public JoyUpDownTouchListener(H264Activity h264Activity) {
        this.h264Activity = h264Activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                h264Activity.leftControlIsUp = false;
                break;
            case MotionEvent.ACTION_UP:
                ((H264Activity) h264Activity).accelerator = 128;
                FlyController.sendFlyCommand();
                // JoystickUpDownMoveListener reads this flag and forces accelerator to 128 on any
                // later move callback.
                h264Activity.leftControlIsUp = true;
                H264Activity.joyControlHasUp();
                break;
        }
        return false;
    }
}
