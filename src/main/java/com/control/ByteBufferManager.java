package com.control;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

/**
 * A small pool of 1 KB heap buffers: each is handed out cleared and goes back with
 * releaseByteBufferOneK.
 */
public class ByteBufferManager {
    private static final int ONE_K = 1024;
    private static final int POOL_SIZE = 8;
    private static final ArrayDeque<ByteBuffer> pool = new ArrayDeque<ByteBuffer>();

    public static synchronized ByteBuffer getByteBufferOneK() {
        ByteBuffer byteBuffer = pool.poll();
        if (byteBuffer == null) {
            byteBuffer = ByteBuffer.allocate(ONE_K);
        }
        byteBuffer.clear();
        return byteBuffer;
    }

    public static synchronized void releaseByteBufferOneK(ByteBuffer byteBuffer) {
        if (pool.size() < POOL_SIZE) {
            pool.push(byteBuffer);
        }
    }
}
