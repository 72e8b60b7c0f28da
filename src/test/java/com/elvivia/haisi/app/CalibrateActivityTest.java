/*
 * Drives accelerometer calibration end to end over a connected main screen with
 * H264ActivityFlightTest's helpers: connected records control frames, confirm records the progress
 * dialog's texts into shown, and sent reports and clears recorded frames. It then checks the saved
 * result and that the option is refused once the camera link is gone.
 */
package com.elvivia.haisi.app;

import static com.elvivia.haisi.app.H264ActivityFlightTest.await;
import static com.elvivia.haisi.app.H264ActivityFlightTest.connected;
import static com.elvivia.haisi.app.H264ActivityFlightTest.confirm;
import static com.elvivia.haisi.app.H264ActivityFlightTest.shown;
import static com.elvivia.haisi.app.H264ActivityFlightTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elvivia.haisi.R;
import com.elvivia.haisi.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Driver;

@RunWith(RobolectricTestRunner.class)
public class CalibrateActivityTest {

    @Test
    public void accelerometerCalibrationRunsToItsEnd() throws Exception {
        Driver d = connected();
        // no control of the app opens this screen: it is started as H264Activity would start it
        d.activity().startActivity(new Intent(d.activity(), CalibrateActivity.class));
        d.command("wait 100");
        assertEquals(CalibrateActivity.class, d.activity().getClass());
        // Set away from 64 so the test can see calibration bring both trims, bytes 6 and 8, back
        // to 64.
        H264Activity.flapsInching = 70;

        d.command("click acc_calibrate_layout");
        assertTrue(d.screen().contains(d.activity().getString(R.string.level)));
        // Discards frames recorded so far, so the check after confirm sees only what confirmation
        // sent.
        sent(f -> true);
        confirm(d);
        assertTrue(sent(f -> f[13] == 6));
        d.command("wait 100");
        assertTrue("trims back to the middle", sent(f -> f[6] == 64 && f[8] == 64));
        await(d, () -> d.dialog() == null);
        assertTrue("progress", shown.stream().anyMatch(t -> t.matches(".* [1-9][0-9]?%")));
        assertEquals(d.activity().getString(R.string.acc_complete), shown.get(shown.size() - 1));
        assertEquals(1, SharedPreferencesUtil.getAccCalibrationStatus(d.activity()));

        // The fpv.away property drops the camera link; it is cleared at the end so other tests
        // still find the camera.
        System.setProperty("fpv.away", "true");
        await(d, () -> !H264Activity._fpv.isConnected());
        d.command("click acc_calibrate_layout");
        assertTrue("not offered without the camera", d.screen().contains(d.activity().getString(R.string.no_device)));
        System.clearProperty("fpv.away");
    }
}
