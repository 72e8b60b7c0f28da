/*
 * Drives a YouTube video share over plain HTTP connections and keeps the shared state in static
 * fields. getToken opens the browser sign-in through the activity and starts a timer thread that
 * shows the in-app login layout if authToken is still empty after 8 seconds. shareVideo sends the
 * video metadata to start a resumable upload, stores the returned Location header and calls
 * shareNext, which streams the file bytes to that address. Both upload requests read the static
 * authToken, so it must hold a token before shareVideo is called.
 */
package com.tornerio.utils;

import android.util.Log;

import com.elvivia.haisi.app.H264Activity;
import com.elvivia.haisi.control.ShareUitlHandle;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class YoutubeShareUtil {

	public static String urlS;
	/**
	 * Sent as the Bearer credential by both upload requests; the empty string is what getToken's
	 * timer treats as not signed in.
	 */
	public static String authToken = "";
	/**
	 * Upload session address taken from the first upload response's Location header; it is
	 * overwritten on each successful shareVideo call.
	 */
	public static String location = "";

	/**
	 * Starts sign-in and then requests the authorization URL on the calling thread; authToken is
	 * not assigned here, so the timer reads whatever the field holds when it wakes.
	 */
	public static void getToken() throws IOException{
		urlS = "https://accounts.google.com/o/oauth2/auth?client_id=YOUR_CLIENT_ID&redirect_uri=http://localhost:8080&scope=https://www.googleapis.com/auth/youtube.upload&response_type=token";
		// 手机则跳转进浏览器，进行登录授权
		H264Activity.h264Activity.callWebView();

		// 8秒内未拿到token则显示登录界面
		Thread tt=new Thread() {    
			public void run() { 
				synchronized (YoutubeShareUtil.class) {
					try {
						// wait releases the class monitor and returns after 8000 ms, or earlier if
						// another thread calls notify on YoutubeShareUtil.class; the token is
						// checked only once, after waking.
						YoutubeShareUtil.class.wait(8000);
						if (authToken.equals("")) {
							LogUtil.LogI("显示webview");
							H264Activity.h264Activity.setViewVisible(H264Activity.youutbe_logon_layout, true);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}           	
		};
		tt.start();//启动线程;
		// The timer thread is already running, so the 8-second countdown overlaps this network
		// request.
		URL url = new URL(urlS);			
		URLConnection rulConnection = url.openConnection();				
		HttpURLConnection httpUrlConnection = (HttpURLConnection) rulConnection;
		httpUrlConnection.setRequestMethod("GET");
		httpUrlConnection.setDoOutput(true);
		httpUrlConnection.setDoInput(true);
		httpUrlConnection.setUseCaches(false);
		OutputStream outputStream = httpUrlConnection.getOutputStream();
		outputStream.flush();
		// Only a 200 body is read, in 1024-byte chunks that are each decoded on their own; the
		// text is logged, not stored.
		if (httpUrlConnection.getResponseCode() == 200) {
		
			InputStream is = httpUrlConnection.getInputStream();
			byte[] bytes = new byte[1024];
			int length;
			StringBuffer retSb = new StringBuffer("");
			while ((length = is.read(bytes)) != -1) {
				retSb.append(new String(bytes, 0, length));
			}
			Log.i("testaaa", "返回的数据:" + retSb.toString() + " url:" + httpUrlConnection.getURL());		
		} else {
			Log.i("testaaa", "返回的数据:" + httpUrlConnection.getResponseCode()
					+ " url:" + httpUrlConnection.getURL());
		}
	}

	/**
	 * Blocks until both upload requests finish, so it must run off the UI thread. An IOException
	 * from either request propagates and skips the shareResult callback.
	 */
	public static void shareVideo(ShareUitlHandle shareUitlHandle,String titile,String descri, File file) throws IOException {
		URL url = new URL("https://www.googleapis.com/upload/youtube/v3/videos?uploadType=resumable&part=snippet,status,contentDetails");
		URLConnection rulConnection = url.openConnection();				
		HttpURLConnection httpUrlConnection = (HttpURLConnection) rulConnection;
		httpUrlConnection.setRequestMethod("POST");
		httpUrlConnection.setDoOutput(true);
		httpUrlConnection.setDoInput(true);
		httpUrlConnection.setUseCaches(false);
		// JSONObject.quote adds the surrounding quotes and escapes quotes and control characters,
		// so any title or description text keeps the body valid JSON.
		String extraString = "{"+
							 "\"snippet\": {"+
							 "\"title\": "+JSONObject.quote(titile)+","+
							 "\"description\": "+JSONObject.quote(descri)+","+
							 "\"categoryId\": 22"+
							 "},"+
							 "\"status\": {"+
							 "\"privacyStatus\": \"public\""+
							 "}"+
							 "}";
		Log.i("testaaa", "length:" + extraString.length());
		// The header must count UTF-8 bytes, not chars: a title of "é" adds 1 char but 2 bytes, so
		// the length logged above can be smaller than this value.
		int localLength = extraString.getBytes("UTF-8").length;
		httpUrlConnection.setRequestProperty("Authorization", "Bearer "	+ authToken);
		httpUrlConnection.setRequestProperty("Content-Length",""+localLength);
		httpUrlConnection.setRequestProperty("Content-Type","application/json; charset=UTF-8");
		// Announces the size and type of the file that shareNext will send to the session address.
		httpUrlConnection.setRequestProperty("X-Upload-Content-Length", ""+ file.length());
		httpUrlConnection.setRequestProperty("X-Upload-Content-Type", "video/*");
		OutputStream outputStream = httpUrlConnection.getOutputStream();
		Log.i("testaaa", "token:"+(authToken != null && !authToken.equals("") ? "***" : ""));
		Log.i("testaaa", "lengthdddd:"+localLength);
		outputStream.write(extraString.getBytes("UTF-8"));
		outputStream.flush();
		
		boolean isSuccess=false;
		// The file is uploaded before this response body is read. isSuccess reflects only this 200
		// status; shareNext's result is only logged.
		if (httpUrlConnection.getResponseCode() == 200) {		
			location=httpUrlConnection.getHeaderField("Location");
			shareNext(location,file);
			InputStream is = httpUrlConnection.getInputStream();
			byte[] bytes = new byte[1024];
			int length;
			StringBuffer retSb = new StringBuffer("");
			while ((length = is.read(bytes)) != -1) {
				retSb.append(new String(bytes, 0, length));
			}			
			Log.i("testaaa", "返回的数据:" + retSb.toString());	
			isSuccess=true;
		} else {
			isSuccess=false;		
			Log.i("testaaa", "返回的数据:" + httpUrlConnection.getResponseCode()
					+ " msg:" + httpUrlConnection.getResponseMessage());
		}
		
		if (shareUitlHandle!=null) {
			// The value 2 is passed to the handler alongside the outcome of the metadata request.
			shareUitlHandle.shareResult(2, isSuccess);
			Log.e("SHARE_ONE_YOUTUBE", "2");
		}		
	}

	/**
	 * Sends the whole file in one request to the session address from shareVideo, declaring its
	 * full length up front.
	 */
	public static void shareNext(String location, File file) throws IOException {

		URL url = new URL(location);
		URLConnection rulConnection = url.openConnection();
		HttpURLConnection httpUrlConnection = (HttpURLConnection) rulConnection;
		httpUrlConnection.setRequestMethod("POST");
		httpUrlConnection.setDoOutput(true);
		httpUrlConnection.setDoInput(true);
		httpUrlConnection.setUseCaches(false);

		httpUrlConnection.setRequestProperty("Authorization",
				"Bearer " + authToken);
		httpUrlConnection.setRequestProperty("Content-Length", "" + file.length());
		httpUrlConnection.setRequestProperty("Content-Type", "video/*");

		OutputStream outputStream = httpUrlConnection.getOutputStream();
		byte[] bytes = new byte[1024];
		int length;
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		int count = 0;
		// Copies in 1024-byte reads and logs the running total; a 2500-byte file logs 1024, 2048
		// and 2500.
		while ((length = raf.read(bytes)) != -1) {
			count += length;
			Log.i("testaaa", "正在写出文件:  "+count);
			outputStream.write(bytes, 0, length);
		}
		
		outputStream.flush();
		
		// Only status 201 counts as a finished upload here; any other code is logged with its
		// message.
		if (httpUrlConnection.getResponseCode() == 201) {
			Log.i("testaaa", "上传成功");
			InputStream is = httpUrlConnection.getInputStream();
			bytes = new byte[1024];		
			StringBuffer retSb = new StringBuffer("");
			while ((length = is.read(bytes)) != -1) {
				retSb.append(new String(bytes, 0, length));
			}
			Log.i("testaaa", "返回的数据:" + retSb.toString());	
		} else {
			Log.i("testaaa", "返回的数据:" + httpUrlConnection.getResponseCode()
					+ " msg:" + httpUrlConnection.getResponseMessage());
		}
	}
}
