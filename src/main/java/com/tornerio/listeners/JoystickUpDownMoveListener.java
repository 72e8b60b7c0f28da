/*
 * Maps the vertical position of the left joystick to the throttle: y is truncated to an int,
 * stored in accelerator and sent with a fly command; x is only logged. While leftControlIsUp is
 * set, the value is replaced with 128 before sending.
 */
package com.tornerio.listeners;

import com.control.FlyController;
import com.tornerio.utils.LogUtil;
import com.elvivia.haisi.app.H264Activity;
import com.elvivia.haisi.view.JoystickUpDownView;

/**
 * 长按摇杆移动方向监听器
 */
public class JoystickUpDownMoveListener implements JoystickUpDownView.OnUpDownMoveChangeListener {
    private H264Activity h264Activity;

    public JoystickUpDownMoveListener(H264Activity h264Activity) {
        this.h264Activity = h264Activity;
    }

    /**
     * 摇杆 y:油门控制
     */
    @Override
    public void onUpDownMoveChange(float x, float y) {
        LogUtil.LogI("onUpDownMoveChange  x:" + x + "/y:" + y);

        H264Activity.accelerator = (int) y;
        if (h264Activity.leftControlIsUp) {
            H264Activity.accelerator = 128;
        }
        FlyController.sendFlyCommand();
    }
}
