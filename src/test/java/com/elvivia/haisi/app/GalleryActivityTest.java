/*
 * Exercises the gallery against real files in the app's folder: newest-first order by modification
 * time, a video's duration label, a photo opening in the pager at its place among photos, a video
 * opening in the player with its path, deleting a selected photo and exporting a selected video.
 * photo and video write small files and set their modification times, so the order does not depend
 * on when they were written.
 */
package com.elvivia.haisi.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivia.haisi.R;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import host.Driver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

    @Test
    public void listsNewestFirstOpensPagerAndPlayerDeletesAndExports() throws Exception {
        Driver d = Driver.launch();
        d.command("longclick guide_next");
        File older = photo("20260101_100000_000.jpg", 1000000000000L);
        photo("20260101_110000_000.jpg", 1000000060000L);
        File clip = video("20260101_120000_000.mp4", 1000000120000L);
        d.command("click gallery_layout");
        d.command("wait 1500");
        GridView grid = (GridView) d.find("gridview");
        // Times are 60 s apart with the video newest, so the grid is video, newer photo, older
        // photo.
        assertEquals(3, grid.getCount());
        // 00:10 is the clip's 20 frames at 2 fps.
        assertEquals("00:10", ((TextView) grid.getChildAt(0).findViewById(R.id.time_tv)).getText().toString());

        // the older photo is the second of the photos
        d.command("item gridview 2");
        d.command("wait 1500");
        ViewPager pager = (ViewPager) d.find("image_pager");
        assertEquals(1, pager.getCurrentItem());
        // Every page the pager has created must already hold a loaded image.
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertNotNull(((ImageView) pager.getChildAt(i)).getDrawable());
        }
        d.command("back");
        d.command("item gridview 0");
        // The player is now the current activity, started with the clip's path as its path extra.
        assertEquals(clip.getPath(), d.activity().getIntent().getStringExtra("path"));
        d.command("back");

        d.command("longclick title_img");
        d.command("item gridview 2");
        d.command("click trash_layout");
        assertFalse(older.exists());
        assertEquals(2, grid.getCount());
        // Deleting ends selection, so the trash control hides again.
        assertEquals(View.INVISIBLE, d.find("trash_layout").getVisibility());

        d.command("longclick title_img");
        d.command("item gridview 0");
        d.command("click export_layout");
        // The newest intent sent outside the app is the chooser; its wrapped share intent carries
        // the type and the file.
        Intent send = d.outside.get(d.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(clip), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The app's folder on the phone's storage, where the main screen puts photos and videos. */
    static File folder() {
        // Rooted at the run.files system property; mkdirs creates the folder on first use.
        File dir = new File(System.getProperty("run.files"), "storage/C-me");
        dir.mkdirs();
        return dir;
    }

    static File photo(String name, long time) throws IOException {
        File f = new File(folder(), name);
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Set after writing, since the write itself would set the time.
        f.setLastModified(time);
        return f;
    }

    /** A 10 s H.264 MP4 (20 frames at 2 fps). */
    static File video(String name, long time) throws IOException {
        File f = new File(folder(), name);
        SequenceEncoder enc = SequenceEncoder.createSequenceEncoder(f, 2);
        for (int i = 0; i < 20; i++) {
            enc.encodeNativeFrame(Picture.create(64, 48, ColorSpace.RGB));
        }
        enc.finish();
        f.setLastModified(time);
        return f;
    }
}
