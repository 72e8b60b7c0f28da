package com.elvivia.haisi.app;

import static com.elvivia.haisi.app.CameraActivityTest.field;
import static com.elvivia.haisi.app.H264ActivityFlightTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivia.haisi.R;
import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.openGL.EVRender;
import com.elvivia.haisi.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.security.Permission;

import host.Driver;

@RunWith(RobolectricTestRunner.class)
public class H264ActivityTest {

    private Driver d;

    private Driver mainScreen() throws Exception {
        d = Driver.launch();
        d.command("longclick guide_next");
        return d;
    }

    @After
    public void close() throws Exception {
        close(d);
    }

    /**
     * Closes the main screen so that its decoder stops before the next test: the camera goes out of
     * reach first, so that no late reconnect starts a decoder on the closed screen; then it is back.
     */
    static void close(Driver d) throws Exception {
        if (d != null) {
            Activity main = d.activity();
            System.setProperty("fpv.away", "true");
            d.command("wait 300");
            main.finish();
            d.command("wait 1000");
        }
        System.clearProperty("fpv.away");
    }

    /** The status line: "NALU_FPS:n ; 连接状态：connected, ...". */
    private static String status(Driver d) {
        return ((TextView) d.find("lat_test")).getText().toString();
    }

    private static int fps(Driver d) {
        return Integer.parseInt(status(d).replaceAll("^NALU_FPS:(\\d+).*", "$1"));
    }

    private static int signal(Driver d) {
        return shadowOf(((ImageView) d.find("wifi_icon_iv")).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void connectsOnceTheCameraIsInReachShowsTheLinkAndReadsItsParameters() throws Exception {
        System.setProperty("fpv.away", "true");
        Driver d = mainScreen();
        d.command("wait 2500");
        assertTrue(status(d).contains("false"));
        assertEquals(R.drawable.wifi_ununited, signal(d));
        assertEquals("", SharedPreferencesUtil.getSSID(d.activity()));

        System.setProperty("fpv.away", "false");
        // the signal is sampled each 5 s, the status line each second: either may show the link first
        await(d, () -> signal(d) == R.drawable.wifi_green_full && status(d).contains("true"));
        assertEquals("FPV_MYGXJ", SharedPreferencesUtil.getSSID(d.activity()));
        assertEquals("12345678", SharedPreferencesUtil.getWifiPassword(d.activity()));
        assertEquals("FPV_MYGXJ", TachApplication.getInstance().getCameraInfo().getWifiName());

        // a dropped link is retried; once back, the camera's (renamed) Wi-Fi is read again and the video goes on
        H264Activity._fpv.setWiFiParam("Drone2", "abcd1234", null);
        System.setProperty("fpv.away", "true");
        await(d, () -> status(d).startsWith("NALU_FPS:0 ") && status(d).contains("false"));
        System.setProperty("fpv.away", "false");
        // the camera's answer saves the name, then the password, on the SDK's thread
        await(d, () -> "Drone2".equals(SharedPreferencesUtil.getSSID(d.activity()))
                && "abcd1234".equals(SharedPreferencesUtil.getWifiPassword(d.activity())) && fps(d) > 0);
        H264Activity._fpv.setWiFiParam("FPV_MYGXJ", "12345678", null);
    }

    @Test
    public void videoFramesReachTheRendererAtTheStreamsSize() throws Exception {
        Driver d = mainScreen();
        await(d, () -> fps(d) > 0);
        EVRender render = (EVRender) field(d.activity(), "mGLRenderer");
        await(d, () -> field(render, "yBuffer") != null);
        assertEquals(640, field(render, "frameWidth"));
        assertEquals(360, field(render, "frameHeight"));
        // the clip's picture, mid-grey on average: decoded, not an empty frame
        ByteBuffer y = (ByteBuffer) field(render, "yBuffer");
        long sum = 0;
        for (int i = 0; i < 640 * 360; i++) {
            sum += y.get(i) & 0xFF;
        }
        assertEquals(125, sum / (640 * 360), 5);
    }

    @Test
    public void backAsksThenExits() throws Exception {
        Driver d = mainScreen();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException();
            }
        });
        int backs = 0;
        try {
            d.command("back");
            assertEquals(d.activity().getString(R.string.finish_app), ShadowToast.getTextOfLatestToast());
            d.command("wait 2500");
            backs = 1;
            d.command("back");
            backs = 2;
            d.command("back");
            fail("no exit");
        } catch (SecurityException e) {
            // only the press within 2 s of the one before exits
            assertEquals(2, backs);
            assertTrue(d.activity().isFinishing());
        } finally {
            System.setSecurityManager(null);
        }
    }
}
