/*
 * Implements the settings screen. It opens camera, device, Wi-Fi, help and fly-pattern screens,
 * toggles full-screen, indoor and delay flags kept by TachApplication, and starts an accelerometer
 * calibration after a confirm dialog. It also holds two share-target lists, each with a
 * before/after/never radio choice per entry. Those choices live in one JSONObject that initSetting
 * reads from AppManager.settingInfoPath and saveSetting writes back on pause and destroy. onCreate
 * must run initBitmap, initView, initList and initSetting in that order, because each later step
 * uses views, drawables or adapters made by an earlier one.
 */
package com.elvivia.haisi.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.control.FlyController;
import com.fendavex.bean.ParamsBean;
import com.fendavex.listener.IRespondListener;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.tornerio.core.AppManager;
import com.tornerio.fragments.ExitTipsFragment;
import com.tornerio.fragments.NotificationFragment;
import com.tornerio.fragments.NotificationProgressFragment;
import com.tornerio.utils.FileUtil;
import com.tornerio.utils.LogUtil;
import com.elvivia.haisi.R;
import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.util.Log;
import com.elvivia.haisi.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks itself through onClick, which switches on view id. The list rows, radio buttons
 * and calibration dialogs use their own anonymous listeners.
 */
public class SettingActivity extends FragmentActivity implements
        View.OnClickListener {

    private LinearLayout backLayout;
    private LinearLayout cameraLayout;
    private LinearLayout deviceLayout;
    private LinearLayout helpLayout;
    private LinearLayout shareOneLayout;
    private LinearLayout shareTwoLayout;
    private LinearLayout middle_layout;
    private ListView shareOneListView;
    private ListView shareTwoListView;
    private ListView lv_null;
    private LinearLayout radioGroupLayout;
    private RadioGroup rg_radios;
    private TextView tv_instruction;
    private TextView share_one_title;
    private TextView share_two_title;
    private LinearLayout wifiLayout;
    /**
     * Backing lists for the two adapters, filled from shareOneData and shareTwoData by initList.
     * An entry's position here is the index used in the JSON keys.
     */
    private List<String> shareOneList = new ArrayList<String>();
    private List<String> shareTwoList = new ArrayList<String>();
    private LinearLayout list_viewLayout;
    /**
     * Measured height of the share-one row in pixels. The pre-draw listener copies it as a minimum
     * height onto the other rows.
     */
    private int height;
    private RadioButton rb_before;
    private RadioButton rb_after;
    private RadioButton rb_never;
    private LinearLayout calibrate_layout;// 校准
    private LinearLayout.LayoutParams paramsWeight1;
    private LinearLayout.LayoutParams paramsWeight2;
    /**
     * Created in initList. initSetting and initFileNoExist use them to mark the saved selection,
     * so they must exist before either runs.
     */
    private ListAdapter shareOneAdapter, shareTwoAdapter;
    /**
     * Kept in a field so the confirm and cancel handlers can dismiss the dialog they belong to.
     */
    private ExitTipsFragment exitFragment;
    private TachApplication tachApp;
    private ImageView full_screen_img; // 全屏
    private LinearLayout full_screen_layout;
    private ImageView indoor_pattern_img; // 室内模式
    private LinearLayout indoor_pattern_layout;
    private ImageView delay_pattern_img; // 延时拍照
    private LinearLayout delay_taking_pictures_layout;
    private LinearLayout fly_pattern_layout;

    /**
     * Marker icons for the before/after/never radio buttons. Bounds are set once in initBitmap
     * because setCompoundDrawables draws only drawables that have bounds.
     */
    private Drawable drawable_select_true;
    private Drawable drawable_select_false;

    /**
     * Entry names for both lists and both title views. Positions 0 and 4 get special handling in
     * the item click listeners.
     */
    private String[] shareOneData = {"FaceBook", "Twitter", "Youtube",
            "Google+", "Instagram"};
    private String[] shareTwoData = {"FaceBook", "Twitter", "Youtube",
            "Google+", "Instagram"};
    /**
     * Index of the chosen entry in each list. Both are saved under "shareOne" and "shareTwo" and
     * used as the suffix of the per-entry radio keys.
     */
    private int shareOneSelected = 0;
    private int shareTwoSelected = 0;
    /**
     * Holds every saved setting. "shareOne" and "shareTwo" hold list indices, and keys such as
     * "shareOne_1" hold 0, 1 or 2 for before, after and never on that entry.
     */
    private JSONObject jsonObject;

    /**
     * Last radio value chosen by the user: 0 is rb_before, 1 is rb_after, 2 is rb_never.
     * changeJson writes it under the key of the visible list's selected entry.
     */
    private int currentRadio = 2;
    /**
     * Prefixes joined with an entry index to form per-entry keys, so entry 3 of list two is stored
     * under "shareTwo_3".
     */
    private String prefixOne = "shareOne_";
    private String prefixTwo = "shareTwo_";

    /**
     * Static so that the static initLoginFaceBookButton can reach it. It is assigned in initView,
     * which must run first.
     */
    public static LoginButton btn_login_button;

    public CallbackManager callbackManager;

    /**
     * While true, loginFace does not trigger the login button even when no access token exists.
     */
    public boolean login = false;

    /**
     * Drawables come first because the radio markers need them. Views come before lists because
     * the adapters attach to the ListViews. initSetting needs the adapters to mark the saved
     * entries. The titles are set after initSetting so they show the loaded indices.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        tachApp = TachApplication.getInstance();
        tachApp.addActivity(this);
        callbackManager = CallbackManager.Factory.create();
        initBitmap();
        initView();
        setWeight();
        initList();
        initSetting();
        share_one_title.setText(shareOneData[shareOneSelected]);
        share_two_title.setText(shareTwoData[shareTwoSelected]);
        initLoginFaceBookButton();
    }

    /**
     * Asks for publish permissions and forces the web login flow. Each callback method only logs,
     * and onSuccess reads the token without storing it.
     */
    private static void initLoginFaceBookButton() {
        List<String> permissions = new ArrayList<String>();
        permissions.add("publish_actions");
        permissions.add("publish_pages");
        permissions.add("manage_pages");
        btn_login_button.setPublishPermissions(permissions);
        btn_login_button.setLoginBehavior(LoginBehavior.WEB_ONLY);
        // Registers on StartUpActivity.callbackManager, not on the callbackManager field created
        // in onCreate.
        btn_login_button.registerCallback(
                StartUpActivity.callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        LogUtil.LogI("登录成功");
                        loginResult.getAccessToken();
                        Log.e("facebook accessToken", "onSuccess");
                    }

                    @Override
                    public void onCancel() {
                        Log.e("facebook accessToken", "onCancel");
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Log.e("facebook accessToken", "onError" + e);
                    }
                });
    }

    /**
     * Refreshes the three toggle icons from TachApplication, so changes made on other screens show
     * on return. It then redraws the radio markers for list one's selected entry.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tachApp.activityOnResume();
        setFullScreenImg(tachApp.isFullScreen());
        setIndoorPatternImg(tachApp.isNotHead());
        setDelayPatternImg(tachApp.isDelay());
        // Starts at 0. If the key is missing, for example when the JSON stayed empty because
        // settingInfoPath was null, getInt throws and rb_before is shown as selected.
        int radioItem = 0;
        try {
            radioItem = jsonObject.getInt(prefixOne + shareOneSelected);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        changeSelectedDrawable(radioItem);

        // The parameter query runs only while connected. Its result is copied into the shared
        // camera info and SharedPreferences, so other screens see the device's current Wi-Fi name
        // and password.
        if (H264Activity._fpv.isConnected()) {
            H264Activity._fpv.queryParams(new IRespondListener() {
                @Override
                public void OnResult(String did, int state, Object object) {
                    // The callback's object is cast straight to ParamsBean, so any other type here
                    // throws ClassCastException.
                    ParamsBean pb = (ParamsBean) object;
                    tachApp.getCameraInfo().setBrightness(pb.getBrightness());
                    tachApp.getCameraInfo().setContrast(pb.getContrast());
                    tachApp.getCameraInfo().setWifiName(pb.getWiFiName());
                    tachApp.getCameraInfo().setWifiPassword(pb.getWiFiPWD());
                    SharedPreferencesUtil.setSSID(SettingActivity.this,
                            pb.getWiFiName());
                    SharedPreferencesUtil.setWifiPassword(SettingActivity.this,
                            pb.getWiFiPWD());
                }
            });
        }
    }

    /**
     * Looks up every view and wires the click rows to this activity's onClick. It also creates the
     * empty JSON object that initSetting may replace.
     */
    private void initView() {
        btn_login_button = (LoginButton) findViewById(R.id.btn_login_button);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        cameraLayout = (LinearLayout) findViewById(R.id.camera_layout);
        cameraLayout.setOnClickListener(this);
        deviceLayout = (LinearLayout) findViewById(R.id.device_layout);
        deviceLayout.setOnClickListener(this);
        helpLayout = (LinearLayout) findViewById(R.id.help_layout);
        helpLayout.setOnClickListener(this);
        shareOneLayout = (LinearLayout) findViewById(R.id.select_one_layout);
        shareOneLayout.setOnClickListener(this);
        shareTwoLayout = (LinearLayout) findViewById(R.id.select_two_layout);
        shareTwoLayout.setOnClickListener(this);

        middle_layout = (LinearLayout) findViewById(R.id.middle_layout);
        shareOneListView = (ListView) findViewById(R.id.share_one_listview);
        shareTwoListView = (ListView) findViewById(R.id.share_two_listview);

        radioGroupLayout = (LinearLayout) findViewById(R.id.radio_group_layout);

        rg_radios = (RadioGroup) findViewById(R.id.rg_content_radios);
        tv_instruction = (TextView) findViewById(R.id.tv_instruction);
        share_one_title = (TextView) findViewById(R.id.share_one_title);
        share_two_title = (TextView) findViewById(R.id.share_two_title);

        rb_before = (RadioButton) findViewById(R.id.before_radio_btn);
        rb_after = (RadioButton) findViewById(R.id.after_radio_btn);
        rb_never = (RadioButton) findViewById(R.id.never_radio_btn);

        wifiLayout = (LinearLayout) findViewById(R.id.wifi_layout);
        wifiLayout.setOnClickListener(this);

        calibrate_layout = (LinearLayout) findViewById(R.id.calibrate_layout);
        calibrate_layout.setOnClickListener(this);

        full_screen_img = (ImageView) findViewById(R.id.full_screen_img);
        full_screen_img.setOnClickListener(this);

        indoor_pattern_img = (ImageView) findViewById(R.id.indoor_pattern_img);
        indoor_pattern_img.setOnClickListener(this);

        delay_pattern_img = (ImageView) findViewById(R.id.delay_taking_pictures_img);
        delay_pattern_img.setOnClickListener(this);

        list_viewLayout = (LinearLayout) findViewById(R.id.list_view_layout);

        full_screen_layout = (LinearLayout) findViewById(R.id.full_screen_layout);
        indoor_pattern_layout = (LinearLayout) findViewById(R.id.indoor_pattern_layout);
        delay_taking_pictures_layout = (LinearLayout) findViewById(R.id.delay_taking_pictures_layout);
        fly_pattern_layout = (LinearLayout) findViewById(R.id.fly_pattern_layout);
        fly_pattern_layout.setOnClickListener(this);

        jsonObject = new JSONObject();//初始化json对象

        // The listener stays registered and runs before every draw. It returns true each time so
        // drawing is never cancelled.
        final ViewTreeObserver vto = shareOneLayout.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // height is also passed to HelpActivity as a string extra. It stays 0 until the
                // first pre-draw. setMinimumHeight asks for a new layout, so the rows are set only
                // when the height changed.
                if (height == shareOneLayout.getMeasuredHeight()) return true;
                height = shareOneLayout.getMeasuredHeight();
                cameraLayout.setMinimumHeight(height);
                deviceLayout.setMinimumHeight(height);
                helpLayout.setMinimumHeight(height);
                wifiLayout.setMinimumHeight(height);
                calibrate_layout.setMinimumHeight(height);
                full_screen_layout.setMinimumHeight(height);
                indoor_pattern_layout.setMinimumHeight(height);
                delay_taking_pictures_layout.setMinimumHeight(height);
                fly_pattern_layout.setMinimumHeight(height);
                return true;
            }
        });
    }

    /**
     * Presses the hidden login button when no current Facebook access token exists and login is
     * false.
     */
    private void loginFace() {
        // Concatenating with an empty string turns a null token into the text "null", which the
        // check below tests for.
        String accessToken = "" + AccessToken.getCurrentAccessToken();
        Log.e("accessToken:", accessToken);
        if ((accessToken == null || accessToken.equals("null")) && !login) {
            Log.e("accessToken", "没有登录");
            btn_login_button.performClick();
        }
    }

    /**
     * The null check makes repeated calls do nothing. Both drawables are loaded together, so one
     * check covers both.
     */
    private void initBitmap() {
        if (drawable_select_true == null) {
            drawable_select_true = getResources().getDrawable(
                    R.drawable.circle1);
            drawable_select_true.setBounds(0, 0, drawable_select_true.getMinimumWidth(), drawable_select_true.getMinimumHeight());

            drawable_select_false = getResources().getDrawable(R.drawable.circle);
            drawable_select_false.setBounds(0, 0, drawable_select_false.getMinimumWidth(), drawable_select_false.getMinimumHeight());
        }
    }

    /**
     * Moves the single highlighted row in the adapter and asks the ListView to redraw it.
     */
    private void changeSelectedItem(ListAdapter adapter, int selected) {
        adapter.setSelectedItem(selected);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the open or closed switch image. The same pattern is used by the indoor and delay
     * setters.
     */
    public void setFullScreenImg(boolean b) {
        full_screen_img.setImageResource(b ? R.drawable.butn_open : R.drawable.butn_close);
    }

    public void setIndoorPatternImg(boolean b) {
        indoor_pattern_img.setImageResource(b ? R.drawable.butn_open : R.drawable.butn_close);
    }

    public void setDelayPatternImg(boolean b) {
        delay_pattern_img.setImageResource(b ? R.drawable.butn_open : R.drawable.butn_close);
    }

    /**
     * Shows the selected marker on exactly one of the three radio buttons: 0 is before, 1 is
     * after, 2 is never. Any other value leaves the icons unchanged but is still stored.
     */
    private void changeSelectedDrawable(int currentRadio) {
        switch (currentRadio) {
            case 0: {
                rb_before.setCompoundDrawables(null, drawable_select_true, null, null);
                rb_after.setCompoundDrawables(null, drawable_select_false, null, null);
                rb_never.setCompoundDrawables(null, drawable_select_false,
                        null, null);
                break;
            }
            case 1: {
                rb_after.setCompoundDrawables(null, drawable_select_true, null,
                        null);
                rb_before.setCompoundDrawables(null, drawable_select_false, null, null);
                rb_never.setCompoundDrawables(null, drawable_select_false, null, null);
                break;
            }
            case 2: {
                rb_never.setCompoundDrawables(null, drawable_select_true, null,
                        null);
                rb_before.setCompoundDrawables(null, drawable_select_false, null, null);
                rb_after.setCompoundDrawables(null, drawable_select_false, null, null);
            }
            break;
        }
        // Every redraw of the markers also stores the value as the share state, so clicking a list
        // entry updates the preference as well.
        SharedPreferencesUtil.SetSharestate(this, currentRadio);
    }

    /**
     * 文件不存在时做的初始化工作
     */
    private void initFileNoExist() {
        // Builds defaults: both lists select entry 0, and every entry of both lists gets radio
        // value 2. With five entries this writes the keys "shareOne_0" to "shareOne_4" and
        // "shareTwo_0" to "shareTwo_4". The markers here show rb_before, while the stored value is
        // 2.
        rb_before.setCompoundDrawables(null, drawable_select_true, null, null);
        rb_after.setCompoundDrawables(null, drawable_select_false, null, null);
        rb_never.setCompoundDrawables(null, drawable_select_false,
                null, null);
        changeSelectedItem(shareOneAdapter, 0);
        changeSelectedItem(shareTwoAdapter, 0);
        // Replaces any earlier object, so the only keys are the defaults written below.
        jsonObject = new JSONObject();
        try {
            jsonObject.put("shareOne", 0);
            jsonObject.put("shareTwo", 0);
            LogUtil.LogI("shareOneListView.getAdapter().getCount():" + shareOneListView.getAdapter().getCount());
            // The loop bound comes from the adapters set in initList, so initList must run before
            // this.
            for (int i = 0; i < shareOneListView.getAdapter().getCount(); i++) {
                jsonObject.put(prefixOne + i, 2);
            }
            for (int i = 0; i < shareTwoListView.getAdapter().getCount(); i++) {
                jsonObject.put(prefixTwo + i, 2);
            }
            LogUtil.LogI("jsonObject:" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the saved JSON when something exists at the path, or builds defaults otherwise. A null
     * path leaves the empty object from initView and selections at 0.
     */
    private void initSetting() {
        if (AppManager.settingInfoPath == null) return;
        File file = new File(AppManager.settingInfoPath);
        if (!file.exists()) {
            file.mkdirs();
            initFileNoExist();
        } else {
            // If the text is not valid JSON or lacks a key, the exception is only logged. The
            // object and indices then keep whatever was assigned before the failure.
            String content = FileUtil.readFile(AppManager.settingInfoPath);
            try {
                jsonObject = new JSONObject(content);
                shareOneSelected = jsonObject.getInt("shareOne");
                shareTwoSelected = jsonObject.getInt("shareTwo");
                changeSelectedItem(shareOneAdapter, shareOneSelected);
                changeSelectedItem(shareTwoAdapter, shareTwoSelected);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fills both adapters and wires the list and radio listeners. A radio click always goes
     * through changeJson, so the choice is stored against the list that is open at that moment.
     */
    private void initList() {
        for (int i = 0; i < shareOneData.length; i++) {
            shareOneList.add(shareOneData[i]);
        }
        for (int i = 0; i < shareTwoData.length; i++) {
            shareTwoList.add(shareTwoData[i]);
        }
        shareOneAdapter = new ListAdapter(SettingActivity.this, shareOneList);
        shareOneListView.setAdapter(shareOneAdapter);
        shareOneAdapter.notifyDataSetChanged();

        shareTwoAdapter = new ListAdapter(SettingActivity.this, shareTwoList);
        shareTwoListView.setAdapter(shareTwoAdapter);
        shareTwoAdapter.notifyDataSetChanged();

        // Choosing an entry updates the highlight, the title and the saved index. It then shows
        // the radio value stored for that entry, or hides the radio group for entry 4.
        shareOneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                shareOneAdapter.setSelectedItem(position);
                shareOneAdapter.notifyDataSetChanged();
                shareOneSelected = position;
                share_one_title.setText(shareOneData[shareOneSelected]);
                // Entry 0 starts the Facebook login if needed.
                if (position == 0) {
                    loginFace();
                }
                // For entry 4 the radio group and instruction are hidden and no stored value is
                // read. INVISIBLE keeps their space, so the layout does not shift.
                if (position == 4) {
                    radioGroupLayout.setVisibility(View.INVISIBLE);
                    tv_instruction.setVisibility(View.INVISIBLE);
                } else {
                    radioGroupLayout.setVisibility(View.VISIBLE);
                    tv_instruction.setVisibility(View.VISIBLE);
                    try {
                        // For example, entry 1 with a stored "shareOne_1" of 1 marks rb_after. A
                        // missing key is only logged, and the markers keep their last state.
                        int radioItem = jsonObject.getInt(prefixOne + position);
                        changeSelectedDrawable(radioItem);
                        SharedPreferencesUtil.SetSharestate(SettingActivity.this, radioItem);
                        Log.e("sharestate", radioItem + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Same flow as list one, using prefixTwo. The separate SetSharestate call is absent here,
        // but changeSelectedDrawable still stores the value.
        shareTwoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                shareTwoAdapter.setSelectedItem(position);
                shareTwoAdapter.notifyDataSetChanged();
                shareTwoSelected = position;
                share_two_title.setText(shareTwoData[shareTwoSelected]);
                if (position == 0) {
                    loginFace();
                }
                if (position == 4) {

                    radioGroupLayout.setVisibility(View.INVISIBLE);
                    tv_instruction.setVisibility(View.INVISIBLE);
                } else {
                    radioGroupLayout.setVisibility(View.VISIBLE);
                    tv_instruction.setVisibility(View.VISIBLE);
                    try {
                        int radioItem = jsonObject.getInt(prefixTwo + position);
                        changeSelectedDrawable(radioItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Each radio button records its value, redraws the markers and writes the value into the
        // JSON for the open list's selected entry.
        rb_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentRadio = 0;
                changeSelectedDrawable(0);
                changeJson();
            }
        });

        rb_after.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentRadio = 1;
                changeSelectedDrawable(1);
                changeJson();
            }
        });

        rb_never.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentRadio = 2;
                changeSelectedDrawable(2);
                changeJson();
            }
        });
    }

    /**
     * Only the list that is VISIBLE gets the value. If both lists are closed, the value reaches
     * the markers and SetSharestate but not the JSON.
     */
    private void changeJson() {
        if (shareOneListView.getVisibility() == View.VISIBLE) {
            try {
                jsonObject.put(prefixOne + shareOneSelected, currentRadio);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (shareTwoListView.getVisibility() == View.VISIBLE) {
            try {
                jsonObject.put(prefixTwo + shareTwoSelected, currentRadio);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rows open other activities, toggle a flag or start calibration. The two select rows open or
     * close their list and then redraw the markers for that list's selected entry.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout: {
                onBackPressed();
                break;
            }
            case R.id.camera_layout: {
                startActivity(new Intent(this, CameraActivity.class));
                break;
            }
            case R.id.select_one_layout: {
                processSelectOne();
                try {
                    int radioItem = jsonObject.getInt(prefixOne + shareOneSelected);
                    changeSelectedDrawable(radioItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.select_two_layout: {
                processSelectTwo();
                try {
                    int radioItem = jsonObject.getInt(prefixTwo + shareTwoSelected);
                    changeSelectedDrawable(radioItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.device_layout: {
                startActivity(new Intent(this, DeviceActivity.class));
                break;
            }
            case R.id.wifi_layout: {
                startActivity(new Intent(this, WifiActivity.class));
                break;
            }
            case R.id.help_layout: {
                Intent help = new Intent(this, HelpActivity.class);
                help.putExtra("height", "" + height);
                startActivity(help);
                break;
            }
            // Calibration needs a connected device. When connected, the confirm dialog appears
            // only while H264Activity.armed is 0; any other value does nothing.
            case R.id.calibrate_layout: {
                if (!H264Activity._fpv.isConnected()) {
                    NotificationFragment mNotificationFragment = new NotificationFragment();
                    mNotificationFragment.setContent(getResources().getString(R.string.no_device));
                    mNotificationFragment.setStyle(0, R.style.Translucent_Origin);
                    mNotificationFragment.show(getSupportFragmentManager(), "fix_type");
                } else {
                    if (H264Activity.armed == 0) {
                        exitFragment = new ExitTipsFragment();
                        exitFragment.setContent(getResources().getString(R.string.level));
                        exitFragment.setStyle(0, R.style.Translucent_Origin);
                        // On confirm, it sends command 6, shows the calibrating progress dialog
                        // and resets both trims. It then sends a plain fly command and closes the
                        // confirm dialog.
                        exitFragment.setConfirmHandler(new ExitTipsFragment.Handler() {
                            @Override
                            public void process() {
                                FlyController.sendFlyCommand(6);
                                NotificationProgressFragment mNotificationFragment = new NotificationProgressFragment();
                                mNotificationFragment.setContent(R.string.acc_calibrating);
                                mNotificationFragment.setStyle(0, R.style.Translucent_Origin);

                                // The progress dialog's finish handler calls tachApp.returnMain.
                                // Its returnMain callback only logs.
                                mNotificationFragment.setResultHandler(new NotificationProgressFragment.ResultHandler() {
                                    @Override
                                    public void process() {
                                        tachApp.returnMain();
                                    }

                                    @Override
                                    public void returnMain() {
                                        Log.e("Setting", "returnMain");
                                    }
                                });
                                mNotificationFragment.show(getSupportFragmentManager(),
                                        "fix_type");
                                // Both trims go to 64 in memory and in SharedPreferences, so the
                                // reset survives a restart and the next command below carries it.
                                H264Activity.flapsInching = 64;
                                H264Activity.elevatorINching = 64;
                                SharedPreferencesUtil.setAileron(
                                        SettingActivity.this, 64);
                                SharedPreferencesUtil.setLifting(
                                        SettingActivity.this, 64);
                                FlyController.sendFlyCommand();
                                exitFragment.dismiss();
                            }
                        });

                        exitFragment.setCancelHandler(new ExitTipsFragment.Handler() {
                            @Override
                            public void process() {
                                exitFragment.dismiss();
                            }
                        });

                        exitFragment.show(getSupportFragmentManager(),
                                "fix_type");

                    }
                }
                break;
            }
            case R.id.fly_pattern_layout: {
                startActivity(new Intent(this, ChangeFlyPatternActivity.class));
                break;
            }
            // The full-screen and delay toggles change only app state. The indoor toggle also
            // sends a fly command so the device gets the new flag at once.
            case R.id.full_screen_img: {
                tachApp.setFullScreen();
                setFullScreenImg(tachApp.isFullScreen());
                break;
            }
            case R.id.indoor_pattern_img: {
                tachApp.setNotHead();
                setIndoorPatternImg(tachApp.isNotHead());
                FlyController.sendFlyCommand();
                break;
            }
            case R.id.delay_taking_pictures_img: {
                tachApp.setDelay();
                setDelayPatternImg(tachApp.isDelay());
                break;
            }
        }
    }

    /**
     * Persists the full-screen and delay flags and the JSON every time the screen leaves the
     * foreground, not only on destroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        tachApp.activityOnPause();
        SharedPreferencesUtil.setFullScreen(this, tachApp.getFullScreen());
        SharedPreferencesUtil.setDelay(this, tachApp.getDelay());
        try {
            saveSetting();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享2选中时做的相应处理
     */
    private void processSelectTwo() {
        // Toggles list two. Opening it closes list one, but unlike processSelectOne it leaves the
        // layout weight and the other rows unchanged.
        if (shareTwoListView.getVisibility() == View.GONE) {
            shareTwoListView.setVisibility(View.VISIBLE);
            shareOneListView.setVisibility(View.GONE);
        } else {
            shareTwoListView.setVisibility(View.GONE);
        }
    }

    /**
     * Saves again so the last state is written even if the activity is destroyed without a further
     * onPause save.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            saveSetting();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the two selected indices into the JSON, then replaces the settings file with the
     * whole object. Per-entry radio keys are kept as they are.
     */
    private void saveSetting() throws JSONException {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        jsonObject.put("shareOne", shareOneSelected);
        jsonObject.put("shareTwo", shareTwoSelected);
        FileUtil.deleteFile(AppManager.settingInfoPath);
        FileUtil.writeFile(jsonObject.toString(), AppManager.settingInfoPath);
    }

    /**
     * Both params have height 0, so the weight alone sets the list area's size: 3 when closed and
     * 4 when list one is open.
     */
    public void setWeight() {
        paramsWeight1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        paramsWeight1.weight = 3;
        paramsWeight2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        paramsWeight2.weight = 4;
    }

    /**
     * Opening list one enlarges the list area, hides list two and its row, and makes the middle
     * area invisible while keeping its space. Closing reverses this but leaves list two hidden.
     */
    private void processSelectOne() {
        if (shareOneListView.getVisibility() == View.GONE) {
            list_viewLayout.setLayoutParams(paramsWeight2);
            shareOneListView.setVisibility(View.VISIBLE);
            shareTwoListView.setVisibility(View.GONE);
            shareTwoLayout.setVisibility(View.GONE);
            middle_layout.setVisibility(View.INVISIBLE);
        } else {
            list_viewLayout.setLayoutParams(paramsWeight1);
            shareOneListView.setVisibility(View.GONE);
            shareTwoLayout.setVisibility(View.VISIBLE);
            middle_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches the two row views and stores itself as the row's tag, so a recycled row skips
     * repeated findViewById calls.
     */
    static class ViewHolder {
        TextView mNameTv;
        LinearLayout bgLayout;

        public ViewHolder(View convertView) {
            mNameTv = (TextView) convertView.findViewById(R.id.title_tv);
            bgLayout = (LinearLayout) convertView.findViewById(R.id.select_bg_layout);
            convertView.setTag(this);
        }

        public void render(String name) {
            mNameTv.setText(name);
        }

        /**
         * A view without a ViewHolder tag gets a new holder, and its constructor tags the view.
         */
        public static ViewHolder getFromView(View view) {
            Object tag = view.getTag();
            if (tag instanceof ViewHolder) {
                return (ViewHolder) tag;
            }
            return new ViewHolder(view);
        }
    }

    /**
     * Adapter for one share list that highlights at most one row. selectedArray keeps the flags,
     * and old remembers which row to clear.
     */
    class ListAdapter extends BaseAdapter {
        private List<String> mList;
        private Context context;
        SparseBooleanArray selectedArray;
        /**
         * -1 means no row has been selected yet, so there is nothing to clear on the first call.
         */
        int old = -1;

        public ListAdapter(Context context, List<String> mList) {
            this.mList = mList;
            this.context = context;
            selectedArray = new SparseBooleanArray();
        }

        public int getCount() {
            return mList.size();
        }

        public List<String> getmList() {
            return mList;
        }

        public void setmList(List<String> mList) {
            this.mList = mList;
        }

        @Override
        public String getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // New rows are inflated through the context, which must be an Activity because of the
            // cast. Recycled rows reuse their tagged holder.
            if (null == convertView) {
                convertView = ((Activity) context).getLayoutInflater()
                        .inflate(R.layout.item_setting_share, parent,
                                false);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = ViewHolder.getFromView(convertView);
            }
            viewHolder.render(getItem(position));
            // The selected state is set on both the background and the text, so each one's
            // selector can change its look. Unselected rows are reset explicitly because recycled
            // views may still carry a selection.
            if (selectedArray.get(position)) {
                viewHolder.bgLayout.setSelected(true);
                viewHolder.mNameTv.setSelected(true);
            } else {
                viewHolder.bgLayout.setSelected(false);
                viewHolder.mNameTv.setSelected(false);
            }
            return convertView;
        }

        /**
         * Clears the previous row, then marks the new one. Selecting 2 then 3 leaves 2 false and 3
         * true with old = 3. Selecting the same row twice keeps it true.
         */
        public void setSelectedItem(int selected) {
            if (old != -1) {
                selectedArray.put(old, false);
            }
            selectedArray.put(selected, true);
            old = selected;
        }
    }


}
