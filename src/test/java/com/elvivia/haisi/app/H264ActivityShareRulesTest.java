/*
 * With mobile data off, sharing a fresh photo must leave the camera's Wi-Fi and open the phone's
 * data roaming settings. Once data is turned on and the screen resumes, the share must report by
 * toast that the chosen app is missing and turn sharing off. The test reuses the share test's
 * start and photo helpers.
 */
package com.elvivia.haisi.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.elvivia.haisi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import host.Driver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H264ActivityShareRulesTest {

    @Test
    public void withoutMobileDataTheNetworkSettingsOpenAndAMissingAppIsNamed() throws Exception {
        Driver d = H264ActivityShareTest.mainScreen();
        // Google+ as the first target, chosen in Settings
        d.command("click setting_layout");
        d.command("click select_one_layout");
        // Index 3 picks the fourth row of the first target's list.
        d.command("item share_one_listview 3");
        d.command("back");
        d.command("wait 500");
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // Data is turned off before sharing is switched on, so the photo's share meets the no-data
        // case.
        shadowOf(telephony).setDataEnabled(false);
        d.command("click share_one_layout");
        H264ActivityShareTest.takePhoto(d);

        // Wi-Fi is left, and with mobile data off the phone's network settings are opened
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        assertFalse(wifi.isWifiEnabled());
        // The latest intent launched outside the app is the one checked.
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, d.outside.get(d.outside.size() - 1).getAction());

        // mobile data switched on there; back in the app the share runs, and Google+ is missing
        shadowOf(telephony).setDataEnabled(true);
        Activity a = d.activity();
        // A pause followed by a resume plays the user coming back from settings; the share is
        // expected to carry on from the resume.
        Instrumentation in = new Instrumentation();
        in.callActivityOnPause(a);
        in.callActivityOnResume(a);
        d.command("wait 100");
        assertEquals(a.getString(R.string.install_google_plus), ShadowToast.getTextOfLatestToast());
        assertFalse(H264Activity.isShareOneOn);
    }
}
