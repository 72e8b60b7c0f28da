/*
 * Android service that keeps one TCP connection to a server and turns its JSON reports into update
 * events for the control layer. onCreate hands the service to TachControl. sendTCP calls
 * isConnetSocket, which connects on demand to the Wi-Fi DHCP server address on TCP_PORT and starts
 * one ReceiveThread. That thread reads the socket, parses each chunk through receviceJson and
 * passes the resulting string to the client controller's upData. A send or receive I/O error
 * reports a failure string and calls close, after which the next sendTCP reconnects.
 */
package com.elvivia.haisi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.control.TachControl;
import com.elvivia.haisi.model.CameraInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * socket通信
 */
public class TcpService extends Service {

    private static final String TAG = "TcpService";
    protected static final int MSG_SHOW_SDCARD = 0;
    private TachControl tachControl;
    protected static int TCP_PORT = 4646;// 服务器端口
    protected static int UDP_PORT = 6565;// 客户端端口
    protected static int UDP_SERVER_PORT = 6767;// 服务器端口
    protected static String UDP_SERVER_ADDRESS = "192.168.100.1";// 服务器地址
    /**
     * When true, isConnetSocket connects to testIP instead of the DHCP server address.
     */
    private static boolean isTest = false;// 是否是测试模式
    private String testIP = "172.20.11.16";// 测试ip

    private BufferedReader input = null;
    private BufferedWriter writer = null;
    /**
     * Static, so the connection and its reader thread are shared by every instance of the service,
     * while isConnect belongs to each instance.
     */
    private static Socket socket = null;
    private static SocketAddress address;

    private static InetAddress udpServerAddress = null;
    // udp收发数据
    private static DatagramSocket datagramSocket;
    private static WifiManager manager;

    private static WifiManager.MulticastLock lock;
    
    private static String socketServerAddress;

    private static ReceiveThread receiveThread;

    /**
     * Set only after a successful connect and cleared by close; while it is true, isConnetSocket
     * skips connecting entirely.
     */
    private boolean isConnect = false;

    /**
     * Assigned in onCreate; isConnetSocket needs it to get the Wi-Fi system service, so it cannot
     * run before onCreate.
     */
    private static Context context;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_SDCARD:
                    if (msg.arg1 == CameraInfo.STS_SD.STS_SD_PLUG_IN.ordinal()) {

                    } else if (msg.arg1 == CameraInfo.STS_SD.STS_SD_PLUG_OUT.ordinal()) {

                    }
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        // Lets the control layer hold this service as its TCP client.
        tachControl = TachControl.getControl(this);
        tachControl.setTcpClient(this);
        context = this;
        Log.d(TAG,"onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Does nothing when socket is null. Otherwise it clears isConnect, closes the writer and
     * socket, and flags the reader thread to stop. Dropping the writer and thread references makes
     * the next connection create fresh ones.
     */
    public void close() {
        Log.d(TAG,"	close");
        if (socket != null) {
            try {
                isConnect = false;
                Log.d(TAG,"socket.close()");
                if(input != null){
                    input.close();
                    input = null;
                }
                if(writer != null){
                    writer.close();
                    writer = null;
                }
                if(socket != null){
                    socket.close();
                    socket = null;
                }
                if(receiveThread != null){
                    // The thread is not interrupted: it stops at its next loop check, and a read
                    // blocked on the socket closed above fails with an IOException that the thread
                    // itself handles.
                    receiveThread.setTag(true);
                    receiveThread = null;
                }

            } catch (IOException e1) {
                e1.printStackTrace();
                Log.d(TAG,"e"+e1.toString());
            }
        }
    }

    /**
     * Returns the shared socket, creating an unconnected one if none exists; it does not connect.
     */
    public Socket getSocketInstance() {
        if (socket == null) {
            socket = new Socket();
        }
        return socket;
    }

    /**
     * Returns true at once when already connected. Otherwise it returns false if Wi-Fi is not
     * enabled, or opens a new socket to the DHCP server address on TCP_PORT with a 3000 ms
     * timeout. Any IOException closes the connection state and returns false.
     */
    public boolean isConnetSocket() {
        Log.d(TAG,"isConnetSocket:  "+isConnect);
        if (!isConnect) {
            try {
                manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if(manager.getWifiState() != WifiManager.WIFI_STATE_ENABLED){
                    return false;
                }
                socket = new Socket();
                socketServerAddress = isTest ? testIP : intToIp(manager
                        .getDhcpInfo().serverAddress);
                Log.d(TAG,"socketServerAddress:"+socketServerAddress);
                address = new InetSocketAddress(socketServerAddress, TCP_PORT);
                if(address == null){
                    close();
                    return false;
                }
                if (socket != null && !socket.isConnected()) {
                    socket.connect(address, 3000);
                }

            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG,"e:"+e.toString());
                close();
                return false;
            }
            Log.d(TAG,"sendTCP Socket  ");
            isConnect = true;
            // Only one reader thread runs per connection; close clears receiveThread so that a
            // later connect starts a new one.
            if (receiveThread == null) {
                receiveThread = new ReceiveThread();
                receiveThread.start();
            }
        }
        return isConnect;
    }

