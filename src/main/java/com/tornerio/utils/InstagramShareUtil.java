/*
 * Shares the latest captured video or picture to Instagram. share first checks that the Instagram
 * package is installed. It then takes a path from Mp4Queue when H264Activity.isShareVideo is set,
 * or otherwise the last path from PictureQueue, and fires an ACTION_SEND intent bound to
 * Instagram. After that it sets H264Activity.inInstagramShare. When Instagram is missing, it
 * reconnects Wi-Fi, refreshes the share UI and shows a toast. All of this works through static
 * state on H264Activity, including its h264Activity instance used as the Context.
 */
package com.tornerio.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.tornerio.quequ.Mp4Queue;
import com.tornerio.quequ.PictureQueue;
import com.elvivia.haisi.app.H264Activity;
import com.elvivia.haisi.util.Log;

import java.io.File;
import java.util.List;

public class InstagramShareUtil {
     public static void share() {
        boolean installed = appInstalledOrNot();

        if (installed) {
            // 安装了应用ins就分享
            String type;
            String path;
            if (H264Activity.isShareVideo) {
                type = "video/*";
                path = Mp4Queue.takeFromMp4Queue();
                // Clearing the flag makes the next share default to a picture unless it is set
                // again.
                H264Activity.isShareVideo = false;
                createInstagramIntent(type, path);
            } else {
                type = "image/*";

                List<String> lsitpath= PictureQueue.takeFromPicQueue();
                // Uses the last path in the list, so the list must not be empty or get() throws
                // IndexOutOfBoundsException.
                path = lsitpath.get(lsitpath.size() - 1);
                createInstagramIntent(type, path);

            }
            H264Activity.inInstagramShare = true;

        } else {
            // 未安装应用ins就重连并通知UI
            H264Activity.reconnectionWifi();
            H264Activity.SharesucceedrefreshShareUi();
            Toast.makeText(H264Activity.h264Activity, "Instagram应用未安装",
                    Toast.LENGTH_SHORT).show();
        }

    }

    public static boolean appInstalledOrNot() {
        boolean app_installed = false;
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, which
            // leaves the result false.
            H264Activity.h264Activity.getPackageManager()
                    .getApplicationInfo("com.instagram.android", 0);
            app_installed = true;

        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;

        }
        return app_installed;

    }

    // 分享的代码
    public static void createInstagramIntent(String type, String mediaPath) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // 设置分享内容的类型
        share.setType(type);
        // 创建分享内容
        File media = new File(mediaPath);

        Uri uri = Uri.fromFile(media);
        // 指定由ins接收分享
        share.setPackage("com.instagram.android");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        H264Activity.h264Activity.startActivity(share);
        Log.e("tast", "Instagram分享开始");
    }
}
