package com.elvivia.haisi.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiManager;

import com.elvivia.haisi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import host.Driver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H264ActivityShareTest {

    /** The main screen once the camera's video is decoded, so the share buttons and photos work. */
    static Driver mainScreen() throws Exception {
        Driver d = Driver.launch();
        d.command("longclick guide_next");
        Field frame = H264Activity.class.getDeclaredField("yuv_data");
        frame.setAccessible(true);
        for (int i = 0; i < 100 && frame.get(d.activity()) == null; i++) {
            d.command("wait 200");
        }
        return d;
    }

    /** A tap on the camera button; the photo is taken (on its own thread). */
    static void takePhoto(Driver d) throws Exception {
        d.command("click camera_layout");
        d.command("wait 500");
        assertEquals(1, new File(System.getProperty("run.files"), "storage/C-me").list().length);
    }

    @Test
    public void aPhotoTakenWithShareOnLeavesTheCameraWifiAndEndsInTheTargetsResult() throws Exception {
        Driver d = mainScreen();
        // Facebook, the first target; shared after the photo without asking
        d.command("click share_one_layout");
        assertTrue(H264Activity.isShareOneOn);
        takePhoto(d);

        boolean wifiClosed = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            wifiClosed |= i.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1) == WifiManager.WIFI_STATE_DISABLED;
        }
        assertTrue("the camera's Wi-Fi is left for mobile data", wifiClosed);
        // the stand-in never signs in: the share fails, Wi-Fi comes back, the button is off again
        assertEquals(d.activity().getString(R.string.Connect_failed), ShadowToast.getTextOfLatestToast());
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        assertFalse(H264Activity.isShareOneOn);
        d.command("wait 200");
        assertEquals("\"FPV_MYGXJ\"", wifi.getConnectionInfo().getSSID());
    }
}
