/*
 * Checks that the password dialog keeps confirm disabled below eight characters. It also checks
 * that a wrong password leaves the phone on the camera's network and does not save HomeNet. The
 * test reuses WifiActivityTest's helpers, where home1234 is HomeNet's working password, so
 * home1235 is wrong.
 */
package com.elvivia.haisi.app;

import static com.elvivia.haisi.app.WifiActivityTest.names;
import static com.elvivia.haisi.app.WifiActivityTest.wifi;
import static com.elvivia.haisi.app.WifiActivityTest.wifiScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvivia.haisi.db.WifiDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Driver;

@RunWith(RobolectricTestRunner.class)
public class WifiActivityPasswordTest {

    @Test
    public void shortPasswordRefusedWrongOneNeitherJoinedNorSaved() throws Exception {
        Driver d = wifiScreen();
        d.command("click select_near_wifi_Layout");
        // Item 1 of the nearby list is HomeNet, as WifiActivityTest's list order shows.
        d.command("item wifi_list1 1");
        d.command("type password_et home12");
        assertFalse("under 8 characters", d.find("tv_confirm").isEnabled());
        d.command("type password_et home1235");
        assertTrue(d.find("tv_confirm").isEnabled());
        d.command("click tv_confirm");
        d.command("wait 2000");
        // Android reports the SSID in quotes; still being on the camera's network shows the failed
        // join changed nothing.
        assertEquals("\"FPV_MYGXJ\"", wifi().getConnectionInfo().getSSID());
        d.command("click tv_confirm");
        d.command("click select_near_wifi_Layout");
        d.command("click connected_wifi_layout");
        // An empty saved list on screen and a failed DAO lookup together show the wrong password
        // was stored nowhere.
        assertTrue(names(d, "wifi_list2").isEmpty());
        assertFalse(WifiDao.getInstance(d.activity()).find("HomeNet"));
    }
}
