/*
 * Runs the camera screen under Robolectric and checks that photos, videos, light modes, the
 * storage readout and a full disk each give the files and camera calls expected. mainScreen
 * launches the app, wraps the static camera interface in a recording proxy and waits for a decoded
 * frame. made and photos then look in the app's storage folder and use the shared seen set, so
 * each check counts only the files made since the last one. hold and menu fake the long press that
 * opens the capture menu, and close stops the screen's decoder after each test.
 */
package com.elvivia.haisi.app;

import static com.elvivia.haisi.app.CameraActivityTest.field;
import static com.elvivia.haisi.app.H264ActivityFlightTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavex.fpv.IEVFPV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import host.Driver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H264ActivityMediaTest {

    private Driver d;
    /** The setLight calls on their way to the camera. */
    private final List<String> lights = new ArrayList<String>();
    /** The app's files looked at already. */
    private final Set<File> seen = new HashSet<File>();

    /** The main screen with a decoded frame to take pictures from; setLight calls are kept. */
    private Driver mainScreen() throws Exception {
        d = Driver.launch();
        d.command("longclick guide_next");
        // The real camera object is saved before the static field is replaced, so the proxy can
        // forward to it; a proxy that read _fpv at call time would call itself.
        final IEVFPV fpv = H264Activity._fpv;
        H264Activity._fpv = (IEVFPV) Proxy.newProxyInstance(IEVFPV.class.getClassLoader(),
                new Class[] {IEVFPV.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setLight")) {
                        // The lock guards the list against camera calls that come from threads
                        // other than the test's.
                        synchronized (lights) {
                            // Only the first four arguments are kept, as a string, so the tests
                            // can compare text: arguments 0, 1, 10000, 1 become "[0, 1, 10000,
                            // 1]". If fewer than four arguments come in, copyOf pads the array
                            // with null.
                            lights.add(Arrays.toString(Arrays.copyOf(args, 4)));
                        }
                    }
                    // Every call, recorded or not, reaches the real camera, and its result is
                    // passed back unchanged.
                    return method.invoke(fpv, args);
                });
        // A non-null yuv_data means a frame has been decoded. An enabled camera button means the
        // app will take a photo from it.
        await(d, () -> field(d.activity(), "yuv_data") != null && d.find("camera_layout").isEnabled());
        // The empty suffix matches every name, so all files already present are marked seen and
        // are left out of later counts.
        seen.addAll(made(""));
        return d;
    }

    @After
    public void close() throws Exception {
        H264ActivityTest.close(d);
    }

    /** The app's files of that kind not looked at yet. */
    private List<File> made(String ext) {
        List<File> made = new ArrayList<File>();
        // listFiles gives null when the folder doesn't exist yet, and the loop then runs over an
        // empty array.
        File[] all = new File(System.getProperty("run.files"), "storage/C-me").listFiles();
        for (File f : all != null ? all : new File[0]) {
            if (f.getName().endsWith(ext) && !seen.contains(f)) {
                made.add(f);
            }
        }
        return made;
    }

    /**
     * Waits for n new photos, the app done taking them and the controls back; they are then looked
     * at. (A timed photo's file can be there before the app's countdown thread locks the controls.)
     */
    private List<File> photos(int n) throws Exception {
        // All three conditions must hold together. A file alone is not enough, because the app may
        // still be taking pictures with the controls locked.
        await(d, () -> made(".jpg").size() >= n && !(Boolean) field(d.activity(), "isTakingPictrue")
                && d.find("camera_layout").isEnabled());
        List<File> photos = made(".jpg");
        // Marking these files seen means the next call waits for files made after them.
        seen.addAll(photos);
        return photos;
    }

    /** A press held on the view for 1.6 s. */
    private void hold(String name) throws Exception {
        View v = d.find(name);
        // The down and up events share the down time t, and the up comes 1600 ms later.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advancing the main looper's clock by 1600 ms lets the view's long-press timer fire
        // between the two events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 10, 10, 0));
        d.command("wait 0");
    }

    /** Held, the camera button opens the menu; "Delay" or "Burst" shows its choices. */
    private void menu(String choice) throws Exception {
        hold("camera_layout");
        // The menu must be open before the choice is clicked; otherwise the click would hit
        // nothing.
        assertEquals(View.VISIBLE, d.find("ll_root_parent").getVisibility());
        d.command("click " + choice);
    }

    private long duration(File mp4) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        r.setDataSource(d.activity(), Uri.fromFile(mp4));
        // A frame at time 0 proves the file decodes, not just that it exists.
        assertNotNull("plays", r.getFrameAtTime(0));
        // The container's duration metadata is a string in milliseconds.
        return Long.parseLong(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    }

    @Test
    public void singleDelayedAndBurstPhotosBecomeJpegFilesWithAThumbnail() throws Exception {
        mainScreen();
        // There is no thumbnail before the first photo, and one appears after it.
        assertNull(((ImageView) d.find("thumbnail_iv")).getDrawable());
        d.command("click camera_layout");
        List<File> all = new ArrayList<File>(photos(1));
        assertNotNull(((ImageView) d.find("thumbnail_iv")).getDrawable());

        menu("delay_layout");
        // The time is taken before the delay is chosen, so the elapsed time covers the whole 3 s
        // countdown.
        long t = System.currentTimeMillis();
        d.command("click tv_three_second");
        all.addAll(photos(1));
        assertTrue(System.currentTimeMillis() - t >= 3000);

        menu("capture_layout");
        d.command("click tv_three_pic");
        all.addAll(photos(3));
        // One single photo, one delayed photo and a burst of three make five files.
        assertEquals(5, all.size());
        for (File f : all) {
            BufferedImage jpeg = ImageIO.read(f);
            // Every photo has the stream's frame size, 640 by 360.
            assertEquals(640, jpeg.getWidth());
            assertEquals(360, jpeg.getHeight());
        }
    }

    @Test
    public void recordAnd360RecordBecomePlayableMp4Files() throws Exception {
        mainScreen();
        long t = System.currentTimeMillis();
        d.command("click record_layout");
        d.command("wait 4500");
        d.command("click iv_stop_record");
        List<File> videos = made(".mp4");
        assertEquals(1, videos.size());
        // from the stream's first key frame on (one each 2 s) to the stop
        long ms = duration(videos.get(0));
        // The video may start only at a key frame, so it is at least 2.5 s long. It can't be
        // longer than the wall time since the record button was pressed.
        assertTrue(ms >= 2500 && ms <= System.currentTimeMillis() - t);
        seen.addAll(videos);

        // The 360 record needs flight: the controls are unlocked by holding and confirming, then
        // the take-off button is pressed.
        hold("lock_img");
        d.command("click tv_confirm");
        await(d, () -> !H264Activity.lockControl);
        d.command("click landing_img");
        await(d, () -> H264Activity.hasTakeOff);
        t = System.currentTimeMillis();
        d.command("click surround_layout");
        d.command("wait 4500");
        d.command("click iv_stop_record");
        videos = made(".mp4");
        assertEquals(1, videos.size());
        ms = duration(videos.get(0));
        assertTrue(ms >= 2500 && ms <= System.currentTimeMillis() - t);
        // The drone lands again and is disarmed, so the next test starts on the ground.
        d.command("click landing_img");
        await(d, () -> H264Activity.armed == 0);
    }

    @Test
    public void lightModesReachTheCameraAndTheSdCardShowsItsFigures() throws Exception {
        mainScreen();
        // Calls made while the screen started are dropped, so each of the three clicks below adds
        // exactly one entry.
        lights.clear();
        d.command("click lighting_layout");
        d.command("click lighting_layout");
        d.command("click lighting_layout");
        // off, flash at each photo (light off meanwhile), on
        assertEquals("[[0, 0, 10000, 0], [0, 0, 10000, 0], [0, 1, 10000, 1]]", lights.toString());
        d.command("click lighting_layout");
        d.command("click lighting_layout");
        // After two more clicks, only the calls that the photo makes are kept, and they must
        // include the flash call.
        lights.clear();
        d.command("click camera_layout");
        photos(1);
        assertTrue("flashed", lights.contains("[0, 3, 1, 0]"));

        // The card folder is the fpv.sdcard property if set, otherwise fpv-sdcard under the system
        // temp folder.
        File card = new File(System.getProperty("fpv.sdcard",
                new File(System.getProperty("java.io.tmpdir"), "fpv-sdcard").getPath()));
        String shown = ((TextView) d.find("sdcard_tv")).getText().toString();
        assertEquals(View.VISIBLE, d.find("sdcard_tv").getVisibility());
        // Usable and total space in MiB give the percentage, and the shown integer may differ from
        // it by 1. For example, 512 of 1024 MiB gives 50.0, and "50%" passes.
        assertEquals(100.0 * (card.getUsableSpace() >> 20) / (card.getTotalSpace() >> 20),
                Integer.parseInt(shown.replace("%", "")), 1);
    }

    @Test
    public void theDelayAndTheBurstSizeChosenAreKept() throws Exception {
        mainScreen();
        menu("delay_layout");
        long t = System.currentTimeMillis();
        d.command("click tv_ten_second");
        d.command("wait 5000");
        // With a 10 s delay, no photo may exist 5 s in.
        assertEquals(0, made(".jpg").size());
        photos(1);
        assertTrue(System.currentTimeMillis() - t >= 10000);

        // with "delayed photo" set, a burst starts 3 s after its size is chosen
        d.command("click setting_layout");
        // Turning on "delayed photo" and going back restarts the video, so the wait below needs
        // data and an enabled button again.
        d.command("click delay_taking_pictures_img");
        d.command("back");
        await(d, () -> H264Activity.isHasData() && d.find("camera_layout").isEnabled());
        menu("capture_layout");
        t = System.currentTimeMillis();
        d.command("click tv_five_pic");
        assertEquals(5, photos(5).size());
        assertTrue(System.currentTimeMillis() - t >= 3000);
    }

    @Test
    public void aFullPhoneMakesNoFileAndGoesOn() throws Exception {
        mainScreen();
        // 400 KB free: below the 1 MB a photo and the 150 MB a video need
        ShadowStatFs.registerStats(new File(System.getProperty("run.files"), "storage"), 1 << 20, 100, 100);
        d.command("click record_layout");
        d.command("wait 1000");
        d.command("click iv_stop_record");
        d.command("click camera_layout");
        d.command("wait 1000");
        // The empty suffix counts files of every kind: neither the video nor the photo may leave a
        // file.
        assertEquals(0, made("").size());
        // The camera link must still be up after both refused captures.
        assertTrue(H264Activity._fpv.isConnected());
    }
}
