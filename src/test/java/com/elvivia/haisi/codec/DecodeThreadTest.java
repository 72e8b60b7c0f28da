/*
 * Feeds the test clip's access units through DecodeThread into Robolectric's fake AVC decoder
 * while recording through Main. It then checks the decoded frames, the one handler message and the
 * MP4 that was written. The order matters: the codec is configured and started before the thread,
 * and the handler, message code and output are set before start. Recording starts before
 * setInRecord(true) and stops after frames are counted, and the codec is stopped only after the
 * thread is closed.
 */
package com.elvivia.haisi.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvivia.haisi.jni.Main;
import com.elvivia.haisi.jni.MainTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DecodeThreadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unitsAreDecodedToFramesAndRecorded() throws Exception {
        final int w = 320, h = 240;
        // stands in for the H.264 decoder: each unit comes out as one planar frame, Y 1, U 2, V 3
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(64 * 1024, w * h * 3 / 2, (in, out) -> {
                    for (int i = 0; i < w * h * 3 / 2; i++) {
                        out.put((byte) (i < w * h ? 1 : i < w * h * 5 / 4 ? 2 : 3));
                    }
                }));
        MediaCodec codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, w, h);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        codec.configure(format, null, null, 0);
        codec.start();

        // onFrame runs on the decode thread, so the frame list is synchronized; messages is
        // touched only on the main looper.
        final List<byte[]> frames = Collections.synchronizedList(new ArrayList<byte[]>());
        final List<Integer> messages = new ArrayList<Integer>();
        DecodeThread thread = new DecodeThread();
        thread.setMCodec(codec);
        thread.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        });
        // 72 is the what value the thread must post, and exactly one such message is expected.
        thread.setMSG(72);
        thread.setDecodeOut(new DecodeOut() {
            @Override
            public void onFrame(byte[] data, int height, int width) {
                assertEquals(w, width);
                assertEquals(h, height);
                frames.add(data);
            }
        });
        // forget the SPS an earlier test gave: the thread must hand on the stream's own
        Main.setDevInfo(new byte[0], new byte[0], 0, 0);
        String mp4 = tmp.newFile("v.mp4").getPath();
        Main.recordStart(mp4);
        thread.setInRecord(true);
        thread.start();
        for (byte[] unit : MainTest.clipUnits()) {
            thread.inputData(unit);
            // A 66 ms gap paces the units at about 15 per second, the clip's own rate.
            Thread.sleep(66);
        }
        // Waits up to 100 polls of 20 ms, 2 s in all, for the 15 frames to come out.
        for (int i = 0; i < 100 && frames.size() < 15; i++) {
            Thread.sleep(20);
        }
        thread.setInRecord(false);
        Main.recordStop();
        thread.close();
        assertFalse(thread.isError());
        codec.stop();
        codec.release();

        assertEquals(15, frames.size());
        byte[] frame = frames.get(0);
        assertEquals(w * h * 3 / 2, frame.length);
        assertEquals(1, frame[0]);
        assertEquals(2, frame[w * h]);
        assertEquals(3, frame[w * h * 5 / 4]);
        // Idling the main looper delivers the posted message before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(72), messages);
        // the stream's SPS reached the native side: the frame fits its size, and the record has every unit
        assertTrue(Main.takePicture(tmp.newFile("f.jpg").getPath(), frame));
        // In the stsz box, the sample count sits 12 bytes past the type, so 15 means every unit
        // was recorded.
        assertEquals(15, MainTest.boxInt(Files.readAllBytes(Paths.get(mp4)), "stsz", 12));
    }
}
