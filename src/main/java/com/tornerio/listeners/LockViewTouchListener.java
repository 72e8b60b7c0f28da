/*
 * Runs the lock button. It acts only while the camera is previewing with data and the craft has
 * not taken off. Holding for one second opens a mode tip; confirming it sends calibration command
 * 6, shows a progress dialog, resets both trims to 64 and persists them, and the dialog's result
 * then calls unlock(). Releasing sooner cancels the pending message and locks again if unlocked.
 * After unlock, a pooled task counts down about five seconds and relocks unless setTakeOffOn(true)
 * was called.
 */
package com.tornerio.listeners;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.control.FlyController;
import com.tornerio.fragments.NotificationFragment;
import com.tornerio.fragments.NotificationProgressFragment;
import com.elvivia.haisi.R;
import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.app.H264Activity;
import com.elvivia.haisi.util.Log;
import com.elvivia.haisi.util.SharedPreferencesUtil;

/**
 * 描述：锁开关的监听器
 */
public class LockViewTouchListener implements View.OnTouchListener {

    private Context context;
    private H264Activity h264Activity;
    private ImageView lockView;
    private ImageView landingImg;
    private RelativeLayout rl_lock_view;
    private static long start = 0;
    private final int MSG_UNLOCK = 1;
    /**
     * Set only through setTakeOffOn; while true, the countdown reaching zero does not relock.
     */
    private boolean takeOff = false;
    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * built this listener, which is also where the dialogs are shown.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reached only when the finger stays down for the full 1000 ms, because an earlier
                // release removes the pending message.
                case MSG_UNLOCK:
                    //check if selfie mode
                    boolean isSelfie = ((TachApplication) TachApplication.getInstance()).getSelf();
                    NotificationFragment notificationFragment = new NotificationFragment();
                    notificationFragment.setContent(isSelfie ? R.string.selfie_mode_tips : R.string.landscape_mode_tips);
                    notificationFragment.setStyle(0, R.style.Translucent_Origin);
                    notificationFragment.setConfirmHandler(new NotificationFragment.Handler() {
                        @Override
                        public void process() {
                            //start ACC calibration
                            FlyController.sendFlyCommand(6);
                            // The progress dialog's result handler is the only path shown that
                            // unlocks, so unlocking always follows the calibration step.
                            NotificationProgressFragment notificationProgressFragment = new NotificationProgressFragment();
                            notificationProgressFragment.setContent(R.string.acc_calibrating);
                            notificationProgressFragment.setStyle(0, R.style.Translucent_Origin);
                            notificationProgressFragment.setResultHandler(new NotificationProgressFragment.ResultHandler() {
                                @Override
                                public void process() {
                                    //unlock after acc calibrating
                                    LockViewTouchListener.this.unlock();
                                }

                                @Override
                                public void returnMain() {

                                }
                            });
                            notificationProgressFragment.show(H264Activity.h264Activity.getSupportFragmentManager(), "fix_type");
                            // Both trims are reset in the static fields and in preferences, then
                            // sent right away so the craft uses the new values.
                            H264Activity.flapsInching = 64;
                            H264Activity.elevatorINching = 64;
                            SharedPreferencesUtil.setAileron(H264Activity.h264Activity, 64);
                            SharedPreferencesUtil.setLifting(H264Activity.h264Activity, 64);
                            FlyController.sendFlyCommand();
                        }
                    });
                    notificationFragment.show(h264Activity.getSupportFragmentManager(), "fix_type");
                    break;
            }
        }
    };
    /**
     * Countdown in 100 ms ticks shared by unlock, resetTime and ToggleImgThread; 50 ticks make
     * about five seconds.
     */
    private int time;

    public LockViewTouchListener(Context context, ImageView lockView, ImageView landingImg, RelativeLayout iv_echelon) {
        this.context = context;
        this.lockView = lockView;
        this.landingImg = landingImg;
        this.rl_lock_view = iv_echelon;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The context is cast on every event, so it must be an H264Activity.
        h264Activity = (H264Activity) this.context;
        // check camera connected or not
        if (H264Activity.isPreviewing() && H264Activity.isHasData()) {
            if (H264Activity.hasTakeOff) {

                //already taken off, the lock button is ignored
                return false;
            } else {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        h264Activity.updateLockHide(false);
                        // A message still pending when the finger lifts means the press was
                        // shorter than one second.
                        handler.sendEmptyMessageDelayed(MSG_UNLOCK, 1000);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (handler.hasMessages(MSG_UNLOCK)) {
                            handler.removeMessages(MSG_UNLOCK);
                            //如果当前未上锁，则重新上锁
                            if (!H264Activity.lockControl) {
                                lock();
                                h264Activity.updateLockHide(true);
                            }
                        }
                        break;
                }
            }
        }
        return false;
    }

    /**
     * 解锁后做重置数据
     */
    public void resetTime() {
        // Because time is shared, this restarts the countdown of a task that is still running;
        // once the task has reached zero and ended, it has no effect until the next unlock.
        this.time = 50;
    }

    public void setTakeOffOn(boolean bool) {
        this.takeOff = bool;

    }

    /**
     * 上锁
     */
    private void lock() {
        // Sets lockControl, greys out and disables the take-off button, clears takeOff and shows
        // the lock layout; it runs both from a short press and from the countdown task's thread.
        Log.d("landing_img", "landing_img");
        H264Activity.lockControl = true;
        H264Activity activity = ((H264Activity) context);
        activity.updateImg(landingImg, R.drawable.take_off_gray);
        activity.updateImg(lockView, R.drawable.lock);
        setTakeOffOn(false);
        activity.takeOffStatus = true;
        activity.updateEnable(landingImg, false);
        activity.setViewVisible(rl_lock_view, true);
    }

    /**
     * 解锁
     */
    public void unlock() {
        // Besides switching the images and enabling take-off, this sets the countdown to 50 and
        // submits a new countdown task to the shared pool on each call.
        if (!H264Activity.sendInitInfo) {
            H264Activity.sendInitInfo = true;
        }
        landingImg.setEnabled(true);
        landingImg.setImageResource(R.drawable.take_off);
        lockView.setImageResource(R.drawable.unlock);
        H264Activity.lockControl = false;
        time = 50;
        ToggleImgThread toggleImgThread = new ToggleImgThread();
        H264Activity.threadPool.submit(toggleImgThread);

    }

    /**
     * Although it extends Thread, it is submitted to an executor, so run executes on a pool thread
     * and start is never called.
     */
    private class ToggleImgThread extends Thread {
        @Override
        public void run() {
            try {
                while (time > 0) {
                    // sleep is static, so this pauses the current pool thread for 100 ms per tick.
                    this.sleep(100);
                    time--;
                    if (!takeOff) {
                        // Only the tick that reaches zero can lock; if takeOff is true at that
                        // moment, the loop ends without locking.
                        if (time == 0) {
                            lock();
                            Log.i("lock", "自动上锁");
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
