/*
 * Holds app-wide state in one lazily created instance: the current CameraInfo, display and mode
 * flags, the play state, a list of video paths, and the Activities handed to addActivity.
 * Activities report onResume and onPause so shouActivityCount tracks how many are in the
 * foreground. exit finishes every registered Activity and then ends the process, while returnMain
 * finishes all except those whose toString contains "H264Activity". Several flags have both a
 * value setter and a no-argument overload that toggles them, and their int getters return 1 for
 * true and 0 for false.
 */
package com.elvivia.haisi;

import android.app.Activity;

import com.elvivia.haisi.model.CameraInfo;
import com.elvivia.haisi.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TachApplication {
	
	
	/**
	 * Created in the constructor and swapped only through setCameraInfo; screens such as the
	 * brightness page read and write values on this shared object.
	 */
	private CameraInfo cameraInfo;//相机的配置
	
	private boolean isFullScreen;//是否全屏显示
	private boolean isIndoor = false;//是否开启室内模式
	private boolean isFindMe;
	private boolean isDelay;
	private boolean isNotHead;
	private boolean isSelf = true;
	/**
	 * Raised by activityOnResume and lowered by activityOnPause, so it stays accurate only while
	 * every Activity makes both calls in pairs.
	 */
	private int shouActivityCount = 0;
	/**
	 * No method here removes entries, so finished Activities stay in the list and exit or
	 * returnMain calls finish on them again.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	/**
	 * Stays -1 until setPlayState is first called.
	 */
	private int playState = -1;
	private List<String> videoPath = new ArrayList<String>();
	private boolean isResize = true;
	private boolean isFirstSetup = true;//判断是否是第一次设置分辨率

	
	public void activityOnResume(){
		shouActivityCount++;
	}
	public void activityOnPause(){
		shouActivityCount--;
	}
	public int getShouActivityCount(){
		return shouActivityCount;
	}
	
	private static TachApplication tachapp;
	//构造函数
	public TachApplication() {
		isFullScreen = false;
		isIndoor = false;
		isFindMe = false;
		isDelay = false;
		cameraInfo = new CameraInfo();
		isNotHead = true;
		isSelf = true;
		
	}

	//单例模式
	public static TachApplication getInstance() {
		// Creates the instance on the first call only; every later call returns that same object,
		// so all screens share one state.
		if (tachapp == null) {
			tachapp = new TachApplication();
		}
		return tachapp;
	}
	
	//把每个activity都添加进来
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
	//遍历所有 Activity 并finish
	public void exit() {
		// Each registered Activity is finished before System.exit(0) ends the whole process.
		for (Activity activity : activityList) {
			activity.finish();
		}
		//关闭程序
		System.exit(0);
	}
	
	//返回 H264Activity，关闭其余界面
	public void returnMain() {
		for (Activity activity : activityList) {
			// Matching depends on toString containing the class name, as the default
			// Object.toString does, so H264Activity instances are kept and all others are
			// finished.
			if (!activity.toString().contains("H264Activity")) {
				activity.finish();
			} 
		}
	}
	
	public boolean isFirstSetup() {
		return isFirstSetup;
	}
	public void setFirstSetup(boolean isFirstSetup) {
		this.isFirstSetup = isFirstSetup;
	}
	
	public boolean isResize() {
		return isResize;
	}
	public void setResize(boolean isResize) {
		this.isResize = isResize;
	}
	
	public int getPlayState() {
		return playState;
	}
	public void setPlayState(int playState) {
		this.playState = playState;
	}
	
	public CameraInfo getCameraInfo() {
		// Every call writes an error-level log entry, including calls made just to read
		// brightness.
		Log.e("TEST", "cameraInfo:" + cameraInfo);
		return cameraInfo;
	}
	public void setCameraInfo(CameraInfo cameraInfo) {
		this.cameraInfo = cameraInfo;
	}
	
	public List<String> getVideoPath() {
		return videoPath;
	}
	public void setVideoPath(List<String> videoPath) {
		this.videoPath = videoPath;
	}
	
	public boolean isFullScreen() {
		return isFullScreen;
	}
	
	public int getFullScreen() {
		// Maps the flag to 1 or 0, for example true gives 1.
		return isFullScreen ? 1 : 0;
	}
	
	public int getIndoor() {
		return isIndoor ? 1 : 0;
	}
	
	public int getDelay() {
		return isDelay ? 1 : 0;
	}
	
	public void setFullScreen(boolean isFullScreen) {
		this.isFullScreen = isFullScreen;
	}
	public void setFullScreen() {
		// This no-argument overload flips the flag instead of setting it, so two calls in a row
		// restore the first value.
		this.isFullScreen = !this.isFullScreen;
	}
	
	public boolean isIndoor() {
		return isIndoor;
	}
	
	public void setIndoor() {
		this.isIndoor = !this.isIndoor;
	}
	
	public void setNotHead() {
		this.isNotHead = !this.isNotHead;
	}
	
	public void setIndoor(boolean isIndoor) {
		this.isIndoor = isIndoor;
	}
	public void setNotHead(boolean isNotHead) {
		this.isNotHead = isNotHead;
	}
	public boolean isNotHead() {
		return isNotHead;
	}
	public boolean isDelay() {
		return isDelay;
	}
	
	public void setDelay() {
		this.isDelay = !this.isDelay;
	}
	public void setDelay(boolean isDelay) {
		this.isDelay = isDelay;
	}
	public boolean isFindMe() {
		return isFindMe;
	}
	public void setFindMe() {
		this.isFindMe = !this.isFindMe;
	}
	public void setFindMe(boolean isFindMe) {
		this.isFindMe = isFindMe;
	}
	public void setSelf(boolean onself) {
		this.isSelf = onself;
	}
	public boolean getSelf() {
		return this.isSelf;
	}
}
