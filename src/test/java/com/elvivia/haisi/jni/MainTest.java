/*
 * Exercises the native Main calls. The first test records units into an MP4 and checks its sample
 * count and duration. The second turns a YUV frame or an H.264 unit into JPEGs of the stream's
 * size. Both first pass the first two NALs of the first unit to setDevInfo. The helpers clipUnits,
 * nals and boxInt parse the bundled clip and MP4 bytes and are also used by DecodeThreadTest.
 */
package com.elvivia.haisi.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void recordsUnitsIntoAnMp4WithItsDuration() throws Exception {
        List<byte[]> units = clipUnits();
        List<byte[]> first = nals(units.get(0));
        Main.setDevInfo(first.get(0), first.get(1), first.get(0).length, first.get(1).length);
        String path = tmp.newFile("v.mp4").getPath();
        assertTrue(Main.recordStart(path));
        // the clip's 15 frames at its own rate (15/s), as the camera sends them
        for (byte[] unit : units) {
            Main.writeMp4Buf(unit, unit.length);
            Thread.sleep(66);
        }
        Main.recordStop();

        byte[] mp4 = Files.readAllBytes(Paths.get(path));
        assertEquals("ftyp", new String(mp4, 4, 4, "US-ASCII"));
        assertEquals(15, boxInt(mp4, "stsz", 12));
        // In a version-0 mvhd, the timescale sits 16 bytes past the type and the duration 20.
        // Fifteen units 66 ms apart come to about one second, and the window allows for sleep
        // jitter.
        double seconds = (double) boxInt(mp4, "mvhd", 20) / boxInt(mp4, "mvhd", 16);
        assertTrue("duration " + seconds, seconds > 0.8 && seconds < 1.5);
    }

    @Test
    public void framesBecomeJpegsOfTheStreamSize() throws Exception {
        byte[] unit = clipUnits().get(0);
        List<byte[]> first = nals(unit);
        assertTrue(Main.setDevInfo(first.get(0), first.get(1), first.get(0).length, first.get(1).length));

        File yuv = tmp.newFile("yuv.jpg");
        assertTrue(Main.takePicture(yuv.getPath(), new byte[320 * 240 * 3 / 2]));
        assertEquals(Arrays.asList(320, 240), jpegSize(Files.readAllBytes(yuv.toPath())));
        // A buffer of only w*h bytes (76800) lacks the 115200 needed for both chroma planes, so it
        // is refused.
        assertFalse(Main.takePicture(tmp.newFile("bad.jpg").getPath(), new byte[320 * 240]));

        File h264 = tmp.newFile("h264.jpg");
        assertTrue(Main.takePictureForH264(h264.getPath(), unit, unit.length));
        assertEquals(Arrays.asList(320, 240), jpegSize(Files.readAllBytes(h264.toPath())));
    }

    /** The test clip (320x240, 15 frames) one access unit a time, NALs with 4-byte start codes. */
    public static List<byte[]> clipUnits() throws Exception {
        byte[] clip = Files.readAllBytes(Paths.get(MainTest.class.getResource("/clip.h264").toURI()));
        List<byte[]> units = new ArrayList<byte[]>();
        ByteArrayOutputStream unit = new ByteArrayOutputStream();
        for (byte[] nal : nals(clip)) {
            unit.write(new byte[] {0, 0, 0, 1});
            unit.write(nal);
            // one slice a frame: a slice ends the unit
            int type = nal[0] & 0x1f;
            if (type >= 1 && type <= 5) {
                units.add(unit.toByteArray());
                unit.reset();
            }
        }
        return units;
    }

    /** The NAL units of a byte stream, without start codes. */
    static List<byte[]> nals(byte[] d) {
        List<byte[]> list = new ArrayList<byte[]>();
        int start = -1;
        // The loop finds three-byte start codes; the input must hold at least one, because with
        // start still -1 the final copy would throw.
        for (int i = 0; i + 2 < d.length; i++) {
            if (d[i] == 0 && d[i + 1] == 0 && d[i + 2] == 1) {
                if (start >= 0) {
                    // For a four-byte code, 00 00 00 01, the byte before i is also zero, so the
                    // previous NAL is cut at i-1 and does not keep a trailing zero.
                    list.add(Arrays.copyOfRange(d, start, d[i - 1] == 0 ? i - 1 : i));
                }
                start = i + 3;
                i += 2;
            }
        }
        list.add(Arrays.copyOfRange(d, start, d.length));
        return list;
    }

    /** The 32-bit value at offset off from the type of the first box named type in an MP4. */
    public static int boxInt(byte[] mp4, String type, int off) throws Exception {
        byte[] t = type.getBytes("US-ASCII");
        // Scans byte by byte and takes the first match, which could fall inside other data; the
        // value is read big-endian, and no match throws.
        for (int i = 0; i + 4 <= mp4.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(mp4, i, i + 4), t)) {
                return ByteBuffer.wrap(mp4).getInt(i + off);
            }
        }
        throw new AssertionError("no " + type + " box");
    }

    /** Width and height from a JPEG's SOF0 segment. */
    static List<Integer> jpegSize(byte[] jpg) {
        ByteBuffer b = ByteBuffer.wrap(jpg);
        // Starts right after the two-byte SOI marker and hops from segment to segment by each
        // length field until it reaches FFC0. A file without SOF0 would run past the end and
        // throw.
        int p = 2;
        while ((b.getShort(p) & 0xffff) != 0xffc0) {
            p += 2 + (b.getShort(p + 2) & 0xffff);
        }
        // In SOF0, the height is 5 bytes past the marker and the width 7, after the length and
        // precision fields; the list is returned as width then height.
        return Arrays.asList(b.getShort(p + 7) & 0xffff, b.getShort(p + 5) & 0xffff);
    }
}
