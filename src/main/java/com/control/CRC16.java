package com.control;

import com.elvivia.haisi.model.ResponseInfo;

/**
 * The checksum of every frame on the flight-control link, and the decoder of the aircraft's
 * telemetry frames (they come through IEVFPV's serial-data listener, one frame a call).
 *
 * Checksum: CRC-16/MODBUS (polynomial 0xA001 reflected, start 0xFFFF) of all bytes before it,
 * written low byte first in the frame's last two bytes. The control frame is in FlyController.
 *
 * Telemetry frame, aircraft to app, 15 bytes (values of two bytes low byte first):
 *   0      0x99 header
 *   1      15, the frame length
 *   2-3    battery voltage in hundredths of a volt (385 is 3.85 V)
 *   4      armed: 0 landed, 2 flying
 *   5      modes: bit0 take-off, bit1 auto-land, bit2 360 rotation, bit3 not-head, bit4 around,
 *          bit5 follow, bit6 fixed point
 *   6      warnings: bit0 low battery, bit1 over-current
 *   7      sensors initialised OK: bit0 mag, bit1 ins, bit2 baro, bit3 ultrasonic, bit4 optical flow
 *   8      calibration: bit0 ins (accelerometer) calibrating, bit1 mag XY done, bit2 mag Z done
 *   9      calibration progress, 0 to 31
 *   10-11  altitude in cm, signed
 *   12     optical-flow quality, 0 to 255
 *   13-14  CRC16 of bytes 0-12
 */
public class CRC16 {
    static final int RESPONSE_HEAD = 0x99;
    static final int RESPONSE_LENGTH = 15;

    /**
     * CRC-16/MODBUS of the first length bytes of data.
     */
    public static int crc16(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    /**
     * Checks one telemetry frame (header, length, checksum) and decodes it into info, which is
     * returned; a frame that fails the check gives null and leaves info as it was.
     */
    public static ResponseInfo getResponseByte(ResponseInfo info, byte[] data) {
        if (data == null || data.length != RESPONSE_LENGTH || (data[0] & 0xFF) != RESPONSE_HEAD
                || data[1] != RESPONSE_LENGTH
                || crc16(data, RESPONSE_LENGTH - 2) != ((data[13] & 0xFF) | (data[14] & 0xFF) << 8)) {
            return null;
        }
        info.setBatVal((data[2] & 0xFF) | (data[3] & 0xFF) << 8);
        info.setArmed(data[4] & 0xFF);
        int modes = data[5];
        info.setTakeoff((modes & 0x01) != 0);
        info.setAutoLand((modes & 0x02) != 0);
        info.setRote360((modes & 0x04) != 0);
        info.setNotHead((modes & 0x08) != 0);
        info.setAround((modes & 0x10) != 0);
        info.setFollow((modes & 0x20) != 0);
        info.setFixedPoint((modes & 0x40) != 0);
        info.setLowBat((data[6] & 0x01) != 0);
        info.setCurrOver((data[6] & 0x02) != 0);
        int sensors = data[7];
        info.setMagInitOk((sensors & 0x01) != 0);
        info.setInsInitOk((sensors & 0x02) != 0);
        info.setBaroInitOk((sensors & 0x04) != 0);
        info.setUltrasonicInitOk((sensors & 0x08) != 0);
        info.setOpticalInitOk((sensors & 0x10) != 0);
        info.setInsCalib((data[8] & 0x01) != 0);
        info.setMagXYCalib((data[8] & 0x02) != 0);
        info.setMagZCalib((data[8] & 0x04) != 0);
        info.setCalibProgress(data[9] & 0xFF);
        info.setAltitude((short) ((data[10] & 0xFF) | (data[11] & 0xFF) << 8));
        info.setOpticalQuality(data[12] & 0xFF);
        return info;
    }
}
