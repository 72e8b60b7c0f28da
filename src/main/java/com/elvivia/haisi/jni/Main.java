/*
 * Loads the native library named main when the class is initialized, then exposes its static
 * native entry points for MP4 buffer writing, buffer caching, recording, SPS/PPS setup and picture
 * capture.
 */
package com.elvivia.haisi.jni;

public class Main
{
    private static final String TAG = "jni_main";

    static
    {
        System.loadLibrary("main");
    }

    public native static void writeMp4Buf(byte[] buf, int len);

    public native static void cacheBuffer(byte[] buf, int len);

    public native static boolean recordStart(String path);

    public native static void recordStop();

    public native static boolean setDevInfo(byte[] sps, byte[] pps, int spsLen, int ppsLen);

    public native static boolean takePicture(String path, byte[] buf);
    public native static boolean takePictureForH264(String path, byte[] buf, int len);
}
