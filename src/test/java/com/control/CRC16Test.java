/*
 * Checks CRC16 in both roles: the 16-bit checksum over a buffer prefix, and getResponseByte, which
 * fills a ResponseInfo from a telemetry frame only when its checksum and declared length hold.
 * sign writes a frame's own checksum into its last two bytes, so a test can alter a frame and
 * still present a valid checksum.
 */
package com.control;

import com.elvivia.haisi.model.ResponseInfo;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class CRC16Test {

    /**
     * Checksums all but the last two bytes and stores the result low byte first; a value of 0x4B37
     * would go in as 0x37, then 0x4B.
     */
    private static byte[] sign(byte[] frame) {
        int crc = CRC16.crc16(frame, frame.length - 2);
        frame[frame.length - 2] = (byte) crc;
        frame[frame.length - 1] = (byte) (crc >> 8);
        return frame;
    }

    @Test
    public void decodesGoodTelemetryAndRejectsBadFrames() {
        // the CRC-16/MODBUS check value, which the aircraft computes too
        assertEquals(0x4B37, CRC16.crc16("123456789".getBytes(), 9));

        // 3.85 V, flying, take-off + 360 + fixed point, over-current, mag + baro + optical OK,
        // ins calibrating + mag Z done at 17/31, -10 cm, optical quality 7
        byte[] frame = sign(new byte[] {(byte) 0x99, 15, (byte) 0x81, 0x01, 2, 0x45, 0x02, 0x15,
                0x05, 17, (byte) 0xF6, (byte) 0xFF, 7, 0, 0});
        ResponseInfo info = new ResponseInfo();
        assertSame(info, CRC16.getResponseByte(info, frame));
        // 385 is the bytes 0x81 and 0x01 read low byte first: 0x81 + 0x01 × 256 = 129 + 256.
        assertEquals(385, info.getBatVal());
        assertEquals(2, info.getArmed());
        assertTrue(info.isTakeoff() && info.isRote360() && info.isFixedPoint());
        assertFalse(info.isAutoLand() || info.isNotHead() || info.isAround() || info.isFollow());
        assertTrue(info.isCurrOver() && !info.isLowBat());
        assertTrue(info.isMagInitOk() && info.isBaroInitOk() && info.isOpticalInitOk());
        assertFalse(info.isInsInitOk() || info.isUltrasonicInitOk());
        assertTrue(info.isInsCalib() && !info.isMagXYCalib() && info.isMagZCalib());
        assertEquals(17, info.getCalibProgress());
        assertEquals(-10, info.getAltitude());
        assertEquals(7, info.getOpticalQuality());

        // Changing a byte without re-signing breaks the checksum, so parsing yields null.
        byte[] badSum = frame.clone();
        badSum[4] = 0;
        assertNull(CRC16.getResponseByte(new ResponseInfo(), badSum));
        // A re-signed 14-byte copy passes the checksum but still declares 15 in byte 1.
        assertNull(CRC16.getResponseByte(new ResponseInfo(), sign(Arrays.copyOf(frame, 14))));
        byte[] badLength = frame.clone();
        // Here the declared length drops to 14 while the frame keeps all 15 bytes.
        badLength[1] = 14;
        assertNull(CRC16.getResponseByte(new ResponseInfo(), sign(badLength)));
    }
}
