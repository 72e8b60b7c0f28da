/*
 * Checks the settings screen opened from a main screen that is linked to the camera. The three
 * toggles flip their images, the two share choices and their timing are saved to preferences and
 * to a JSON file, and calibration runs and returns to the main screen. A second launch then reads
 * everything back, so the test depends on what the first Driver wrote.
 */
package com.elvivia.haisi.app;

import static com.elvivia.haisi.app.H264ActivityFlightTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivia.haisi.R;
import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.util.SharedPreferencesUtil;
import com.tornerio.core.AppManager;
import com.tornerio.utils.FileUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Driver;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** The main screen with the camera's link open and its video arriving. */
    static Driver connected() throws Exception {
        Driver d = Driver.launch();
        if (d.activity() instanceof GuideActivity) {
            d.command("longclick guide_next");
        }
        // Settings open only after video data has arrived and the _fpv link reports connected;
        // both are read from static state of H264Activity.
        await(d, () -> H264Activity.isHasData() && H264Activity._fpv.isConnected());
        return d;
    }

    static String text(Driver d, String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    static boolean on(Driver d, String id) {
        // A switch counts as on only when its image was created from butn_open, so any other
        // drawable reads as off.
        return shadowOf(((ImageView) d.find(id)).getDrawable()).getCreatedFromResId() == R.drawable.butn_open;
    }

    @Test
    public void togglesAndShareChoicesAreSavedAndReadBackCalibrationRuns() throws Exception {
        Driver d = connected();
        d.command("click setting_layout");
        // Defaults on a fresh install: full screen and delayed shots start off, and the indoor
        // pattern starts on.
        assertFalse(on(d, "full_screen_img"));
        assertFalse(on(d, "delay_taking_pictures_img"));
        assertTrue(on(d, "indoor_pattern_img"));
        d.command("click full_screen_img");
        d.command("click indoor_pattern_img");
        d.command("click delay_taking_pictures_img");
        assertTrue(on(d, "full_screen_img") && on(d, "delay_taking_pictures_img"));
        assertFalse(on(d, "indoor_pattern_img"));
        assertFalse(TachApplication.getInstance().isNotHead());

        // share one: Twitter (its open list hides the timing); share two: YouTube, before the shot
        d.command("click select_one_layout");
        d.command("item share_one_listview 1");
        d.command("click select_one_layout");
        d.command("click select_two_layout");
        d.command("item share_two_listview 2");
        d.command("click before_radio_btn");
        d.command("click select_two_layout");
        Activity app = d.activity();
        // The before-the-shot radio button is stored as share state 0.
        assertEquals(0, SharedPreferencesUtil.getSharestate(app));

        // calibration runs to its end, trims back to the middle, then the main screen
        H264Activity.flapsInching = 70;
        d.command("click calibrate_layout");
        // The confirm dialog first shows the level prompt, and only after confirming does it
        // switch to the calibrating text.
        assertEquals(app.getString(R.string.level), text(d, "tv_exit_app"));
        d.command("click tv_confirm");
        assertTrue(text(d, "tv_exit_app").startsWith(app.getString(R.string.acc_calibrating)));
        await(d, () -> d.activity() instanceof H264Activity);
        assertEquals(1, SharedPreferencesUtil.getAccCalibrationStatus(app));
        assertEquals(64, H264Activity.flapsInching);
        assertEquals(64, SharedPreferencesUtil.getAileron(app));

        assertEquals(1, SharedPreferencesUtil.getFullScreen(app));
        assertEquals(1, SharedPreferencesUtil.getDelay(app));
        JSONObject saved = new JSONObject(FileUtil.readFile(AppManager.settingInfoPath));
        // The saved values are list positions: item 1 of the first list is Twitter and item 2 of
        // the second is Youtube, with timing 0 for before the shot.
        assertEquals(1, saved.getInt("shareOne"));
        assertEquals(2, saved.getInt("shareTwo"));
        assertEquals(0, saved.getInt("shareTwo_2"));
        // reopened, and (the main screen paused, its decoder stopped) the next start reads them back
        d.command("click setting_layout");
        assertEquals("Twitter", text(d, "share_one_title"));
        // A second launch is a fresh start, so the titles and switches it shows must come from
        // what was saved.
        Driver later = Driver.launch();
        later.command("click setting_layout");
        assertEquals("Twitter", text(later, "share_one_title"));
        assertEquals("Youtube", text(later, "share_two_title"));
        assertTrue(on(later, "full_screen_img") && on(later, "delay_taking_pictures_img"));
    }
}
