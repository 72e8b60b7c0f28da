/*
 * Lets the user choose between two shooting modes, self-timer and scenery, held in isOnSelf. The
 * choice starts from TachApplication. Each tap updates the highlight through resetUI and marks the
 * choice as changed. Only the save button writes it back to TachApplication and SharedPreferences,
 * then returns to the main screen.
 */
package com.elvivia.haisi.app;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvivia.haisi.R;
import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.control.TachControl;
import com.elvivia.haisi.util.SharedPreferencesUtil;

/**
 * 拍摄模式设置：风景与自拍模式
 */
public class ChangeFlyPatternActivity extends FragmentActivity implements
		View.OnClickListener {
	private final static String TAG = "ChangeFlyPatternActivity";
	private Context context;
	private LinearLayout backLayout;
	private RelativeLayout self_timer_mode, scenery_mode;//自拍和风景拍摄模式
	private TextView self_timer_mode_tx,scenery_mode_tx;
	private Button saveBtn;
	private TachControl tachControl;
	private TachApplication tachApp;
	/**
	 * Pending choice, where true selects self-timer mode. It can differ from the saved value only
	 * until save is pressed.
	 */
	private boolean isOnSelf;//是不是自拍模式
	/**
	 * Set by either mode tap, even a re-tap of the mode already shown. It decides whether save
	 * does anything.
	 */
	private boolean isChange=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_fly_pattern);
		context = this;
		tachApp = TachApplication.getInstance();
		tachApp.addActivity(this);
		isOnSelf=tachApp.getSelf();//得到拍摄模式
		initView();
	}

	public void initView() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		scenery_mode_tx=(TextView) findViewById(R.id.scenery_mode_tx);
		self_timer_mode_tx = (TextView) findViewById(R.id.self_timer_mode_tx);
		self_timer_mode = (RelativeLayout) findViewById(R.id.self_timer_mode);
		scenery_mode=(RelativeLayout) findViewById(R.id.scenery_mode);
		saveBtn = (Button) findViewById(R.id.save_btn);
		saveBtn.setOnClickListener(this);
		self_timer_mode.setOnClickListener(this);
		scenery_mode.setOnClickListener(this);
		resetUI(isOnSelf);
	}

	@Override
	protected void onResume() {
		super.onResume();
		tachApp.activityOnResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		tachApp.activityOnPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Exactly one row is highlighted. The selected row gets the select drawable and green text,
	 * and the other gets the normal drawable and black text.
	 */
	private void resetUI(boolean onSelf) {
		if(onSelf){
			self_timer_mode.setBackgroundResource(R.drawable.select);
			scenery_mode.setBackgroundResource(R.drawable.normal);
			self_timer_mode_tx.setTextColor(Color.parseColor("#99c716"));
			scenery_mode_tx.setTextColor(Color.parseColor("#000000"));
		}else{
			scenery_mode.setBackgroundResource(R.drawable.select);
			self_timer_mode.setBackgroundResource(R.drawable.normal);
			scenery_mode_tx.setTextColor(Color.parseColor("#99c716"));
			self_timer_mode_tx.setTextColor(Color.parseColor("#000000"));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			onBackPressed();
			break;
		case R.id.self_timer_mode:
			//自拍模式
			isOnSelf = true;
			resetUI(isOnSelf);
			isChange=true;
			// The green save button marks an unsaved change; it is set back to modify_src after
			// saving.
			saveBtn.setBackgroundResource(R.drawable.modify_green_src);
			break;
		case R.id.scenery_mode:
			isOnSelf = false;
			resetUI(isOnSelf);
			isChange=true;
			saveBtn.setBackgroundResource(R.drawable.modify_green_src);
			break;
		case R.id.save_btn:
			// Pressing save with no tap since the last save does nothing, so the screen stays open
			// and the button stays plain.
			if(isChange){
				tachApp.setSelf(isOnSelf);
				SharedPreferencesUtil.setOnSelf(this, isOnSelf);
				isChange=false;
				saveBtn.setBackgroundResource(R.drawable.modify_src);
				tachApp.returnMain();
			}
			break;

		}
	}

}
