package com.elvivia.haisi.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fendavex.fpv.IEVFPV;
import com.tornerio.views.BatteryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import host.Driver;

/** Flight (job 5); its helpers serve the telemetry and calibration tests too. */
@RunWith(RobolectricTestRunner.class)
public class H264ActivityFlightTest {

    /** Control frames on their way to the stand-in aircraft. */
    static final List<byte[]> sent = new ArrayList<byte[]>();
    /** The texts the progress dialog showed. */
    static final List<String> shown = new ArrayList<String>();

    /** The main screen connected, video and telemetry coming in; control frames sent are kept. */
    static Driver connected() throws Exception {
        Driver d = Driver.launch();
        d.command("longclick guide_next");
        final IEVFPV fpv = H264Activity._fpv;
        H264Activity._fpv = (IEVFPV) Proxy.newProxyInstance(IEVFPV.class.getClassLoader(),
                new Class[] {IEVFPV.class}, (proxy, method, args) -> {
                    if (method.getName().equals("serialData")) {
                        synchronized (sent) {
                            sent.add(Arrays.copyOf((byte[]) args[0], (Integer) args[1]));
                        }
                    }
                    return method.invoke(fpv, args);
                });
        await(d, () -> H264Activity.isHasData() && H264Activity._fpv.isConnected() && power(d) == 100);
        return d;
    }

    /** Whether a frame sent since the last look matched; forgets them. */
    static boolean sent(Predicate<byte[]> frame) {
        synchronized (sent) {
            boolean any = sent.stream().anyMatch(frame);
            sent.clear();
            return any;
        }
    }

    /** Waits up to a minute: the app retries its link each second and samples the signal each 5 s. */
    static void await(Driver d, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            d.command("wait 200");
        }
        assertTrue(done.getAsBoolean());
    }

    /** Holds the lock for a second, confirms the tip; calibration runs to its end and unlocks. */
    static void unlock(Driver d) throws Exception {
        View lock = d.find("lock_img");
        long t = SystemClock.uptimeMillis();
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 10, 10, 0));
        confirm(d);
        await(d, () -> !H264Activity.lockControl);
    }

    /** Confirms the tip shown; the texts of the progress dialog that follows are kept. */
    static void confirm(Driver d) throws Exception {
        // at once, without waiting for the main looper: the stand-in calibrates in real time
        d.find("tv_confirm").performClick();
        ((FragmentActivity) d.activity()).getSupportFragmentManager().executePendingTransactions();
        shown.clear();
        ((TextView) d.find("tv_exit_app")).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
    }

    /** The level the battery view draws. */
    static int power(Driver d) {
        try {
            Field power = BatteryView.class.getDeclaredField("mPower");
            power.setAccessible(true);
            return power.getInt(d.find("battery_img"));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void flightFramesReachTheAircraft() throws Exception {
        Driver d = connected();
        d.command("wait 300");
        assertTrue("frames go out on a timer", sent(f -> f[13] == (byte) 0xFF));
        d.command("click landing_img");
        d.command("wait 300");
        assertFalse("locked, take-off is refused", sent(f -> f[13] == 0));

        unlock(d);
        assertTrue("accelerometer calibration", sent(f -> f[13] == 6));
        d.command("click duoliang_img");
        d.command("click zero_right_img");
        d.command("click zero_top_img");
        // speed medium, aileron and elevator trims one step up from 64
        assertTrue(sent(f -> f[10] == 40 && f[11] == 50 && f[6] == 65 && f[8] == 65));

        d.command("click landing_img");
        await(d, () -> H264Activity.armed == 2 && H264Activity.hasTakeOff);

        View stick = d.find("joystick_control_view");
        View touch = d.find("touch_layout");
        d.command("drag joystick_up_down_view 10 0 10 0");
        assertTrue("full throttle", sent(f -> f[2] == (byte) 255));
        d.command("drag joystick_control_view " + stick.getWidth() + " 0 " + stick.getWidth() + " 0");
        assertTrue("right and forward", sent(f -> f[3] > 50 && f[4] > 50));
        d.command("drag touch_layout " + touch.getWidth() / 2 + " 10 0 10");
        assertTrue("rudder left", sent(f -> f[5] == 63));
        d.command("wait 100");
        assertTrue("released sticks rest", sent(f -> f[2] == (byte) 128 && f[3] == 0 && f[4] == 0 && f[5] == 0));

        d.command("click find_me_img");
        assertTrue(sent(f -> (f[12] & 0x04) != 0));
        d.command("click surround_layout");
        assertTrue("360 rotation", sent(f -> (f[12] & 0x20) != 0));
        d.command("click iv_stop_record");
        sent(f -> true);
        d.command("wait 100");
        assertFalse(sent(f -> (f[12] & 0x20) != 0));

        d.command("click landing_img");
        await(d, () -> H264Activity.armed == 0 && H264Activity.lockControl);

        unlock(d);
        d.command("click landing_img");
        await(d, () -> H264Activity.armed == 2);
        d.command("click iv_emergency");
        assertTrue(sent(f -> f[13] == 3));
        await(d, () -> H264Activity.armed == 0 && H264Activity.lockControl);
    }
}
