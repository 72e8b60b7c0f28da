// Stand-in for the camera module's SDK (its implementation of IEVFPV) and for the device behind
// it: a powered-on camera and flight controller, one device whatever session reaches it.
// - Video: a short H.264 clip (Annex B), one NAL unit per OnNALUData with a 4-byte start code, at
//   the clip's frame rate (its SPS timing), looping until StopVideo.
// - SD card: a folder; recordings and snapshots store the stream there (.h264).
// - Flight controller: reads com.control's control frames (see com.control.FlyController) and sends
//   a telemetry frame in com.control's layout (see com.control.CRC16) about every 100 ms.
// Settings (system properties):
//   fpv.clip    the clip, default stubs/camera/clip.h264 (relative to the repo root, the working dir
//               of ./run and of Maven)
//   fpv.sdcard  the SD card folder, default <java.io.tmpdir>/fpv-sdcard
//   fpv.ssid, fpv.pwd  the camera's own Wi-Fi name and password until setWiFiParam, default
//               FPV_MYGXJ and 12345678
//   fpv.away    "true" while the camera is out of reach: Start fails and an open link drops
// Listeners are answered from the stand-in's own threads, as the SDK does.
package com.fendavex.evnet;

import com.control.CRC16;

import com.fendavex.bean.ParamsBean;
import com.fendavex.bean.PlaneStatusBean;
import com.fendavex.fpv.EVFPV;
import com.fendavex.fpv.IEVFPV;
import com.fendavex.listener.IRespondListener;
import com.fendavex.listener.IVideoDataListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a implements IEVFPV {
    private static final int OK = 0;
    private static final int FAIL = -1;

    // the camera's kept settings
    private static int brightness = 50;
    private static int contrast = 50;
    private static String wifiName = System.getProperty("fpv.ssid", "FPV_MYGXJ");
    private static String wifiPwd = System.getProperty("fpv.pwd", "12345678");
    private static int[] light = new int[4];
    private static long timeSet;

    // the aircraft
    private static int armed;       // 0 landed, 2 flying
    private static long armedAt;    // when it took off
    private static long landAt;     // when auto-land began, 0 when not landing
    private static long calibAt;    // when accelerometer calibration began, 0 when not calibrating
    private static long flown;      // ms flown before armedAt
    private static int flags;       // flags byte of the last control frame

    // the clip, read once
    private static List<byte[]> clip;
    private static long framePeriod; // ns

    private final String did;
    private final ExecutorService callbacks = Executors.newSingleThreadExecutor(r -> daemon(r, "fpv-callback"));
    private volatile boolean connected;
    private volatile IRespondListener serialListener;
    private volatile IRespondListener statusListener;
    private volatile IRespondListener resetListener;
    private volatile IVideoDataListener videoListener;
    private volatile Thread videoThread;
    private FileOutputStream record;
    private boolean recordKey;      // the recording has reached a key frame (SPS)
    private String recordPath;
    private String photoPath;

    public a(String name, String did, String user, String pwd) {
        this.did = did;
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private void answer(IRespondListener listener, int code, Object val) {
        if (listener != null) {
            callbacks.execute(() -> listener.OnResult(did, code, val));
        }
    }

    private static boolean away() {
        return Boolean.getBoolean("fpv.away");
    }

    @Override
    public void Start(IRespondListener listener) {
        callbacks.execute(() -> {
            if (!connected && !away()) {
                connected = true;
                daemon(this::link, "fpv-link").start();
            }
            if (listener != null) {
                listener.OnResult(did, connected ? EVFPV.FPV_CONNECTED : EVFPV.FPV_DISCONNECTED, null);
            }
        });
    }

    @Override
    public void Stop() {
        connected = false;
        StopVideo();
        stopRecord(null);
    }

    /** Telemetry about every 100 ms, SD card state about once a second, while connected. */
    private void link() {
        for (int tick = 0; connected; tick++) {
            if (away()) {
                connected = false;
                break;
            }
            IRespondListener serial = serialListener;
            if (serial != null) {
                serial.OnResult(did, OK, telemetry());
            }
            IRespondListener status = statusListener;
            if (status != null && tick % 10 == 0) {
                File card = sdcard();
                status.OnResult(did, OK, new PlaneStatusBean((int) (card.getTotalSpace() >> 20),
                        (int) (card.getUsableSpace() >> 20), false));
            }
            sleep(100_000_000L);
        }
    }

    @Override
    public void setSerialDataListener(IRespondListener listener) {
        serialListener = listener;
    }

    @Override
    public void serialData(byte[] data, int length) {
        if (connected) {
            fly(data, length);
        }
    }

    @Override
    public void setPlaneStatusListener(IRespondListener listener) {
        statusListener = listener;
    }

    @Override
    public void setResetListener(IRespondListener listener) {
        resetListener = listener;
    }

    // ---- the flight controller ----

    /** Reads one control frame and acts on its command. */
    private static synchronized void fly(byte[] d, int n) {
        if (n != 16 || (d[0] & 0xFF) != 0x66 || d[1] != 16
                || CRC16.crc16(d, 14) != ((d[14] & 0xFF) | (d[15] & 0xFF) << 8)) {
            return;
        }
        flags = d[12] & 0xFF;
        long now = System.currentTimeMillis();
        switch (d[13] & 0xFF) {
            case 0: // take-off while landed and unlocked, else land
                if (armed == 0 && (flags & 0x01) == 0) {
                    armed = 2;
                    armedAt = now;
                } else if (armed == 2 && landAt == 0) {
                    landAt = now;
                }
                break;
            case 1: // stop the motors
            case 3: // emergency stop
                if (armed == 2) {
                    flown += now - armedAt;
                    armed = 0;
                    landAt = 0;
                }
                break;
            case 6: // accelerometer calibration, on the ground
                if (armed == 0 && calibAt == 0) {
                    calibAt = now;
                }
                break;
        }
    }

    /** The aircraft's state now, as a telemetry frame. */
    private static synchronized byte[] telemetry() {
        long now = System.currentTimeMillis();
        if (landAt != 0 && now - landAt >= 1000) {
            flown += now - armedAt;
            armed = 0;
            landAt = 0;
        }
        // progress rises 1 a 100 ms to 31, then the calibration is done
        if (calibAt != 0 && now - calibAt >= 3300) {
            calibAt = 0;
        }
        int progress = calibAt == 0 ? 0 : (int) Math.min(31, (now - calibAt) / 100);
        // a full 4.15 V battery loses 0.01 V every 2 s of flight, down to 3.30 V
        long air = flown + (armed == 2 ? now - armedAt : 0);
        int volts = (int) Math.max(330, 415 - air / 2000);
        int altitude = armed == 2 ? 100 : 0;

        byte[] f = new byte[15];
        f[0] = (byte) 0x99;
        f[1] = 15;
        f[2] = (byte) volts;
        f[3] = (byte) (volts >> 8);
        f[4] = (byte) armed;
        f[5] = (byte) ((armed == 2 && now - armedAt < 1000 ? 0x01 : 0)
                | (landAt != 0 ? 0x02 : 0)
                | ((flags & 0x20) != 0 ? 0x04 : 0)   // 360 rotation
                | ((flags & 0x02) != 0 ? 0x08 : 0)   // not-head
                | ((flags & 0x40) != 0 ? 0x20 : 0)); // follow
        f[6] = (byte) (volts <= 350 ? 0x01 : 0);
        f[7] = 0x1F;                                 // all five sensors OK
        f[8] = (byte) (calibAt != 0 ? 0x01 : 0);
        f[9] = (byte) progress;
        f[10] = (byte) altitude;
        f[11] = (byte) (altitude >> 8);
        f[12] = (byte) 200;                          // optical-flow quality
        int crc = CRC16.crc16(f, 13);
        f[13] = (byte) crc;
        f[14] = (byte) (crc >> 8);
        return f;
    }

    // ---- video ----

    private static File clipFile() {
        return new File(System.getProperty("fpv.clip", "stubs/camera/clip.h264"));
    }

    /** The clip's NAL units, each with a 4-byte start code, and its frame period. */
    private static synchronized List<byte[]> clip() throws IOException {
        if (clip == null) {
            byte[] s = Files.readAllBytes(clipFile().toPath());
            List<byte[]> units = new ArrayList<>();
            int start = -1;
            for (int i = 0; i + 3 <= s.length; i++) {
                if (s[i] == 0 && s[i + 1] == 0 && s[i + 2] == 1) {
                    if (start >= 0) {
                        units.add(unit(s, start, i));
                    }
                    start = i + 3;
                    i += 2;
                }
            }
            if (start >= 0) {
                units.add(unit(s, start, s.length));
            }
            double fps = 15;
            for (byte[] u : units) {
                if ((u[4] & 0x1F) == 7) {
                    fps = fps(u);
                    break;
                }
            }
            framePeriod = (long) (1e9 / fps);
            clip = units;
        }
        return clip;
    }

    private static byte[] unit(byte[] s, int from, int to) {
        while (to > from && s[to - 1] == 0) { // zeros before the next start code
            to--;
        }
        byte[] u = new byte[to - from + 4];
        u[3] = 1;
        System.arraycopy(s, from, u, 4, to - from);
        return u;
    }

    /** Reads bits of an SPS's payload (emulation prevention bytes removed). */
    private static class Bits {
        private final byte[] d;
        private int pos;

        Bits(byte[] nal) {
            ByteArrayOutputStream rbsp = new ByteArrayOutputStream();
            int zeros = 0;
            for (int i = 5; i < nal.length; i++) {
                if (zeros >= 2 && nal[i] == 3) {
                    zeros = 0;
                    continue;
                }
                zeros = nal[i] == 0 ? zeros + 1 : 0;
                rbsp.write(nal[i]);
            }
            d = rbsp.toByteArray();
        }

        long u(int n) {
            long v = 0;
            for (int i = 0; i < n; i++, pos++) {
                v = v << 1 | (d[pos >> 3] >> (7 - (pos & 7)) & 1);
            }
            return v;
        }

        long ue() {
            int zeros = 0;
            while (u(1) == 0) {
                zeros++;
            }
            return (1L << zeros) - 1 + u(zeros);
        }
    }

    /**
     * Frames per second from the SPS's VUI timing (time_scale / 2 / num_units_in_tick); 15 when it
     * has none, or for profiles above Main/Extended (more fields, not read here).
     */
    private static double fps(byte[] sps) {
        try {
            Bits b = new Bits(sps);
            long profile = b.u(8);
            b.u(16);                           // constraint flags, level
            b.ue();                            // sps id
            if (profile != 66 && profile != 77 && profile != 88) {
                return 15;
            }
            b.ue();                            // log2_max_frame_num - 4
            long poc = b.ue();
            if (poc == 0) {
                b.ue();
            } else if (poc == 1) {
                b.u(1);
                b.ue();
                b.ue();
                for (long i = b.ue(); i > 0; i--) {
                    b.ue();
                }
            }
            b.ue();                            // max_num_ref_frames
            b.u(1);                            // gaps allowed
            b.ue();                            // width in macroblocks - 1
            b.ue();                            // height in map units - 1
            if (b.u(1) == 0) {                 // frame_mbs_only
                b.u(1);
            }
            b.u(1);                            // direct_8x8_inference
            if (b.u(1) == 1) {                 // cropping
                b.ue();
                b.ue();
                b.ue();
                b.ue();
            }
            if (b.u(1) == 0) {                 // no VUI
                return 15;
            }
            if (b.u(1) == 1 && b.u(8) == 255) { // aspect ratio, extended SAR
                b.u(32);
            }
            if (b.u(1) == 1) {                 // overscan
                b.u(1);
            }
            if (b.u(1) == 1) {                 // video signal type
                b.u(4);
                if (b.u(1) == 1) {
                    b.u(24);
                }
            }
            if (b.u(1) == 1) {                 // chroma location
                b.ue();
                b.ue();
            }
            if (b.u(1) == 0) {                 // no timing
                return 15;
            }
            long units = b.u(32);
            long scale = b.u(32);
            return units > 0 && scale > 0 ? scale / (2.0 * units) : 15;
        } catch (ArrayIndexOutOfBoundsException e) {
            return 15;
        }
    }

    private static void sleep(long nanos) {
        if (nanos > 0) {
            try {
                Thread.sleep(nanos / 1_000_000, (int) (nanos % 1_000_000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public synchronized void StartVideo(IVideoDataListener listener) {
        videoListener = listener;
        if (videoThread == null && connected) {
            videoThread = daemon(this::stream, "fpv-video");
            videoThread.start();
        }
    }

    @Override
    public synchronized void StopVideo() {
        videoThread = null;
    }

    @Override
    public boolean isStartVideo() {
        return videoThread != null;
    }

    private void stream() {
        Thread me = Thread.currentThread();
        try {
            List<byte[]> units = clip();
            long next = System.nanoTime();
            while (videoThread == me) {
                if (!connected) { // the link dropped: the stream goes on once Start reconnects
                    sleep(100_000_000L);
                    next = System.nanoTime();
                    continue;
                }
                for (byte[] unit : units) {
                    if (videoThread != me || !connected) {
                        break;
                    }
                    int type = unit[4] & 0x1F;
                    IVideoDataListener listener = videoListener;
                    if (listener != null) {
                        listener.OnNALUData(did, unit.clone(), unit.length, type);
                    }
                    store(unit, type);
                    if (type == 1 || type == 5) { // a picture: wait for the next frame's time
                        next += framePeriod;
                        sleep(next - System.nanoTime());
                    }
                }
            }
        } catch (IOException e) {
            System.err.println("fpv stand-in: cannot read the clip " + clipFile().getAbsolutePath() + ": " + e);
        }
        synchronized (this) {
            if (videoThread == me) {
                videoThread = null;
            }
        }
    }

    // ---- SD card ----

    private static File sdcard() {
        File card = new File(System.getProperty("fpv.sdcard",
                new File(System.getProperty("java.io.tmpdir"), "fpv-sdcard").getPath()));
        card.mkdirs();
        return card;
    }

    private static String fileName(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".h264";
    }

    /** Writes a streamed unit to the recording, from its first key frame on. */
    private synchronized void store(byte[] unit, int type) {
        if (record != null) {
            recordKey |= type == 7;
            if (recordKey) {
                try {
                    record.write(unit);
                } catch (IOException e) {
                    System.err.println("fpv stand-in: recording: " + e);
                }
            }
        }
    }

    @Override
    public void startRecord(IRespondListener listener) {
        int code = OK;
        synchronized (this) {
            if (record == null) {
                try {
                    recordPath = new File(sdcard(), fileName("VID_")).getPath();
                    record = new FileOutputStream(recordPath);
                    recordKey = false;
                } catch (IOException e) {
                    code = FAIL;
                }
            }
        }
        answer(listener, code, recordPath);
    }

    @Override
    public void stopRecord(IRespondListener listener) {
        synchronized (this) {
            if (record != null) {
                try {
                    record.close();
                } catch (IOException e) {
                    System.err.println("fpv stand-in: recording: " + e);
                }
                record = null;
            }
        }
        answer(listener, OK, recordPath);
    }

    /** Stores the clip's key frame (SPS, PPS, IDR picture) as the photo. */
    @Override
    public void snapShot(int sensor, boolean HD, IRespondListener listener) {
        File photo = new File(sdcard(), fileName("IMG_"));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            for (byte[] unit : clip()) {
                int type = unit[4] & 0x1F;
                if (type == 7 || type == 8 || type == 5) {
                    out.write(unit);
                }
                if (type == 5) {
                    break;
                }
            }
            answer(listener, OK, photo.getPath());
        } catch (IOException e) {
            answer(listener, FAIL, null);
        }
    }

    @Override
    public void setPhotoPath(String path) {
        photoPath = path;
    }

    // ---- camera settings ----

    @Override
    public void queryParams(IRespondListener listener) {
        synchronized (a.class) {
            answer(listener, OK, new ParamsBean(brightness, contrast, wifiName, wifiPwd));
        }
    }

    @Override
    public void setTime() {
        synchronized (a.class) {
            timeSet = System.currentTimeMillis();
        }
    }

    @Override
    public void setBrightness(int b, IRespondListener listener) {
        synchronized (a.class) {
            brightness = b;
        }
        answer(listener, OK, null);
    }

    @Override
    public void setContrast(int c, IRespondListener listener) {
        synchronized (a.class) {
            contrast = c;
        }
        answer(listener, OK, null);
    }

    @Override
    public void setLight(int mode, int freq, int duration, int color, IRespondListener listener) {
        synchronized (a.class) {
            light = new int[] {mode, freq, duration, color};
        }
        answer(listener, OK, null);
    }

    @Override
    public void setWiFiParam(String ssid, String pwd, IRespondListener listener) {
        synchronized (a.class) {
            wifiName = ssid;
            wifiPwd = pwd;
        }
        answer(listener, OK, null);
    }

    @Override
    public String getDID() {
        return did;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    // ---- not used by the app: answered as not offered ----

    @Override
    public void setSensor(int sensor, IRespondListener listener) {
        answer(listener, FAIL, null);
    }

    @Override
    public void setWDR(int wdr, IRespondListener listener) {
        answer(listener, FAIL, null);
    }

    @Override
    public void setRotate(int rotate, IRespondListener listener) {
        answer(listener, FAIL, null);
    }

    @Override
    public void setShowOSD(int flag, IRespondListener listener) {
        answer(listener, FAIL, null);
    }

    @Override
    public void formatTF(IRespondListener listener) {
        answer(listener, FAIL, null);
    }

    @Override
    public void querystorageState(IRespondListener listener) {
        answer(listener, FAIL, null);
    }

    @Override
    public void queryEventInfo(IRespondListener listener) {
        answer(listener, FAIL, null);
    }

    @Override
    public void queryEvent(int idx, IRespondListener listener) {
        answer(listener, FAIL, null);
    }

    @Override
    public void queryEventList(int start, int count, IRespondListener listener) {
        answer(listener, FAIL, null);
    }

    @Override
    public void delEvents(int[] eidx, IRespondListener listener) {
        answer(listener, FAIL, null);
    }
}
