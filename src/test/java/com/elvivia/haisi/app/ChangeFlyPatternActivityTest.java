/*
 * Checks that the fly pattern chosen on its screen is saved both in the application's in-memory
 * flag and in preferences, and that a new launch reads the choice back. The selected option is
 * recognised by its label's text colour.
 */
package com.elvivia.haisi.app;

import static com.elvivia.haisi.app.SettingActivityTest.connected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Driver;

@RunWith(RobolectricTestRunner.class)
public class ChangeFlyPatternActivityTest {

    /**
     * The ARGB text colour the screen gives the selected mode's label.
     */
    static final int SELECTED = 0xff99c716;

    static int color(Driver d, String id) {
        return ((TextView) d.find(id)).getCurrentTextColor();
    }

    @Test
    public void selfTimerOrSceneryIsSaved() throws Exception {
        Driver d = connected();
        assertTrue(TachApplication.getInstance().getSelf());
        d.command("click setting_layout");
        d.command("click fly_pattern_layout");
        // Self-timer is the starting choice, matching getSelf() being true above.
        assertEquals(SELECTED, color(d, "self_timer_mode_tx"));
        d.command("click scenery_mode");
        d.command("click save_btn");
        assertEquals(H264Activity.class, d.activity().getClass());
        assertFalse(TachApplication.getInstance().getSelf());
        assertFalse(SharedPreferencesUtil.getOnSelf(d.activity()));
        d.command("click setting_layout");
        d.command("click fly_pattern_layout");
        assertEquals(SELECTED, color(d, "scenery_mode_tx"));
        // saving without a choice keeps the screen
        d.command("click save_btn");
        assertEquals(ChangeFlyPatternActivity.class, d.activity().getClass());

        // the next start reads it back (this start's main screen is paused, its decoder stopped)
        TachApplication.getInstance().setSelf(true);
        Driver later = Driver.launch();
        assertFalse(TachApplication.getInstance().getSelf());
        later.command("click setting_layout");
        later.command("click fly_pattern_layout");
        assertEquals(SELECTED, color(later, "scenery_mode_tx"));
    }
}
