/*
 * Walks the help screen reached from settings. Each of four rows opens the PDF viewer with its own
 * title and a one-page document, and its back button returns to help. The contact choices and the
 * web row launch intents that the driver records in click order, and the about row shows the app
 * version.
 */
package com.elvivia.haisi.app;

import static com.elvivia.haisi.app.CameraActivityTest.field;
import static com.elvivia.haisi.app.SettingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elvivia.haisi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Driver;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void opensEachPdfTheContactsTheWebPageAndAbout() throws Exception {
        Driver d = Driver.launch();
        d.command("longclick guide_next");
        d.command("click setting_layout");
        d.command("click help_layout");
        // The rows and titles are parallel arrays: the row at index i must open a viewer titled
        // with titles[i].
        String[] rows = {"quick_use_layout", "novice_guide_layout", "product_manual_layout", "find_me_layout"};
        int[] titles = {R.string.quick_start_guide, R.string.start_up, R.string.product_manual, R.string.replace_the_blades};
        for (int i = 0; i < rows.length; i++) {
            d.command("click " + rows[i]);
            assertEquals(ShowPDFActivity.class, d.activity().getClass());
            assertEquals(d.activity().getString(titles[i]), text(d, "pdf_title"));
            // pageCount is read from the viewer by reflection; 1 shows the document loaded.
            assertEquals(1, field(d.find("pdfView"), "pageCount"));
            d.command("click back_layout");
        }
        assertEquals(HelpActivity.class, d.activity().getClass());

        // Each contact choice is made from a freshly opened contact menu.
        d.command("click contact_us_layout");
        d.command("click tv_phone");
        d.command("click contact_us_layout");
        d.command("click tv_email");
        d.command("click html_layout");
        // The three intents come in click order: dial, mail, then the web page.
        assertEquals(3, d.outside.size());
        assertEquals(Intent.ACTION_DIAL, d.outside.get(0).getAction());
        assertEquals("tel:5550100100", d.outside.get(0).getDataString());
        assertEquals(Intent.ACTION_SENDTO, d.outside.get(1).getAction());
        assertEquals("mailto:support@vendor.example", d.outside.get(1).getDataString());
        assertEquals(Intent.ACTION_VIEW, d.outside.get(2).getAction());
        assertEquals("http://www.product.example", d.outside.get(2).getDataString());

        d.command("click about_layout");
        // The about text must start with the version label followed by ":1.0".
        assertTrue(text(d, "tv_exit_app").startsWith(d.activity().getString(R.string.app_version) + ":1.0"));
    }
}
