/*
 * Walks the guide's sixteen pages: back on the first page stays put, next moves one page, the last
 * page's button reads exit and reverts when stepping back, and next on the last page stores the
 * setup_type flag and opens the main screen.
 */
package com.elvivia.haisi.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.elvivia.haisi.R;
import com.elvivia.haisi.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Driver;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void pagesForwardAndBackThenFinishingRemembersItAndOpensTheMainScreen() throws Exception {
        Driver d = Driver.launch();
        ViewPager pager = (ViewPager) d.find("viewPager");
        TextView next = (TextView) d.find("guide_next_text");
        d.command("click guide_back");
        assertEquals(0, pager.getCurrentItem());
        // Fifteen clicks reach page 15, the last.
        for (int page = 1; page < 16; page++) {
            d.command("click guide_next");
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals(d.activity().getString(R.string.exit), next.getText().toString());
        d.command("click guide_back");
        assertEquals(14, pager.getCurrentItem());
        assertEquals(d.activity().getString(R.string.guide_next), next.getText().toString());
        d.command("click guide_next");
        // Arriving at the last page stores nothing; only the press after it does.
        assertFalse(SharedPreferencesUtil.getBoolean(d.activity(), "setup_type"));

        d.command("click guide_next");
        assertEquals(H264Activity.class, d.activity().getClass());
        assertTrue(SharedPreferencesUtil.getBoolean(d.activity(), "setup_type"));
    }
}
