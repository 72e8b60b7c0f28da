/*
 * Drives the battery indicator. setPower derives the color and flashing from the level, and
 * setGreenPower forces a steady green. A background thread set off by startUpdate wakes about
 * every 600 ms and pushes the level to H264Activity.updatePower. When flashing is on, each wake
 * alternates between the real level and 0, so the indicator blinks. The level, color and flicker
 * fields are written by the setters and read by that thread.
 */
package com.tornerio.managers;

import android.graphics.Color;

import com.tornerio.views.BatteryView;
import com.elvivia.haisi.app.H264Activity;

public class MPowerManager {
    private BatteryView powerView;
    private H264Activity h264Activity;
    private ShowPowerThread showPowerThread;

    private int power = 0;
    private int color = Color.YELLOW;
    private boolean flicker = false;

    public MPowerManager(H264Activity h264Activity, BatteryView powerView) {
        this.powerView = powerView;
        this.h264Activity = h264Activity;
    }

    public void setPower(int power) {
        // The -1 color is ignored; the color always comes from the thresholds.
        setPower(power, -1, false);
    }

    public void setGreenPower(int power) {
        this.power = power;
        this.color = Color.GREEN;
        this.flicker = false;
    }

    /**
     * 40 to 100 is steady white, 25 to 39 steady red, and below 25 flashing red, e.g. 30 is red
     * and steady and 20 is red and flashing. Above 100, the previous color is kept and flashing
     * stops.
     */
    private void setPower(int p, int c, boolean f) {
        this.power = p;
        this.flicker = f;
        if (p >= 40 && p <= 100) {
            color = Color.WHITE;
            flicker = false;
        } else if (p < 40 && p >= 25) {
            color = Color.RED;
            flicker = false;
        } else if (p < 25) {
            color = Color.RED;
            flicker = true;
        }
    }

    /**
     * true shows the stored level and false shows 0, which makes up the blank phase of a flash.
     */
    private void updatePowerUI(boolean flicker) {
        if (flicker) {
            h264Activity.updatePower(power,color);
        } else {
            h264Activity.updatePower(0,color);
        }
    }

    /**
     * The same thread object is reused, so this must be called once; a second start on it throws
     * IllegalThreadStateException.
     */
    public void startUpdate() {
        if (showPowerThread == null) {
            showPowerThread = new ShowPowerThread();
        }
        showPowerThread.start();
    }

    private class ShowPowerThread extends Thread {
        @Override
        public void run() {
            // This local shadows the field and starts true, so the first flashing tick toggles it
            // and shows 0.
            boolean flicker = true;
            // The loop has no exit, and interrupts are caught, so the thread keeps refreshing for
            // as long as the process lives.
            while (true) {
                if (MPowerManager.this.flicker) {
                    if (flicker) {
                        flicker = false;
                    } else {
                        flicker = true;
                    }
                    updatePowerUI(flicker);
                } else {
                    updatePowerUI(true);
                }
                try {
                    synchronized (ShowPowerThread.class) {
                        // Serves as a 600 ms pause between refreshes; a notify on
                        // ShowPowerThread.class would end it early.
                        ShowPowerThread.class.wait(600);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
