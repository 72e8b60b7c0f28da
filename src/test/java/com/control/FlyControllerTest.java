/*
 * Checks the control frame FlyController builds from H264Activity's static stick, trim and mode
 * fields: nothing goes out before clientUDP, a command number rides in one frame only, and the
 * frame ends with its CRC. A proxy records each serialData call, and restore resets the shared
 * static state after each test.
 */
package com.control;

import com.elvivia.haisi.app.H264Activity;
import com.fendavex.fpv.IEVFPV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FlyControllerTest {

    @After
    public void restore() {
        FlyController.isOpen = false;
        FlyController.openCicle(false);
        H264Activity._fpv = null;
        H264Activity.lockControl = true;
        H264Activity.accelerator = 128;
        H264Activity.flaps = H264Activity.elevator = H264Activity.rudder = 0;
        H264Activity.flapsInching = H264Activity.elevatorINching = 64;
    }

    @Test
    public void framesCarryTheStateAndOneShotCommands() {
        final List<byte[]> sent = new ArrayList<byte[]>();
        H264Activity._fpv = (IEVFPV) Proxy.newProxyInstance(IEVFPV.class.getClassLoader(),
                new Class[] {IEVFPV.class}, (proxy, method, args) -> {
                    if (method.getName().equals("serialData")) {
                        // Keeps only the first args[1] bytes, the length passed, so each record is
                        // exactly one frame.
                        sent.add(Arrays.copyOf((byte[]) args[0], (Integer) args[1]));
                    }
                    return null;
                });
        H264Activity.accelerator = 200;
        H264Activity.flaps = -50;
        H264Activity.elevator = 30;
        H264Activity.rudder = -127;
        H264Activity.flapsInching = 70;
        H264Activity.elevatorINching = -3;
        H264Activity.duoliang = 40;
        H264Activity.xuanzhuanduoliang = 50;
        H264Activity.lockControl = false;
        FlyController.openCicle(true);
        FlyController.openCMe(false);

        FlyController.sendFlyCommand(6);
        assertTrue("nothing goes out before the link is open", sent.isEmpty());
        FlyController.clientUDP();
        FlyController.sendFlyCommand(6);
        FlyController.sendFlyCommand();

        assertEquals(2, sent.size());
        // The first frame comes from sendFlyCommand(6); after 0x66 and 16, bytes 2 to 11 follow
        // the fields set above in order (accelerator 200 through xuanzhuanduoliang 50), with flags
        // 0x2A, which is 0x20 | 0x08 | 0x02, at byte 12 and the command at byte 13.
        byte[] frame = sent.get(0);
        // flags: not-head and selfie (TachApplication's defaults) and 360 rotation
        assertArrayEquals(new byte[] {0x66, 16, (byte) 200, -50, 30, -127, 70, 0, -3, -1, 40, 50,
                0x2A, 6}, Arrays.copyOf(frame, 14));
        // Two CRC bytes follow the 14 checked ones, low byte first, making the 16 bytes that byte
        // 1 declares.
        assertEquals(CRC16.crc16(frame, 14), (frame[14] & 0xFF) | (frame[15] & 0xFF) << 8);
        assertEquals("the command rides in one frame only", (byte) 0xFF, sent.get(1)[13]);
    }
}
