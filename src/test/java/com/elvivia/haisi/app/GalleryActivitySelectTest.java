/*
 * Checks selection in the gallery: tapping a selected item again unselects it, cancel drops the
 * selection, export opens one share chooser per selected file, and delete removes only selected
 * files and updates the grid, down to an empty gallery with its placeholder shown. Four photos get
 * descending timestamps, so grid position i holds p[i].
 */
package com.elvivia.haisi.app;

import static com.elvivia.haisi.app.GalleryActivityTest.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import host.Driver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivitySelectTest {

    @Test
    public void onlyWhatIsStillSelectedIsDeletedOrExported() throws Exception {
        Driver d = Driver.launch();
        d.command("longclick guide_next");
        File[] p = new File[4];
        // Each later photo is 60 000 ms older, so p[0] is the newest and p[3] the oldest.
        for (int i = 0; i < 4; i++) {
            // p[0] newest: grid item i
            p[i] = photo("2026010" + (4 - i) + "_100000_000.jpg", 1000000000000L - i * 60000L);
        }
        d.command("click gallery_layout");
        d.command("wait 1000");
        GridView grid = (GridView) d.find("gridview");

        // a tap again unselects; cancel drops the selection
        d.command("longclick title_img");
        d.command("item gridview 0");
        d.command("item gridview 0");
        d.command("click trash_layout");
        d.command("item gridview 1");
        d.command("click cancel_layout");
        d.command("longclick title_img");
        d.command("click trash_layout");
        // All four remain: neither the item tapped twice nor the one selected before cancel was
        // deleted.
        assertEquals(4, grid.getCount());
        assertTrue(p[0].exists() && p[1].exists());

        // one chooser per selected file
        d.command("item gridview 1");
        d.command("item gridview 3");
        d.command("click export_layout");
        Set<Uri> sent = new HashSet<Uri>();
        // d.outside holds the intents the app started outside itself; each is a chooser wrapping
        // the share intent in EXTRA_INTENT.
        for (Intent chooser : d.outside) {
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("image/jpg", send.getType());
            sent.add((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        assertEquals(2, d.outside.size());
        assertTrue(sent.contains(Uri.fromFile(p[1])) && sent.contains(Uri.fromFile(p[3])));

        // two neighbours deleted together
        d.command("longclick title_img");
        d.command("item gridview 1");
        d.command("item gridview 2");
        d.command("click trash_layout");
        // With items 1 and 2 gone, the grid is p[0] then p[3], which the last round deletes as
        // items 0 and 1.
        assertFalse(p[1].exists() || p[2].exists());
        assertTrue(p[0].exists() && p[3].exists());
        assertEquals(2, grid.getCount());

        d.command("longclick title_img");
        d.command("item gridview 0");
        d.command("item gridview 1");
        d.command("click trash_layout");
        assertEquals(0, grid.getCount());
        assertEquals(View.VISIBLE, d.find("nothing_tv").getVisibility());
    }
}
