/*
 * Keeps the latest five photo paths in a static list shared by all callers, oldest first, and
 * drops the oldest when a sixth is added.
 */
package com.tornerio.quequ;

import com.elvivia.haisi.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来保存拍摄的照片地址
 */

public class PictureQueue {

    private static final int MAX = 5;
    public static List<String> picQueue = new ArrayList<String>();

    public static void putToPicQueue(String path) {
        if (PictureQueue.picQueue.size() == MAX) {
            picQueue.remove(0);
        }
        PictureQueue.picQueue.add(path);
        Log.e("TwitterLoginShare", "add:" + path);
    }


    /**
     * Returns the live list itself rather than a copy, so changes the caller makes alter the
     * queue.
     */
    public static List<String> takeFromPicQueue() {
        return PictureQueue.picQueue;
    }

    public static void clear() {
        picQueue.clear();
    }

    public static int size() {
        return picQueue.size();

    }
}
