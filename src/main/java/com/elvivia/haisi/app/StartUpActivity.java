/*
 * Splash screen that initializes AppManager and the Facebook SDK, creates a CallbackManager in a
 * static field, then routes the user. When the "setup_type" preference is true it posts
 * MSG_START_SDL, delayed 1.2 s behind a setup image when TachApplication reports a first setup and
 * immediate otherwise; TachHandler then opens H264Activity and finishes. When the preference is
 * false it marks first setup done and opens GuideActivity directly.
 */
package com.elvivia.haisi.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tornerio.core.AppManager;
import com.elvivia.haisi.R;
import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.util.SharedPreferencesUtil;

public class StartUpActivity extends Activity {

    private static final String TAG = "StartUpActivity";

    private static final int MSG_START_SDL = 0;

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static IWXAPI api = null;
    /**
     * Static, so it outlives this activity and is replaced on every onCreate.
     */
    public static CallbackManager callbackManager;

    private TachHandler tachHandler;
    private ImageView backImgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);
        AppManager.initializeApp(this);
        // 初始化FacebookSDK
        FacebookSdk.sdkInitialize(getApplicationContext());
        // 当app启动事件被发布时，获取应用信息
        AppEventsLogger.activateApp(this);
        // 实例化CallbackManager
        callbackManager = CallbackManager.Factory.create();

        backImgView = (ImageView) findViewById(R.id.start_up_img);
        if (tachHandler == null) {
            tachHandler = new TachHandler();
        }
        // Chooses between the guide screen and the main screen.
        boolean flag = SharedPreferencesUtil.getBoolean(getApplicationContext(), "setup_type");
        if (flag) {
            if (TachApplication.getInstance().isFirstSetup()) {
                backImgView.setBackgroundResource(R.drawable.setup_img);
                // Cleared so later starts skip the setup image and the delay.
                TachApplication.getInstance().setFirstSetup(false);
                tachHandler.sendEmptyMessageDelayed(MSG_START_SDL, 1200);
            } else {
                tachHandler.sendEmptyMessage(MSG_START_SDL);
            }
        } else {
            // 第一次启动改为false
            TachApplication.getInstance().setFirstSetup(false);
            // 跳转引导页
            Intent intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending message keeps the handler from opening H264Activity after this
        // screen is gone, e.g. when back is pressed during the 1.2 s delay.
        if (tachHandler.hasMessages(MSG_START_SDL)) {
            tachHandler.removeMessages(MSG_START_SDL);
        }
        if (backImgView != null) {
            // Resource id 0 clears the image content of the view.
            backImgView.setImageResource(0);
        }
    }

    /**
     * Created in onCreate on the main thread, so the launch runs there.
     */
    class TachHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_SDL:
                    startActivity(new Intent(StartUpActivity.this, H264Activity.class));
                    // Finishing removes the splash, so back from H264Activity does not return to
                    // it.
                    finish();
                    break;

                default:
                    break;
            }
        }
    }
}
