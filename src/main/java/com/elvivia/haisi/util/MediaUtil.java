/*
 * Helpers for captured media files: building a timestamped target path for a photo or video,
 * asking the media scanner to index a finished file, and deleting a file. getCurrentPath takes the
 * storage root and folder name from DevMountInfo and creates that folder when it is missing.
 */
package com.elvivia.haisi.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elvivia.haisi.model.DevMountInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MediaUtil {
    public static void deleteFile(String filePath) {
        File mp4File = new File(filePath);
        // A missing file is ignored, and a failed delete is not reported because the return value
        // of delete is dropped.
        if (mp4File.exists()) {
            mp4File.delete();
        }
    }

    public static void mediaScanner(String path, Context context) {
        // Null or empty paths send no broadcast.
        if (path != null&&path.length() > 0) {
            //在MediaStore中添加该文件
            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri localUri = Uri.fromFile(new File(path));
            localIntent.setData(localUri);
            context.sendBroadcast(localIntent);
        }
    }

    public static String getCurrentPath(boolean isPhoto, Context context) {
        Calendar c = Calendar.getInstance();
        Date date = new Date(c.getTimeInMillis());
        // The millisecond field lets two captures in the same second get different names; the
        // extension is .jpg for photos and .mp4 otherwise.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");

        String dateStr = formatter.format(date) + (isPhoto?".jpg":".mp4");
        //取文件路径
        DevMountInfo info = DevMountInfo.getInstance(context);
        String memoryPath = info.getMemoryAvailable(isPhoto);
        String picturePath;
        // A null storage path from getMemoryAvailable makes the method return null, so callers
        // must check the result before writing.
        if (memoryPath == null) {
            picturePath = null;
        }else{
            File file = new File(memoryPath + File.separator+info.getDirFile());
            if (!file.exists()) {

                Log.d("paths", "paths:exists");
                file.mkdirs();
            }
            picturePath = memoryPath + File.separator + info.getDirFile()+ File.separator+dateStr;
            Log.d("paths", "paths:" + picturePath);
        }
        return picturePath;
    }

    private static String addZero(String string) {
        if (string.length() == 1) {
            string = "0" + string;
        }
        return string;
    }
}
