/*
 * Sends a share request to the service chosen in the saved settings. process reads the settings
 * JSON at AppManager.settingInfoPath into shareOneSelected and shareTwoSelected. It then runs
 * shareOne when H264Activity.isShareOneInit is set, or otherwise shareTwo when isShareTwoInit is
 * set. Both map codes the same way: 0 Facebook, 1 Twitter, 2 YouTube on a new thread, 3 Google
 * Plus, 4 Instagram. The Facebook path shares at once when a current access token exists.
 * Otherwise it starts a login, and the login callback shares on success. The static login flag is
 * shared by these paths and becomes true once a Facebook share has been issued.
 */
package com.tornerio.utils;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginResult;
import com.tornerio.core.AppManager;
import com.tornerio.quequ.Mp4Queue;
import com.tornerio.quequ.PictureQueue;
import com.elvivia.haisi.app.H264Activity;
import com.elvivia.haisi.app.StartUpActivity;
import com.elvivia.haisi.twitter.TwitterShare;
import com.elvivia.haisi.util.Log;
import com.elvivia.haisi.util.SharedPreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareProcesser {
    /**
     * Selected service codes. They start at 0 (Facebook) and keep their last values when the
     * settings file is missing or cannot be parsed.
     */
    private static int shareOneSelected = 0;
    private static int shareTwoSelected = 0;
    /**
     * Once true, shareOne and shareTwo skip registering the login callback and skip prompting for
     * login.
     */
    private static boolean login = false;

    public static void process() {
        if (new File(AppManager.settingInfoPath).exists()) {
            String content = FileUtil
                    .readFile(AppManager.settingInfoPath);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(content);
                // A missing key makes getInt throw JSONException, which is caught. Any assignment
                // made before it stays, so shareOne can change while shareTwo keeps its old value.
                shareOneSelected = jsonObject.getInt("shareOne");
                shareTwoSelected = jsonObject.getInt("shareTwo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // When both flags are set, only shareOne runs.
        if (H264Activity.isShareOneInit || H264Activity.isShareTwoInit) {
            if (H264Activity.isShareOneInit) {
                shareOne();
            } else if (H264Activity.isShareTwoInit) {
                shareTwo();
            }
        }
    }

    private static void shareOne() {
        // Codes outside 0 to 4 fall through and share nothing.
        switch (shareOneSelected) {
            case 0:
                if (!login) {
                    // Runs on each Facebook share while login is false, so the button's
                    // permissions and callback are set again each time.
                    initLoginFaceBookButton();
                }
                // Concatenating with "" turns a missing token into the text "null". The string is
                // therefore never null, and the equals("null") test is what detects no token.
                String accessToken = ""
                        + com.facebook.AccessToken.getCurrentAccessToken();
                Log.e("facebook accessToken:",accessToken);
                if (accessToken == null || accessToken.equals("null")) {
                    // With login already true but no token, this branch does nothing.
                    if (!login){
                        Log.e("facebook accessToken","没有登录");
                        H264Activity.facebookLogin();
                    }
                } else {
                    FacebookShare();
                    Log.e("facebook accessToken","FACEBOOK已经登陆"+accessToken);
                    // Set only after FacebookShare has started the uploads and refreshed the UI.
                    login = true;
                }
                break;
            case 1:
                if (H264Activity.isShareVideo) {
                    H264Activity.twittersharevideo();
                } else {
                    TwitterShare.Share(H264Activity.h264Activity);
                }
                break;
            case 2:
                LogUtil.LogI("youtube");
                // getToken runs on a separate thread. An IOException is printed there and does not
                // reach the caller.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            YoutubeShareUtil.getToken();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
                break;
            case 3:
                H264Activity.ShareGooglePlus();
                break;
            case 4:
                InstagramShareUtil.share();
                break;
        }
    }

    /**
     * Same code-to-service mapping as shareOne, but driven by shareTwoSelected.
     */
    private static void shareTwo() {
        switch (shareTwoSelected) {
            case 0:
                if (!login) {
                    initLoginFaceBookButton();
                }
                String accessToken = ""
                        + com.facebook.AccessToken.getCurrentAccessToken();
                Log.e("accessToken:",accessToken);
                if (accessToken == null || accessToken.equals("null")) {
                    if (!login){
                        Log.e("accessToken","没有登录");
                        H264Activity.facebookLogin();
                    }
                } else {
                    FacebookShare();
                    Log.e("accessToken","FACEBOOK已经登陆"+accessToken);
                    login = true;
                }
                break;
            case 1:
                if (H264Activity.isShareVideo) {
                    H264Activity.twittersharevideo();
                } else {
                    TwitterShare.Share(H264Activity.h264Activity);
                }
                break;
            case 2:
                LogUtil.LogI("youtub");
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            YoutubeShareUtil.getToken();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                };
                thread.start();
                break;
            case 3:
                H264Activity.ShareGooglePlus();
                break;
            case 4:
                InstagramShareUtil.share();
                break;
        }
    }

    /**
     * Asks for publish_actions, publish_pages and manage_pages through a web-only login on
     * H264Activity.btn_login_button. The callback is registered with
     * StartUpActivity.callbackManager, so the activity's result handling must pass results to that
     * manager. On success it shares and sets login. On cancel it reconnects Wi-Fi and refreshes
     * the UI. On error it reports a failed share with shareResult(0, false).
     */
    private static void initLoginFaceBookButton() {
        List<String> permissions = new ArrayList<>();
        permissions.add("publish_actions");
        permissions.add("publish_pages");
        permissions.add("manage_pages");
        H264Activity.btn_login_button.setPublishPermissions(permissions);
        H264Activity.btn_login_button.setLoginBehavior(LoginBehavior.WEB_ONLY);
        H264Activity.btn_login_button.registerCallback(StartUpActivity.callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        LogUtil.LogI("登录成功");

                        AccessToken accessToken = loginResult.getAccessToken();
                        Log.e("facebook accessToken","onSuccess");
                        FacebookShare();
                        login = true;
                    }

                    @Override
                    public void onCancel() {
                        Log.e("facebook accessToken","onCancel");
                        H264Activity.reconnectionWifi();
                        H264Activity.shareSucceedRefreshUi();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Log.e("facebook accessToken","onError"+e);
                        H264Activity.h264Activity.shareResult(0,false);
                    }
                });
    }

    /**
     * Uses the title saved in SharedPreferencesUtil as the post name and shows a progress dialog.
     * It then shares either one video from Mp4Queue or the queued pictures, and always refreshes
     * the share UI at the end.
     */
    public static void FacebookShare() {
        String name = SharedPreferencesUtil.getTextTitle(H264Activity.h264Activity);
        H264Activity.ShareProgressbarDialog();
        if (H264Activity.isShareVideo) {
            String path = Mp4Queue.takeFromMp4Queue();
            FaceBookShareUtil.shareVideo(H264Activity.h264Activity, path,
                    name);
            Log.e("facebook accessToken","进入视频分享"+path);
            // Clears the flag so the next share defaults to pictures.
            H264Activity.isShareVideo = false;
        } else {
            // PictureQueue.size() is re-read on every pass. Each pass also calls takeFromPicQueue
            // again and uses the i-th path of the list it returns.
            for (int i = 0; i < PictureQueue.size(); i++) {
                List<String> lsitpath= PictureQueue.takeFromPicQueue();
                String path = lsitpath.get(i);
                    Log.e("facebook accessToken","进入图片分享"+path);
                    FaceBookShareUtil.sharePic(H264Activity.h264Activity, path, name);


            }
        }
        H264Activity.SharesucceedrefreshShareUi();
    }

}
