package com.control;

import com.elvivia.haisi.app.H264Activity;

/**
 * Sends the control frame every H264Activity.TIME_INTERNAL ms while the link is open. Nothing
 * stops it, so it is a daemon and does not keep the process alive.
 */
public class FlyControlThread extends Thread {

    public FlyControlThread() {
        super("FlyControlThread");
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            FlyController.sendFlyCommand();
            try {
                sleep(H264Activity.TIME_INTERNAL);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
