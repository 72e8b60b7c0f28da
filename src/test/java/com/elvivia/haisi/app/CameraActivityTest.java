/*
 * Checks that brightness and contrast set on their screens reach the camera, that values changed
 * on the camera directly show up after passing through Settings, and that factory reset restores
 * both. camera blocks for the asynchronous answer to _fpv's parameter query, and field reads
 * private state by reflection to see preview frames arrive.
 */
package com.elvivia.haisi.app;

import static com.elvivia.haisi.app.H264ActivityFlightTest.await;
import static com.elvivia.haisi.app.SettingActivityTest.connected;
import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;

import com.elvivia.haisi.TachApplication;
import com.fendavex.bean.ParamsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import host.Driver;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /** What the camera keeps now. */
    static ParamsBean camera() throws Exception {
        // A queue of one hands the callback's answer to this thread; poll returns null if nothing
        // comes within 5 seconds.
        BlockingQueue<ParamsBean> answer = new ArrayBlockingQueue<ParamsBean>(1);
        H264Activity._fpv.queryParams((did, code, val) -> answer.offer((ParamsBean) val));
        return answer.poll(5, TimeUnit.SECONDS);
    }

    static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only in the object's own class, not its superclasses; any
            // failure becomes an AssertionError so the test stops there.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int slider(Driver d) {
        return ((SeekBar) d.find("seekBar")).getProgress();
    }

    @Test
    public void brightnessAndContrastReachTheCameraAndComeBackThroughQueryParams() throws Exception {
        Driver d = connected();
        d.command("click setting_layout");
        d.command("click camera_layout");
        d.command("click brightness_layout");
        // Both sliders start at 50, so three additions give 53 and two subtractions give 48.
        assertEquals(50, slider(d));
        // live preview: the stream's frames reach this screen's renderer
        Object render = field(d.activity(), "mGLRenderer");
        await(d, () -> {
            try {
                return field(render, "yBuffer") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        d.command("click add_layout");
        d.command("click add_layout");
        d.command("click add_layout");
        assertEquals(53, slider(d));
        assertEquals(53, camera().getBrightness());
        d.command("back");

        d.command("click contrast_layout");
        d.command("click subtract_layout");
        d.command("click subtract_layout");
        assertEquals(48, camera().getContrast());
        d.command("back");

        // set on the camera by other means: Settings reads it back on its way
        H264Activity._fpv.setBrightness(70, null);
        H264Activity._fpv.setContrast(30, null);
        // Leaving the camera screen passes through Settings, which copies the camera's values into
        // the app's camera info; the wait lets that happen before the screens are reopened.
        d.command("back");
        await(d, () -> TachApplication.getInstance().getCameraInfo().getBrightness() == 70);
        d.command("click camera_layout");
        d.command("click brightness_layout");
        assertEquals(70, slider(d));
        d.command("back");
        d.command("click contrast_layout");
        assertEquals(30, slider(d));
        d.command("back");

        // reset: both back to 50 on the camera and on the screens
        d.command("click factory_reset_layout");
        assertEquals(50, camera().getBrightness());
        assertEquals(50, camera().getContrast());
        d.command("click brightness_layout");
        assertEquals(50, slider(d));
    }
}
