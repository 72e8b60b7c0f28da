package com.control;

import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.app.H264Activity;

/**
 * Sends the sticks, trims and modes to the flight controller through the camera module's serial
 * pass-through (H264Activity._fpv.serialData): at once from the callers, and on a timer from
 * FlyControlThread once clientUDP has opened the link.
 *
 * Control frame, app to aircraft, 16 bytes (values of two bytes low byte first):
 *   0      0x66 header
 *   1      16, the frame length
 *   2      throttle (H264Activity.accelerator), 0 to 255, 128 holds the height
 *   3      aileron (flaps), -127 to 127, signed
 *   4      elevator, -127 to 127, signed
 *   5      rudder, -127 to 127, signed
 *   6-7    aileron trim (flapsInching), signed, 64 is the middle
 *   8-9    elevator trim (elevatorINching), signed, 64 is the middle
 *   10     speed (duoliang), percent of the stick travel
 *   11     rotation speed (xuanzhuanduoliang), percent
 *   12     flags: bit0 locked, bit1 not-head, bit2 find me, bit3 selfie, bit4 indoor,
 *          bit5 360 rotation, bit6 follow
 *   13     one-shot command: 0xFF none, 0 take-off/land, 1 stop the motors, 3 emergency stop,
 *          6 accelerometer calibration (it rides in one frame only)
 *   14-15  CRC16 of bytes 0-13 (see CRC16)
 */
public class FlyController {
    static final int HEAD = 0x66;
    static final int LENGTH = 16;
    static final int NO_COMMAND = 0xFF;

    static volatile boolean isOpen = false;
    private static volatile boolean cicle = false;
    private static volatile boolean cMe = false;

    /**
     * Opens the link to the aircraft; calling it again changes nothing.
     */
    public static void clientUDP() {
        isOpen = true;
    }

    //360度旋转
    public static void openCicle(boolean open) {
        cicle = open;
    }

    //跟随
    public static void openCMe(boolean open) {
        cMe = open;
    }

    public static void sendFlyCommand() {
        sendFlyCommand(NO_COMMAND);
    }

    /**
     * Sends the current control state at once, carrying command (see the frame above).
     */
    public static synchronized void sendFlyCommand(int command) {
        if (isOpen) {
            byte[] frame = buildFrame(command);
            H264Activity._fpv.serialData(frame, frame.length);
        }
    }

    static byte[] buildFrame(int command) {
        TachApplication app = TachApplication.getInstance();
        byte[] frame = new byte[LENGTH];
        frame[0] = (byte) HEAD;
        frame[1] = LENGTH;
        frame[2] = (byte) H264Activity.accelerator;
        frame[3] = (byte) H264Activity.flaps;
        frame[4] = (byte) H264Activity.elevator;
        frame[5] = (byte) H264Activity.rudder;
        frame[6] = (byte) H264Activity.flapsInching;
        frame[7] = (byte) (H264Activity.flapsInching >> 8);
        frame[8] = (byte) H264Activity.elevatorINching;
        frame[9] = (byte) (H264Activity.elevatorINching >> 8);
        frame[10] = (byte) H264Activity.duoliang;
        frame[11] = (byte) H264Activity.xuanzhuanduoliang;
        frame[12] = (byte) ((H264Activity.lockControl ? 0x01 : 0)
                | (app.isNotHead() ? 0x02 : 0)
                | (app.isFindMe() ? 0x04 : 0)
                | (app.getSelf() ? 0x08 : 0)
                | (app.isIndoor() ? 0x10 : 0)
                | (cicle ? 0x20 : 0)
                | (cMe ? 0x40 : 0));
        frame[13] = (byte) command;
        int crc = CRC16.crc16(frame, LENGTH - 2);
        frame[14] = (byte) crc;
        frame[15] = (byte) (crc >> 8);
        return frame;
    }
}
