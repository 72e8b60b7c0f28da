/*
 * Receives decoded YUV frames with their width and height, and NALU units tagged with a type.
 */
package com.fendavex.listener;

public interface IVideoDataListener {
    //视频数据
    public void OnYUVData(String did, byte[] data, int lenght, int w, int h);

    //录像NALU视频数据
    public void OnNALUData(String did, byte[] data, int length, int type);

}
