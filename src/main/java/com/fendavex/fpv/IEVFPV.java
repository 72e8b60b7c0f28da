/*
 * Defines the control surface for one remote device. Start and Stop open and close the module.
 * Other calls cover serial passthrough, video streaming, recording, snapshots, image and light
 * settings, storage card handling, Wi-Fi settings and stored event records. Almost every action
 * returns void and reports its outcome later through an IRespondListener. The setter-style
 * listener methods register callbacks for unsolicited data, such as serial bytes, device status
 * and service resets. Video frames go to the IVideoDataListener passed to StartVideo.
 */
package com.fendavex.fpv;

import com.fendavex.listener.IRespondListener;
import com.fendavex.listener.IVideoDataListener;

public interface IEVFPV {

    //打开模块
    void Start(IRespondListener listener);
    //关闭模块
    void Stop();

    //透传数据回调
    void setSerialDataListener(IRespondListener listener);
    //透传数据
    void serialData(byte[] data, int length);

    //上传的设备信息
    void setPlaneStatusListener(IRespondListener listener);
    //断开服务回调监听(重连不成功)
    void setResetListener(IRespondListener listener);

    //开启视频流
    void StartVideo(IVideoDataListener listener);
    //停止视频流
    void StopVideo();


    //开始录像
    public void startRecord(IRespondListener listener);
    //停止录像
    public void stopRecord(IRespondListener listener);

    //快照
    public void snapShot(int sensor, boolean HD, IRespondListener listener);
    //设置存储地址
    void setPhotoPath(String path);

    //查询设备参数
    public void queryParams(IRespondListener listener);


    //设置时间
    public void setTime();

    //设置传感器类型
    public void setSensor(int sensor, IRespondListener listener);
    //设置WDR
    public void setWDR(int wdr, IRespondListener listener);
    //设置旋转
    public void setRotate(int rotate, IRespondListener listener);
    //设置亮度
    public void setBrightness(int b, IRespondListener listener);
    //设置对比
    public void setContrast(int c, IRespondListener listener);
    //显示信息
    public void setShowOSD(int flag, IRespondListener listener);
    //设置闪光灯
    public void setLight(int mode, int freq, int duration, int color, IRespondListener listener);

    //格式化存储卡
    public void formatTF(IRespondListener listener);
    //查询存储容量
    public void querystorageState(IRespondListener listener);

    //设置网络参数
    public void setWiFiParam(String ssid, String pwd, IRespondListener listener);

    //获取DID
    public String getDID();

    //是否已连接
    public boolean isConnected();
    //是否开始拉视频流
    public boolean isStartVideo();


    //查询事件信息
    public void queryEventInfo(IRespondListener listener);
    /**
     * Fetches a single event record by its index. The result arrives through the listener, not as
     * a return value.
     */
    public void queryEvent(int idx, IRespondListener listener);
    /**
     * Asks for a batch of event records, selected by a start position and a count, in one request.
     */
    public void queryEventList(int start, int count, IRespondListener listener);
    /**
     * Accepts an array of event indices, so several records can be removed with one request and
     * one callback.
     */
    public void delEvents(int[] eidx, IRespondListener listener);

}
