/*
 * Provides a calibration screen. The back row leaves the screen, and the accelerometer row opens a
 * confirmation dialog if the device is connected, or a "no device" notice if not. Confirming sends
 * fly command 6, shows a progress notice, and resets both stick trims to 64. The trims are reset
 * in both H264Activity's static fields and SharedPreferences. It then sends the plain fly command
 * and dismisses the confirmation.
 */
package com.elvivia.haisi.app;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.control.FlyController;
import com.tornerio.fragments.ExitTipsFragment;
import com.tornerio.fragments.NotificationFragment;
import com.tornerio.fragments.NotificationProgressFragment;
import com.elvivia.haisi.R;
import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.control.TachControl;
import com.elvivia.haisi.util.SharedPreferencesUtil;

/**
 * 校准界面
 *
 */
public class CalibrateActivity extends FragmentActivity implements View.OnClickListener {
	
    private LinearLayout back_layout;
    private LinearLayout mag_level_layout;
    private LinearLayout acc_calibrate_layout;
    private TachApplication tachAPP;
    private TachControl tachControl;
    private NotificationFragment notificationFragment;
    private NotificationProgressFragment notificationProgressFragment;

    /**
     * Read from SharedPreferences in onCreate. The confirm step writes 64 to storage but leaves
     * these fields at the values read when the screen was created.
     */
    private int alieron,lift;
    private ExitTipsFragment exitFragment;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_correct);
		initView();
		tachAPP = TachApplication.getInstance();
		// Registers the screen with the singleton so exit and returnMain can finish it.
		tachAPP.addActivity(this);
		tachControl = TachControl.getControl(this);

        // 读取缓存的摇杆值
        alieron = SharedPreferencesUtil.getAileron(CalibrateActivity.this);
        lift =  SharedPreferencesUtil.getLifting(CalibrateActivity.this);

	}
    private void initView() {
    	back_layout = (LinearLayout)findViewById(R.id.back_layout);
    	back_layout.setOnClickListener(this);
    	
    	//电子罗盘
    	mag_level_layout = (LinearLayout)findViewById(R.id.mag_level_layout);
    	mag_level_layout.setOnClickListener(this);
    	
    	//加速度计
		acc_calibrate_layout = (LinearLayout)findViewById(R.id.acc_calibrate_layout);
    	acc_calibrate_layout.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			onBackPressed();
			break;

		case R.id.acc_calibrate_layout:
			// Passes command 6 and the calibrating text id to the confirmation flow.
			showCheckDialog(6, R.string.acc_calibrating);
            break;
		}
	}
	/**
     * 确认后发送加速度计校准指令并重置摇杆微调
     */
    public void showCheckDialog(final int command, final int context) {
        // The confirmation is shown only while the connection reports connected; otherwise a
        // notice is shown and nothing is sent.
        if (H264Activity._fpv.isConnected()) {
            exitFragment = new ExitTipsFragment();
            exitFragment.setContent(getResources().getString(R.string.level));
            exitFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
            exitFragment.setConfirmHandler(new ExitTipsFragment.Handler() {

                @Override
                public void process() {
                    // The calibration command is sent before the progress notice appears.
                    FlyController.sendFlyCommand(6);
                    notificationProgressFragment = new NotificationProgressFragment();
                    notificationProgressFragment.setContent(R.string.acc_calibrating);
                    notificationProgressFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
                    notificationProgressFragment.show(getSupportFragmentManager(), "fix_type");

                    // 重置摇杆微调（平移和抬升）为64
                    H264Activity.flapsInching = 64;
                    // The trims are written to the static fields and to storage, so readers of
                    // either see 64.
                    H264Activity.elevatorINching = 64;
                    SharedPreferencesUtil.setAileron(CalibrateActivity.this,64);
                    SharedPreferencesUtil.setLifting(CalibrateActivity.this,64);
                    // 发送飞控指令
                    FlyController.sendFlyCommand();
                    // Only the confirmation closes here; the progress notice stays on screen.
                    exitFragment.dismiss();
                }
            });

            exitFragment.setCancelHandler(new ExitTipsFragment.Handler() {

                @Override
                public void process() {
                    exitFragment.dismiss();
                }
            });

            // Uses the same "fix_type" tag as the progress and notice dialogs.
            exitFragment.show(getSupportFragmentManager(), "fix_type");
        } else {
            NotificationFragment notificationFragment = new NotificationFragment();
            notificationFragment.setContent(getResources().getString(R.string.no_device));
            notificationFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
            notificationFragment.show(getSupportFragmentManager(), "fix_type");
        }
    }
}
