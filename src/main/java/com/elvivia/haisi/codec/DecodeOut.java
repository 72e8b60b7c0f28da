package com.elvivia.haisi.codec;

/**
 * Receives each decoded frame from DecodeThread, as planar YUV 4:2:0 of width x height.
 */
public interface DecodeOut {

    void onFrame(byte[] data, int height, int width);
}
