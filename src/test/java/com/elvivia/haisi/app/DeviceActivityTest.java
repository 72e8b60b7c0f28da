/*
 * Covers the device screen and its Wi-Fi change screen: the camera's Wi-Fi name and password are
 * shown, checked before any change is sent, changed on the camera, read back into preferences
 * through Settings, and the app's own data is cleared by factory reset. camera() reads what the
 * camera holds, and ShadowToast gives the message each attempt ends with.
 */
package com.elvivia.haisi.app;

import static com.elvivia.haisi.app.CameraActivityTest.camera;
import static com.elvivia.haisi.app.H264ActivityFlightTest.await;
import static com.elvivia.haisi.app.SettingActivityTest.connected;
import static com.elvivia.haisi.app.SettingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elvivia.haisi.R;
import com.elvivia.haisi.db.WifiDao;
import com.elvivia.haisi.model.WifiBean;
import com.elvivia.haisi.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Driver;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {

    /**
     * Restores the camera's Wi-Fi after each test, because the first test renames it and the other
     * test expects the original name.
     */
    @After
    public void cameraWifiBack() {
        H264Activity._fpv.setWiFiParam("FPV_MYGXJ", "12345678", null);
    }

    static Driver changeWifi() throws Exception {
        Driver d = connected();
        d.command("click setting_layout");
        d.command("click device_layout");
        d.command("click changer_password_layout");
        assertEquals(ChangeWifiActivity.class, d.activity().getClass());
        return d;
    }

    /**
     * Fills name, new password and its repeat (the repeat goes into old_password_et), clicks
     * modify and returns the latest toast, which is the outcome message.
     */
    static String modify(Driver d, String name, String password, String again) throws Exception {
        d.command("type et_name " + name);
        d.command("type new_password_et " + password);
        d.command("type old_password_et " + again);
        d.command("click modify_btn");
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsTheCamerasWifiChangesItAndResetsTheAppsData() throws Exception {
        Driver d = connected();
        d.command("click setting_layout");
        d.command("click device_layout");
        assertEquals("FPV_MYGXJ", text(d, "et_name"));
        assertEquals("12345678", text(d, "et_password"));

        d.command("click changer_password_layout");
        assertEquals("FPV_MYGXJ", text(d, "et_name"));
        Activity a = d.activity();
        // A three-character password is refused and the camera's name is unchanged, so the check
        // happens before anything is sent.
        assertEquals(a.getString(R.string.check_password_number), modify(d, "Drone2", "abc", "abc"));
        assertEquals("FPV_MYGXJ", camera().getWiFiName());
        assertEquals(a.getString(R.string.modify_successfully), modify(d, "Drone2", "abcd1234", "abcd1234"));
        assertEquals("Drone2", camera().getWiFiName());
        assertEquals("abcd1234", camera().getWiFiPWD());

        // read back from the camera on the way through Settings
        d.command("back");
        d.command("back");
        await(d, () -> "Drone2".equals(SharedPreferencesUtil.getSSID(a)));
        d.command("click device_layout");
        assertEquals("Drone2", text(d, "et_name"));
        assertEquals("abcd1234", text(d, "et_password"));

        // factory reset of the app's data
        SharedPreferencesUtil.setFullScreen(a, 1);
        SharedPreferencesUtil.SetSharestate(a, 0);
        WifiDao.getInstance(a).add(new WifiBean("Home", "homepass1", 3));
        d.command("click factory_reset_layout");
        d.command("click tv_confirm");
        assertEquals(0, SharedPreferencesUtil.getFullScreen(a));
        assertEquals(1, SharedPreferencesUtil.getSharestate(a));
        assertTrue(WifiDao.getInstance(a).getAll().isEmpty());
    }

    @Test
    public void wifiChangeIsCheckedBeforeItIsSent() throws Exception {
        Driver d = changeWifi();
        Activity a = d.activity();
        // A short repeat is reported as a length problem, though the first password is long
        // enough.
        assertEquals(a.getString(R.string.check_password_number), modify(d, "Drone2", "abcd1234", "abc"));
        assertEquals(a.getString(R.string.entered_passwords_differ), modify(d, "Drone2", "abcd1234", "abcd1235"));
        // Submitting the current name and password is refused without touching the camera.
        assertEquals(a.getString(R.string.dont_need_modify), modify(d, "FPV_MYGXJ", "12345678", "12345678"));
        assertEquals("12345678", camera().getWiFiPWD());
        // characters a Wi-Fi name cannot hold are dropped as typed
        d.command("type et_name my drone\u00e9");
        assertEquals("mydrone", text(d, "et_name"));
    }
}
