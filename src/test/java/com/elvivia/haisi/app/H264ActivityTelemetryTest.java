/*
 * Feeds the flight screen telemetry frames built here and checks the battery readout, vibration
 * alarms, fault messages and the refusal to take off. Connection, unlocking, waiting, the captured
 * messages, the battery value and the sent frames all come from the flight test's helpers. After
 * the link is cut, the frames are handed straight to response, so only those frames drive the
 * screen.
 */
package com.elvivia.haisi.app;

import static com.elvivia.haisi.app.H264ActivityFlightTest.await;
import static com.elvivia.haisi.app.H264ActivityFlightTest.connected;
import static com.elvivia.haisi.app.H264ActivityFlightTest.power;
import static com.elvivia.haisi.app.H264ActivityFlightTest.shown;
import static com.elvivia.haisi.app.H264ActivityFlightTest.sent;
import static com.elvivia.haisi.app.H264ActivityFlightTest.unlock;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.widget.TextView;

import com.control.CRC16;
import com.elvivia.haisi.R;
import com.elvivia.haisi.model.ResponseInfo;
import com.elvivia.haisi.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

import host.Driver;

@RunWith(RobolectricTestRunner.class)
public class H264ActivityTelemetryTest {

    /**
     * This is the vibration pattern expected from each alarm in the air.
     */
    private static final long[] WARNING = {0, 100, 200, 100};

    private static long[] vibration() {
        // getPattern gives the last pattern vibrated. After ShadowVibrator.reset it is null until
        // the app vibrates again.
        return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).getPattern();
    }

    /** A telemetry frame: volts in hundredths, armed, warning bits, sensors-OK bits. */
    private static ResponseInfo telemetry(int volts, int armed, int warnings, int sensors) {
        // The volts go in little-endian order: 410 becomes 0x9A then 0x01.
        byte[] f = {(byte) 0x99, 15, (byte) volts, (byte) (volts >> 8), (byte) armed, 0, (byte) warnings,
                (byte) sensors, 0, 0, 0, 0, (byte) 200, 0, 0};
        // The CRC covers the first 13 bytes and is stored low byte first in the last two.
        int crc = CRC16.crc16(f, 13);
        f[13] = (byte) crc;
        f[14] = (byte) (crc >> 8);
        return CRC16.getResponseByte(new ResponseInfo(), f);
    }

    @Test
    public void telemetryMovesBatteryProgressAndWarnings() throws Exception {
        Driver d = connected();  // 4.15 V: the battery view shows 100
        H264Activity a = (H264Activity) d.activity();
        unlock(d);
        // Calibration must show at least one progress text ending in 1% to 99%.
        assertTrue("calibration progress", shown.stream().anyMatch(t -> t.matches(".* [1-9][0-9]?%")));
        assertEquals(a.getString(R.string.acc_complete), shown.get(shown.size() - 1));
        assertEquals(1, SharedPreferencesUtil.getAccCalibrationStatus(a));

        d.command("click landing_img");
        await(d, () -> H264Activity.armed == 2);
        TextView status = (TextView) d.find("lat_test");
        // A shown value between 410 and 414 proves the reading moved down from its start.
        await(d, () -> status.getText().toString().matches(".*：41[0-4]"));  // flying drains the battery

        ShadowVibrator.reset();
        // Setting fpv.away cuts the camera link, which must trigger the alarm while flying.
        System.setProperty("fpv.away", "true");
        await(d, () -> vibration() != null);
        assertArrayEquals("link lost in the air", WARNING, vibration());

        // from here only these frames come in
        ShadowVibrator.reset();
        a.response(telemetry(410, 2, 0x01, 0x1F));
        d.command("wait 50");
        assertArrayEquals("low battery in the air", WARNING, vibration());
        ShadowVibrator.reset();
        a.response(telemetry(410, 2, 0x01, 0x1F));
        d.command("wait 50");
        // A second identical low-battery frame must not vibrate again.
        assertNull("only once", vibration());

        a.response(telemetry(410, 2, 0x02, 0x1F));
        // Warning bit 0x02 must both show its message and lock the controls.
        assertTrue(d.command("wait 50").contains(a.getString(R.string.curr_over)) && H264Activity.lockControl);
        d.command("back");
        // Sensor bits 0x1B are 0x1F with bit 0x04 cleared.
        a.response(telemetry(410, 2, 0, 0x1B));  // barometer not OK
        assertTrue(d.command("wait 50").contains(a.getString(R.string.hardware_baro_abnormal_unable_to_fly)));
        assertFalse(H264Activity.hasTakeOff);
        d.command("back");

        // the level follows small drops only, not a sag of 0.09 V and more or a rise
        for (int volts : new int[] {380, 405, 397, 389, 385, 395}) {
            a.response(telemetry(volts, 0, 0, 0x1F));
        }
        d.command("wait 700");
        // Of the six readings only the small drops count, and the battery view ends at 90.
        assertEquals(90, power(d));
        a.response(telemetry(370, 0, 0, 0x1F));
        a.response(telemetry(380, 0, 0, 0x1F));
        d.command("wait 700");
        assertEquals(70, power(d));

        ShadowVibrator.reset();
        a.response(telemetry(380, 0, 0x01, 0x1F));
        d.command("wait 50");
        assertNull("low battery on the ground: no alarm", vibration());
        H264Activity.tachHandler.sendEmptyMessage(58);  // unlocked
        d.command("wait 50");
        sent(f -> true);
        d.command("click landing_img");
        assertTrue(d.screen().contains(a.getString(R.string.less_than_10_of_electricity_automatic_return)));
        // No frame passing this check may have been sent after the take-off button was pressed.
        assertFalse("low battery refuses take-off", sent(f -> f[13] == 0));
    }
}
