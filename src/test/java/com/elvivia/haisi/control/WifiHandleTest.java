/*
 * Checks that WifiHandle reads each network's cipher type from the Wi-Fi manager's scan results,
 * builds a matching WifiConfiguration for each type, and joins or forgets networks by SSID. The
 * scan list is set first because getCipherType, getScanResult and tryConnection all read it.
 */
package com.elvivia.haisi.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.WifiConfiguration;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

@RunWith(RobolectricTestRunner.class)
public class WifiHandleTest {

    @Test
    public void cipherTypeFromScanAndConfigurationByType() {
        WifiHandle wifi = WifiHandle.getInstance(RuntimeEnvironment.getApplication());
        // The capability strings decide the type: "[WPA2-PSK-CCMP][ESS]" for WPA, "[WEP][ESS]" for
        // WEP, and a bare "[ESS]" for an open network.
        shadowOf(wifi.getWifiManager()).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("FPV_1", "00:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -40, 2412),
                ShadowScanResult.newInstance("Old", "00:00:00:00:00:02", "[WEP][ESS]", -60, 2437),
                ShadowScanResult.newInstance("Cafe", "00:00:00:00:00:03", "[ESS]", -70, 2462)));

        // Types as returned: 3 for WPA, 2 for WEP, 1 for open, and 0 for an SSID absent from the
        // scan.
        assertEquals(3, wifi.getCipherType("FPV_1"));
        assertEquals(2, wifi.getCipherType("Old"));
        assertEquals(1, wifi.getCipherType("Cafe"));
        assertEquals(0, wifi.getCipherType("Away"));
        assertTrue(wifi.getScanResult("Cafe"));
        assertFalse(wifi.getScanResult("Away"));

        WifiConfiguration wpa = wifi.createWifiInfo("FPV_1", "12345678", 3);
        // SSID and key come back wrapped in double quotes, the form WifiConfiguration takes for
        // ASCII values.
        assertEquals("\"FPV_1\"", wpa.SSID);
        assertEquals("\"12345678\"", wpa.preSharedKey);
        assertTrue(wpa.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        WifiConfiguration wep = wifi.createWifiInfo("Old", "abcde", 2);
        assertEquals("\"abcde\"", wep.wepKeys[0]);
        assertTrue(wep.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        // A null password is accepted for an open network and leaves preSharedKey unset.
        WifiConfiguration open = wifi.createWifiInfo("Cafe", null, 1);
        assertTrue(open.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertNull(open.preSharedKey);
        // not in range yet: built as WPA, the camera's own kind
        assertTrue(wifi.createWifiInfo("Away", "12345678", 0).allowedKeyManagement
                .get(WifiConfiguration.KeyMgmt.WPA_PSK));

        // an open network is joined at once, a locked one asks for its password
        assertTrue(wifi.tryConnection("Cafe"));
        // Joining the open network leaves a saved configuration, which clearWifiConfigure removes
        // below; the locked network saves none.
        assertNotNull(wifi.WifiConfigIsExsits("Cafe"));
        assertFalse(wifi.tryConnection("FPV_1"));
        assertNull(wifi.WifiConfigIsExsits("FPV_1"));
        wifi.clearWifiConfigure("Cafe");
        assertNull(wifi.WifiConfigIsExsits("Cafe"));
    }
}