    /**
     * Connects first if needed and returns false without writing when that fails.
     */
    public boolean sendTCP(String socketData) {
        if (isConnetSocket()) {
            try {
                Log.d(TAG,"BufferedWriter: ");
                // The writer is built once per connection and discarded by close.
                if (writer == null && socket != null) {
                    writer = new BufferedWriter(new OutputStreamWriter(
                            socket.getOutputStream()));
                }
                if (writer != null) {
                    // Newlines inside the payload become spaces and one newline ends it, so each
                    // call sends exactly one line: "a\nb" goes out as "a b\n".
                    String content = socketData.replace("\n", " ") + "\n";
                    Log.i(TAG,"content:" + content);
                    writer.write(content);
                    writer.flush();
                }

            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG,"connect fail:" + e.toString());
                // Reports the failure before close, so the controller learns of it as well as the
                // caller, which gets false.
                tachControl.getClientController().upData("tcp_fail_send");
                close();
                return false;
            }
        }
        Log.d(TAG,"sendTCP end ");
        return isConnect;
    }

    /**
     * Reader loop for the shared socket; isTag is the stop flag, set by close or by the thread
     * itself on error.
     */
    class ReceiveThread extends Thread {
        private boolean isTag = false;



        public boolean isTag() {
            return isTag;
        }

        public void setTag(boolean isTag) {
            this.isTag = isTag;
        }

        @Override
        public void run() {

            while (!isTag) {

                try {
                    DataInputStream dinput = null;
                    if (dinput == null) {
                        // With no socket, the thread stops itself and clears the connection state.
                        if (socket != null
                                && socket.getInputStream() != null) {
                            dinput = new DataInputStream(
                                    socket.getInputStream());

                        } else {
                            isTag = true;
                            close();
                            break;
                        }

                    }
                    StringBuffer sb = new StringBuffer();
                    byte[] bytes = new byte[1024];

                    // Each read takes up to 1024 bytes and is handled on its own, with nothing
                    // carried over between reads.
                    int len = dinput.read(bytes);
                    if (len != -1) {
                        sb.append(new String(bytes, 0, len));
                        Log.d(TAG," append: " + len);
                    }
                    if (len > 0) {
                        length += len;
                        Log.d(TAG," length: "+length + " len "+len);
                        if (dinput != null) {
                            Log.d(TAG," result1: " +sb.toString());
                            // Keeps text up to and including the last '}', so {"REPORT":"1"}xx
                            // becomes the JSON object alone. A chunk with no '}' gives lastIndexOf
                            // -1, so the result is an empty string, which receviceJson returns
                            // unchanged after its parse fails.
                            String result = sb.toString().substring(
                                    0,
                                    sb.toString().lastIndexOf("}")
                                            + 1);
                            Log.d(TAG," result2: " +result);
                            tachControl.getClientController().upData(receviceJson(result));
                        }

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    isTag = true;
                    Log.d(TAG,"ReceiveThread e.printStackTrace()");
                    // A read error, including one caused by close shutting the socket, reports
                    // "tcp_fail_receive" and ends the thread.
                    tachControl.getClientController().upData("tcp_fail_receive");
                    close();
                    break;
                }

            }

        }
    }

    /**
     * Running total of bytes received, used only for logging.
     */
    int length = 0;


    /**
     * Parses a report by its REPORT code: 0 updates SD card data and 1 updates charge and power,
     * each on the application's shared CameraInfo, which is created if absent. Returns
     * "sdcard_update" or "power_update" for those codes, and the input unchanged for any other
     * code or when JSON parsing fails.
     */
    private String receviceJson(String recevice) {

        try {
            JSONObject jsonObject = new JSONObject(recevice);
            int report = Integer.valueOf(jsonObject.getString("REPORT"));
            CameraInfo cameraInfo = new CameraInfo();
            TachApplication tachApplication = TachApplication.getInstance();
            Log.e(TAG, "report=" + report);
            switch (report) {
                case 0:
                    Log.e(TAG, "内存卡数据");
                    // PARAM is read as text and parsed again as an object.
                    JSONObject sdcard = new JSONObject(jsonObject.getString("PARAM"));

                    int sdcardState = Integer.valueOf(sdcard.getString("online"));
                    cameraInfo.setStatus(sdcardState);
                    // Space figures are read only when online is nonzero; with 0, only the status
                    // is stored.
                    if (sdcardState != 0) {
                        cameraInfo.setSdcardFreeSpace(Integer.valueOf(sdcard.getString("freeSpace")));
                        cameraInfo.setSdcardUsedSpace(Integer.valueOf(sdcard.getString("usedSpace")));
                        cameraInfo.setSdcardTotalSpace(Integer.valueOf(sdcard.getString("totalSpace")));
                    }
                    if (tachApplication.getCameraInfo() == null)
                        tachApplication.setCameraInfo(new CameraInfo());
                    tachApplication.getCameraInfo().setSDcardDate(cameraInfo);
                    recevice = "sdcard_update";
                    break;
                case 1:
                    Log.e(TAG, "电量数据");
                    JSONObject power = new JSONObject(jsonObject.getString("PARAM"));

                    cameraInfo.setCharge(Integer.valueOf(power.getString("charge")));
                    cameraInfo.setPower(Integer.valueOf(power.getString("power")));

                    if (tachApplication.getCameraInfo() == null)
                        tachApplication.setCameraInfo(new CameraInfo());

                    tachApplication.getCameraInfo().setPower(cameraInfo);
                    recevice = "power_update";
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return recevice;
    }

    /**
     * Converts the int address from DhcpInfo, whose lowest byte is the first octet: 0x0164A8C0
     * gives 192.168.100.1.
     */
    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }


    public boolean isConnect() {
        return isConnect;
    }


    /**
     * Setting this to true without a connection makes isConnetSocket skip connecting.
     */
    public void setConnect(boolean isConnect) {
        this.isConnect = isConnect;
    }

}
