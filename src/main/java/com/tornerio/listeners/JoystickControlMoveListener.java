/*
 * Converts right joystick positions into flaps (x) and elevator (y) values and sends a fly command
 * on every move. Each axis passes a dead zone, then a curve that softens small deflections, then
 * rounding of its magnitude up to a whole number. While rightControlIsUp is set, both values are
 * forced to zero, so callbacks that arrive after release send a centered stick.
 */
package com.tornerio.listeners;

import com.control.FlyController;
import com.tornerio.utils.LogUtil;
import com.elvivia.haisi.app.H264Activity;
import com.elvivia.haisi.view.JoystickControlView;

/**
 * 飞控画面摇杆移动方向监听器
 */
public class JoystickControlMoveListener implements JoystickControlView.OnMoveChangeListener {
    private H264Activity h264Activity;

    public JoystickControlMoveListener(H264Activity h264Activity) {
        this.h264Activity = h264Activity;
    }

    /**
     * 摇杆x:翼面控制 Y:升降控制
     */
    @Override
    public void onMoveChange(float x, float y) {
        LogUtil.LogI("onMoveChange  x:" + x + "/y:" + y);
        // Axis values under 2.54 in magnitude are treated as zero; bigValue is 12.7, the top of
        // the softened range.
        double smallValue = Math.abs(2.54);
        double bigValue = Math.abs(127.00000) * 0.1D;
        if (Math.abs(x) < smallValue)
            x = 0;
        if (Math.abs(y) < smallValue)
            y = 0;

        // Between 2.54 and 12.7 the value becomes x * |x| / 12.7, e.g. 6.35 becomes 6.35 * 0.5 =
        // 3.175; exactly 2.54 or 12.7 passes unchanged.
        if (Math.abs(x) > smallValue && Math.abs(x) < bigValue) {
            x = x * (10 * ((float) Math.abs(x) / 127));
        }

        if (Math.abs(y) > smallValue && Math.abs(y) < bigValue) {
            y = y * (10 * ((float) Math.abs(y) / 127));
        }

        // Rounding the magnitude up keeps both signs symmetric: -3.175 becomes -4, just as 3.175
        // becomes 4 through the ceil below.
        if (x < 0) {
            x = (float) -Math.ceil(Math.abs(x));
        }

        if (y < 0) {
            y = (float) -Math.ceil(Math.abs(y));
        }

        LogUtil.LogI("处理后 -- onMoveChange  x:" + x + "/y:" + y);
        LogUtil.LogI("强转int后 -- onMoveChange  x:" + (int) Math.ceil(x) + "/y:" + (int) Math.ceil(y));
        H264Activity.flaps = (int) Math.ceil(x);
        H264Activity.elevator = (int) Math.ceil(y);
        if (h264Activity.rightControlIsUp) {
            H264Activity.flaps = 0;
            H264Activity.elevator = 0;
        }
        FlyController.sendFlyCommand();
    }
}
