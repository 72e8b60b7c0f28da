/*
 * Shows the camera's Wi-Fi name and password read-only and offers two actions: changing the
 * password and a factory reset. On each resume the fields are refilled from the application's
 * camera info, and the activity registers itself as TachControl's client controller, though its
 * upData callback does nothing. Changing the password opens ChangeWifiActivity only while
 * H264Activity._fpv reports a connection. The reset goes through a FactoryRestFragment dialog
 * built with this activity.
 */
package com.elvivia.haisi.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tornerio.fragments.FactoryRestFragment;
import com.elvivia.haisi.R;
import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.control.ClientController;
import com.elvivia.haisi.control.TachControl;
import com.elvivia.haisi.view.DialogView;

public class DeviceActivity extends FragmentActivity implements View.OnClickListener, ClientController {

    private FactoryRestFragment factory_restFragment;
    private TachApplication tachApp;
    private TachControl tachControl;

    private EditText et_name, et_password;

    private LinearLayout backLayout, changerPasswordLayout, fatoryResetLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);

        tachControl = TachControl.getControl(this);
        tachApp = TachApplication.getInstance();
        tachApp.addActivity(this);
        initView();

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
        // Shows empty text when no camera info is available.
        et_name.setText(tachApp.getCameraInfo() == null ? "" : tachApp.getCameraInfo().getWifiName());
        et_password.setText(tachApp.getCameraInfo() == null ? "" : tachApp.getCameraInfo().getWifiPassword());
        // Re-registers on every resume, so this activity is the client controller while it is in
        // front.
        tachControl.setClientController(this);
    }

    private void initView() {
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        changerPasswordLayout = (LinearLayout) findViewById(R.id.changer_password_layout);
        changerPasswordLayout.setOnClickListener(this);
        fatoryResetLayout = (LinearLayout) findViewById(R.id.factory_reset_layout);
        fatoryResetLayout.setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        // Disabled, so these fields only display the current values; editing happens in
        // ChangeWifiActivity.
        et_name.setEnabled(false);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                onBackPressed();
                break;
            case R.id.factory_reset_layout:
                showDialog();
                break;
            case R.id.changer_password_layout:
                // Without a connection the user gets a short no-device toast instead of the change
                // screen.
                if (H264Activity._fpv.isConnected())
                    startActivity(new Intent(this, ChangeWifiActivity.class));
                else
                    DialogView.showToast(this, getResources().getText(R.string.no_device), Toast.LENGTH_SHORT);
                break;
        }
    }

    public void showDialog() {
        // Builds a new fragment on every tap and shows it under the tag "fix_type".
        factory_restFragment = new FactoryRestFragment(this);
        factory_restFragment.setContent(R.string.rest);
        factory_restFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
        factory_restFragment.show(getSupportFragmentManager(), "fix_type");
    }

    @Override
    public void upData(String recevice) {

    }

}
