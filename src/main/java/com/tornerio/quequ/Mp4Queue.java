/*
 * Holds at most one MP4 path in a static list shared by all callers, so each new path replaces the
 * one before it.
 */
package com.tornerio.quequ;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来保存照片对应的MP4文件地址
 */

public class   Mp4Queue {

    private static final int MAX = 1;
    public static List<String> mp4Queue = new ArrayList<String>();

    public static void putToMp4Queue(String path) {
        if (path != null) {
            // With MAX at 1, a put on a full list removes the old path first, so the list never
            // holds more than one; taking reads it without removing and gives an empty string when
            // nothing is held.
            if (Mp4Queue.mp4Queue.size() == MAX) {
                mp4Queue.remove(0);
            }
            Mp4Queue.mp4Queue.add(path);
        }
    }

    public static String takeFromMp4Queue() {
        if (Mp4Queue.mp4Queue.size() == 0) {
            return "";
        } else {
            return Mp4Queue.mp4Queue.get(0);
        }
    }


    public static int size() {
        return mp4Queue.size();
    }

    public static void clear(){
        mp4Queue.clear();
    }

}
