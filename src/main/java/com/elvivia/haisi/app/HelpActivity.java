/*
 * Help menu screen whose rows open guide documents, a contact dialog, a web page or an about
 * dialog. initView makes this activity the click listener of the rows, and onClick picks the
 * action by view id; ids with no case do nothing. The screen registers itself with the application
 * object on create and reports each pause and resume to it.
 */
package com.elvivia.haisi.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornerio.fragments.ContactFragment;
import com.tornerio.fragments.NotificationFragment;
import com.elvivia.haisi.R;
import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.control.TachControl;
import com.elvivia.haisi.util.StringUtil;

public class HelpActivity extends FragmentActivity implements View.OnClickListener {

	private LinearLayout backLayout, quick_use_layout, novice_guide_layout,
			product_manual_layout, geomagnetic_layout, find_me_layout,
			contact_us_layout, html_layout, about_layout;

	private TachApplication tachApp;
	private TachControl tachControl;
	/**
	 * Address opened by startUriIntent for the web row.
	 */
	private String html = "http://www.product.example";
	private String height;
	private LinearLayout.LayoutParams params1;
	private static final int MSG_CONNECT_SUCCESS = 0;
	private static final int MSG_CONNECT_FAIL = 1;
	private static final int MSG_UPDAT_SUCCESS = 2;
	private static final int MSG_UPDAT_FAIL = 3;
	private static final int UPDATE_TEXT_VIEW = 4;
	private static final String TAG = "HelpActivity";
	private boolean isTest = true;
	private TextView htmlTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		tachApp = TachApplication.getInstance();
		// Registers this activity with the application object, which the pause and resume
		// callbacks below also notify.
		tachApp.addActivity(this);
		tachControl = TachControl.getControl(this);
		initView();
	}

	/**
	 * Every id must exist in activity_help, since each lookup result is used at once.
	 */
	public void initView() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);

		quick_use_layout = (LinearLayout) findViewById(R.id.quick_use_layout);
		quick_use_layout.setOnClickListener(this);
		novice_guide_layout = (LinearLayout) findViewById(R.id.novice_guide_layout);
		novice_guide_layout.setOnClickListener(this);
		product_manual_layout = (LinearLayout) findViewById(R.id.product_manual_layout);
		product_manual_layout.setOnClickListener(this);
		geomagnetic_layout = (LinearLayout) findViewById(R.id.geomagnetic_layout);
		geomagnetic_layout.setOnClickListener(this);
		find_me_layout = (LinearLayout) findViewById(R.id.find_me_layout);
		find_me_layout.setOnClickListener(this);
		contact_us_layout = (LinearLayout) findViewById(R.id.contact_us_layout);
		contact_us_layout.setOnClickListener(this);
		
		contact_us_layout = (LinearLayout) findViewById(R.id.contact_us_layout);
		contact_us_layout.setOnClickListener(this);
		html_layout = (LinearLayout) findViewById(R.id.html_layout);
		html_layout.setOnClickListener(this);
		about_layout = (LinearLayout) findViewById(R.id.about_layout);
		about_layout.setOnClickListener(this);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		tachApp.activityOnPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		tachApp.activityOnResume();
	}

	/**
	 * Hands the address in html to the system through ACTION_VIEW, leaving the choice of viewer to
	 * it.
	 */
	public void startUriIntent() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_html = Uri.parse(html);
		intent.setData(content_html);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		Intent intent;
		switch (v.getId()) {
		// Back behaves like the system back key.
		case R.id.back_layout:
			onBackPressed();
			break;
		// The document rows share ShowPDFActivity and differ only in the content extra: quick_use,
		// start_up, manual or prop_replace.
		case R.id.quick_use_layout:
			intent = new Intent(this, ShowPDFActivity.class);
			intent.putExtra("content", "quick_use");
			startActivity(intent);
			break;
		case R.id.novice_guide_layout: // start_up
			intent = new Intent(this, ShowPDFActivity.class);
			intent.putExtra("content", "start_up");
			startActivity(intent);
			break;
		case R.id.product_manual_layout:
			intent = new Intent(this, ShowPDFActivity.class);
			intent.putExtra("content", "manual"); // manual
			startActivity(intent);
			break;
		case R.id.find_me_layout:
			intent = new Intent(this, ShowPDFActivity.class);
			intent.putExtra("content", "prop_replace"); // replace
			startActivity(intent);
			break;
		case R.id.contact_us_layout:
			// Contact shows a dialog whose two choices run through the confirm handler below.
			final ContactFragment exitFragment = new ContactFragment();
			exitFragment.setContent(getResources().getString(R.string.level));
			exitFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
			exitFragment.setConfirmHandler(new ContactFragment.Handler() {
				// Opens the dialer with the number filled in; ACTION_DIAL leaves placing the call
				// to the user.
				@Override
				public void process() {//电话
					Intent intent = new Intent(Intent.ACTION_DIAL);  
					Uri data = Uri.parse("tel:5550100100");  
					intent.setData(data);  
					startActivity(intent);  
				}
				// Opens a mail composer addressed through a mailto URI via ACTION_SENDTO.
				public void process2(){//发送邮件
					Intent email = new Intent(android.content.Intent.ACTION_SENDTO);  
					email.setData(Uri.parse("mailto:support@vendor.example"));
					startActivity(email);   
				}
			});
			// Both dialogs in this switch use the same fragment tag.
			exitFragment.show(getSupportFragmentManager(), "fix_type");
			break;
		case R.id.html_layout:
			startUriIntent();
			break;
		case R.id.about_layout:
			final NotificationFragment errorFragment = new NotificationFragment();
			errorFragment.setTitle("Product Viewer");
			// Shows the localized version label followed by the version name that StringUtil
			// reports.
			errorFragment.setContent(getResources().getString(R.string.app_version) + ":" + StringUtil.getAppVersionName(this));
			errorFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
			errorFragment.show(getSupportFragmentManager(), "fix_type");
			break;
		}
	}

	

}
