/*
 * Drives the video player end to end through the Driver's text commands. The test passes the
 * guide, puts one clip in the gallery and opens it, then checks playing, seeking, the back and
 * forward jumps, pausing, the end of the clip, sharing and deletion, in that order. Each step
 * depends on the state the previous one left behind, such as the player position the jump checks
 * compare against and the controls an earlier tap made visible.
 */
package com.elvivia.haisi.app;

import static com.elvivia.haisi.app.GalleryActivityTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import host.Driver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayMp4ActivityTest {

    @Test
    public void playsPausesSeeksJumpsExportsAndDeletes() throws Exception {
        Driver d = Driver.launch();
        d.command("longclick guide_next");
        // The returned file is what the share intent must point at and what the trash control must
        // remove; its name without the extension is the title the player shows.
        File clip = video("20260101_120000_000.mp4", 1000000000000L);
        d.command("click gallery_layout");
        d.command("wait 1000");
        d.command("item gridview 0");
        d.command("wait 500");
        VideoView vv = (VideoView) d.find("vv_mp4");
        SeekBar bar = (SeekBar) d.find("video_seekbar");
        assertTrue(vv.isPlaying());
        assertEquals(10000, bar.getMax());
        assertEquals("20260101_120000_000", ((TextView) d.find("video_mp4name")).getText().toString());

        // a tap shows the controls; a seek, then jumps of a fifth of the length back and on
        d.command("click video_all_layout");
        assertEquals(View.VISIBLE, d.find("bottom_all_layout").getVisibility());
        // Dragging to half the bar's width should land near the middle of the 10000-step range;
        // the 3000 to 7000 window leaves room for where the thumb actually lands.
        d.command("drag video_seekbar 0 5 " + bar.getWidth() / 2 + " 5");
        int at = vv.getCurrentPosition();
        assertTrue(at > 3000 && at < 7000);
        d.command("click video_fast_layout");
        // A fifth of 10000 is 2000, so the 1500 and 1900 margins leave slack for playback that
        // runs between the click and the position read.
        assertTrue(vv.getCurrentPosition() < at - 1500);
        at = vv.getCurrentPosition();
        d.command("click video_reterat_layout");
        assertTrue(vv.getCurrentPosition() >= at + 1900);

        // paused, the play sign shows and fades after a second
        d.command("click video_suspend_iv");
        at = vv.getCurrentPosition();
        assertFalse(vv.isPlaying());
        assertEquals(View.VISIBLE, d.find("video_start_iv").getVisibility());
        d.command("wait 1500");
        // The 1500 ms wait proves the paused position is frozen and also outlasts the one-second
        // fade of the play sign.
        assertEquals(at, vv.getCurrentPosition());
        assertEquals(View.GONE, d.find("video_start_iv").getVisibility());
        d.command("click video_all_layout");
        assertTrue(vv.isPlaying());
        assertTrue(vv.getCurrentPosition() >= at);

        // to the end: the controls stay, the jumps are off
        d.command("drag video_seekbar 0 5 " + bar.getWidth() + " 5");
        // The short wait lets the player reach its completion state before play and the forward
        // jump are checked.
        d.command("wait 300");
        assertFalse(vv.isPlaying());
        assertFalse(d.find("video_reterat_layout").isEnabled());
        assertEquals(View.VISIBLE, d.find("video_start_iv").getVisibility());

        d.command("click video_export_layout");
        // d.outside keeps the intents sent out of the app; the last one wraps the real send intent
        // in EXTRA_INTENT, as a chooser does.
        Intent send = d.outside.get(d.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(clip), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // the export paused through the pause button, which hid the controls: a tap shows them
        d.command("click video_all_layout");
        d.command("click video_trash_layout");
        d.command("wait 500");
        assertFalse(clip.exists());
        // With its only clip deleted, the gallery comes back showing its empty-state text.
        assertEquals(GalleryActivity.class, d.activity().getClass());
        assertEquals(View.VISIBLE, d.find("nothing_tv").getVisibility());
    }
}
