package com.elvivia.haisi.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;

import com.elvivia.haisi.jni.Main;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Queues the camera's NAL units (with their start codes) into the MediaCodec and hands each decoded
 * frame to DecodeOut as planar YUV 4:2:0. The stream's SPS and PPS go to Main.setDevInfo when they
 * arrive; while recording, each unit also goes to Main.writeMp4Buf.
 */
public class DecodeThread extends Thread {

    private static final long TIMEOUT_US = 10000;

    private MediaCodec mCodec;
    private Handler handler;
    private int msg;
    private DecodeOut decodeOut;
    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
    private volatile boolean running = true;
    private volatile boolean inRecord = false;
    private volatile boolean error = false;
    private boolean outputStarted = false;
    private byte[] sps, pps;
    // layout of the output buffers, from the codec's output format
    private int width, height, stride, sliceHeight, cropLeft, cropTop, colorFormat;

    public void setMCodec(MediaCodec mCodec) {
        this.mCodec = mCodec;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** The message posted to the handler once the first frame comes out. */
    public void setMSG(int msg) {
        this.msg = msg;
    }

    public void setDecodeOut(DecodeOut decodeOut) {
        this.decodeOut = decodeOut;
    }

    public void setInRecord(boolean inRecord) {
        this.inRecord = inRecord;
    }

    /** True once the codec has failed; the caller then skips mCodec.stop(). */
    public boolean isError() {
        return error;
    }

    public void inputData(byte[] nalUnit) {
        queue.offer(nalUnit);
    }

    /** Ends the thread and waits for it, so the codec can be released afterwards. */
    public void close() {
        running = false;
        try {
            join(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            while (running) {
                byte[] unit = queue.poll(10, TimeUnit.MILLISECONDS);
                if (unit != null) {
                    readParameterSets(unit);
                    if (inRecord) {
                        Main.writeMp4Buf(unit, unit.length);
                    }
                    int index;
                    while ((index = mCodec.dequeueInputBuffer(TIMEOUT_US)) < 0 && running) {
                        drainOutput(info);
                    }
                    if (index >= 0) {
                        ByteBuffer buffer = mCodec.getInputBuffer(index);
                        buffer.clear();
                        buffer.put(unit);
                        mCodec.queueInputBuffer(index, 0, unit.length, System.nanoTime() / 1000, 0);
                    }
                }
                drainOutput(info);
            }
        } catch (Exception e) {
            // the codec failed, or was stopped while this thread used it
            error = true;
            e.printStackTrace();
        }
    }

    private void drainOutput(MediaCodec.BufferInfo info) {
        int index;
        while ((index = mCodec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                readOutputFormat(mCodec.getOutputFormat());
            } else if (index >= 0) {
                // A codec configured with a surface gives no buffer: the frame is rendered there.
                ByteBuffer buffer = mCodec.getOutputBuffer(index);
                if (buffer != null && info.size > 0 && decodeOut != null) {
                    decodeOut.onFrame(toYuv420p(buffer, info.offset), height, width);
                }
                mCodec.releaseOutputBuffer(index, buffer == null);
                if (!outputStarted) {
                    outputStarted = true;
                    if (handler != null) {
                        handler.sendEmptyMessage(msg);
                    }
                }
            }
        }
    }

    private void readOutputFormat(MediaFormat format) {
        width = format.getInteger(MediaFormat.KEY_WIDTH);
        height = format.getInteger(MediaFormat.KEY_HEIGHT);
        stride = format.containsKey(MediaFormat.KEY_STRIDE) ? format.getInteger(MediaFormat.KEY_STRIDE) : width;
        sliceHeight = format.containsKey(MediaFormat.KEY_SLICE_HEIGHT)
                ? format.getInteger(MediaFormat.KEY_SLICE_HEIGHT) : height;
        colorFormat = format.containsKey(MediaFormat.KEY_COLOR_FORMAT)
                ? format.getInteger(MediaFormat.KEY_COLOR_FORMAT)
                : MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
        cropLeft = 0;
        cropTop = 0;
        // the picture may be a part of a larger coded frame (1080 of 1088 lines)
        if (format.containsKey("crop-left")) {
            cropLeft = format.getInteger("crop-left");
            cropTop = format.getInteger("crop-top");
            width = format.getInteger("crop-right") - cropLeft + 1;
            height = format.getInteger("crop-bottom") - cropTop + 1;
        }
    }

    /** Copies the picture out of an output buffer (planar or semi-planar) as planar YUV 4:2:0. */
    @SuppressWarnings("deprecation")
    private byte[] toYuv420p(ByteBuffer buffer, int offset) {
        boolean semiPlanar = colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar
                || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar
                || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar;
        int cw = width / 2, ch = height / 2;
        byte[] out = new byte[width * height * 3 / 2];
        byte[] row = new byte[width];
        for (int r = 0; r < height; r++) {
            buffer.position(offset + (cropTop + r) * stride + cropLeft);
            buffer.get(out, r * width, width);
        }
        int chroma = offset + stride * sliceHeight;
        int u = width * height, v = u + cw * ch;
        for (int r = 0; r < ch; r++) {
            if (semiPlanar) {
                // rows of interleaved U and V at full stride
                buffer.position(chroma + (cropTop / 2 + r) * stride + cropLeft);
                buffer.get(row, 0, cw * 2);
                for (int c = 0; c < cw; c++) {
                    out[u + r * cw + c] = row[c * 2];
                    out[v + r * cw + c] = row[c * 2 + 1];
                }
            } else {
                buffer.position(chroma + (cropTop / 2 + r) * (stride / 2) + cropLeft / 2);
                buffer.get(out, u + r * cw, cw);
                buffer.position(chroma + (stride / 2) * (sliceHeight / 2) + (cropTop / 2 + r) * (stride / 2) + cropLeft / 2);
                buffer.get(out, v + r * cw, cw);
            }
        }
        return out;
    }

    /** Finds the SPS and PPS in a unit and hands them on to the recorder when they change. */
    private void readParameterSets(byte[] unit) {
        boolean changed = false;
        int start = -1;
        for (int i = 0; i <= unit.length; i++) {
            boolean startCode = i + 3 <= unit.length && unit[i] == 0 && unit[i + 1] == 0 && unit[i + 2] == 1;
            if (!startCode && i < unit.length) {
                continue;
            }
            if (start >= 0 && start < i) {
                // the zero before 00 00 01 belongs to a 4-byte start code
                int end = startCode && unit[i - 1] == 0 ? i - 1 : i;
                int type = unit[start] & 0x1f;
                if (type == 7 || type == 8) {
                    byte[] nal = Arrays.copyOfRange(unit, start, end);
                    if (type == 7 && !Arrays.equals(nal, sps)) {
                        sps = nal;
                        changed = true;
                    } else if (type == 8 && !Arrays.equals(nal, pps)) {
                        pps = nal;
                        changed = true;
                    }
                }
            }
            start = i + 3;
            i += 2;
        }
        if (changed && sps != null && pps != null) {
            Main.setDevInfo(sps, pps, sps.length, pps.length);
        }
    }
}
