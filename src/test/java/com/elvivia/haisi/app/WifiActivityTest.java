/*
 * Drives the Wi-Fi screen through its radio switch, joining a nearby network with a password, a
 * saved list that survives leaving the screen, and returning to the camera's network. The helpers
 * wifiScreen, wifi and names are shared with WifiActivityPasswordTest. wifi() reads the
 * application's WifiManager, which is the same state the screen changes.
 */
package com.elvivia.haisi.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.Adapter;
import android.widget.ListView;

import com.elvivia.haisi.model.WifiBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.Driver;

@RunWith(RobolectricTestRunner.class)
public class WifiActivityTest {

    /** The Wi-Fi screen, reached from the main screen through Settings. */
    static Driver wifiScreen() throws Exception {
        Driver d = Driver.launch();
        d.command("longclick guide_next");
        d.command("click setting_layout");
        d.command("click wifi_layout");
        assertEquals(WifiActivity.class, d.activity().getClass());
        return d;
    }

    static WifiManager wifi() {
        return RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
    }

    /** The network names a list shows. */
    static List<String> names(Driver d, String list) {
        // Nearby lists hold ScanResult items and saved lists hold WifiBean items; an item of any
        // other type would fail the cast.
        Adapter a = ((ListView) d.find(list)).getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < a.getCount(); i++) {
            Object item = a.getItem(i);
            names.add(item instanceof ScanResult ? ((ScanResult) item).SSID : ((WifiBean) item).getName());
        }
        return names;
    }

    @Test
    public void switchJoinNearbyWithPasswordSavedAndBackToTheCamera() throws Exception {
        Driver d = wifiScreen();
        // The switch is tapped twice, so the radio ends up on again for the steps that follow.
        d.command("click wifi_state_img");
        assertFalse(wifi().isWifiEnabled());
        d.command("click wifi_state_img");
        assertTrue(wifi().isWifiEnabled());

        d.command("click select_near_wifi_Layout");
        // the camera's own network is listed apart
        assertEquals("[CoffeeShop, HomeNet]", names(d, "wifi_list1").toString());
        d.command("item wifi_list1 1");
        d.command("type password_et home1234");
        d.command("click tv_confirm");
        d.command("wait 2000");
        // getSSID returns the name in quotes, and HomeNet being current shows the join worked
        // within the 2000 ms wait.
        assertEquals("\"HomeNet\"", wifi().getConnectionInfo().getSSID());
        d.command("click select_near_wifi_Layout");
        d.command("click connected_wifi_layout");
        assertEquals("[HomeNet]", names(d, "wifi_list2").toString());

        // kept for the next visit
        d.command("back");
        d.command("click wifi_layout");
        d.command("click connected_wifi_layout");
        assertEquals("[HomeNet]", names(d, "wifi_list2").toString());
        d.command("click default_wifi_layout");
        d.command("click aviation_control_Layout");
        d.command("wait 2000");
        // The default-network entry rejoins the camera's network, which the nearby list
        // deliberately left out.
        assertEquals("\"FPV_MYGXJ\"", wifi().getConnectionInfo().getSSID());
    }
}
