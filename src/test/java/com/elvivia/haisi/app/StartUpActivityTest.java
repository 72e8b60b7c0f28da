/*
 * A first launch lands on the guide, and a long click on its next button reaches H264Activity. A
 * second launch goes straight to H264Activity, which shows that finishing the guide is remembered.
 */
package com.elvivia.haisi.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Driver;

@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {

    @Test
    public void firstRunOpensTheGuideLaterRunsTheMainScreen() throws Exception {
        Driver first = Driver.launch();
        assertEquals(GuideActivity.class, first.activity().getClass());
        first.command("longclick guide_next");
        assertEquals(H264Activity.class, first.activity().getClass());

        Driver later = Driver.launch();
        assertEquals(H264Activity.class, later.activity().getClass());
    }
}
