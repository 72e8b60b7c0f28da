/*
 * Uploads a photo or a video to the current user's Facebook account through the Graph API, using
 * the current access token and an asynchronous POST. Photo callbacks log every response to a text
 * file and count completions in a shared static index; only when the count equals the picture
 * queue's size is the result reported, H264Activity.isEnterShare cleared and the count reset.
 * Video callbacks log only failures and report every result. Both store the outcome in the shared
 * isSuccess flag before calling shareResult with 0.
 */
package com.tornerio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.tornerio.quequ.PictureQueue;
import com.elvivia.haisi.app.H264Activity;
import com.elvivia.haisi.control.ShareUitlHandle;
import com.elvivia.haisi.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FaceBookShareUtil{
	/**
	 * One formatter shared by every callback, used to timestamp entries in the log file.
	 */
	static SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Counts completed photo uploads across calls; it goes back to 0 only when it reaches the
	 * queue size.
	 */
	static int index = 0;
	/**
	 * Holds the outcome of the most recent reported upload, photo or video.
	 */
	public static boolean isSuccess = false;
	public static void sharePic(final ShareUitlHandle shareUitlHandle ,String pathUrl, final String words) {
		
		Log.e("facebook", "开始执行");
		 
		Bitmap bm = BitmapFactory.decodeFile(pathUrl);
		Bundle params = new Bundle();		
		params.putByteArray("baidu.png", Util.bmpToByteArray(bm, true));
		
		params.putString("contentType", "photo/quicktime");
		params.putString("title", "");
		
		params.putString("message", words);
	
		// executeAsync returns immediately, so the log line after it runs before onCompleted; the
		// callback fires later with the server's response.
		GraphRequest request = new GraphRequest(
			AccessToken.getCurrentAccessToken(),
		    "me/photos",
		    params,
		    HttpMethod.POST,
		    new GraphRequest.Callback() {

				@Override
				public void onCompleted(GraphResponse response) {
						
					Date date = new Date(Calendar.getInstance().getTimeInMillis());
					String fileStr = sdf.format(date)+"  picture\n";
					
					Log.e("facebook", "response=" + response.toString());
					fileStr += "response=" + response.toString() + "\n\n";
					
					Log.e("facebook", "error="+response.getError());
					fileStr += "error="+response.getError() + "\n\n";
					
                Log.e("facebook", "RawResponse="+response.getRawResponse());
					fileStr += "RawResponse="+response.getRawResponse() + "\n\n";
					
					Log.e("facebook", "Connection="+response.getConnection());
					fileStr += "Connection="+response.getConnection()  + "\n\n";
					
					fileStr += "-----------------------------\n";
					// Every photo response is written to Test/log.txt under external storage,
					// success or failure.
					FileUtil.writeTxtToFile(fileStr, Environment.getExternalStorageDirectory() +"/Test/", "log.txt");
					
					index++;
					Log.e("facebook", "index=" + index + " PictureQueue.size()=" + PictureQueue.size());
					// With three pictures queued, the first two callbacks only count and the third
					// reports; isSuccess then reflects only that third response.
					if (index == PictureQueue.size() ){
						H264Activity.isEnterShare = false;
						isSuccess = response.getError() == null;
						index = 0;
						
						if(shareUitlHandle!=null){
							shareUitlHandle.shareResult(0, isSuccess);
							android.util.Log.e("SHARE_ONE_FACEBOOK", 0+"");
						}
					}
				}
		    });		
		request.executeAsync();
		Log.e("facebook", "结束执行");
	}	
	
	
	public static void shareVideo(final ShareUitlHandle shareUitlHandle , String pathUrl, final String words) {
		
		 LogUtil.LogI("开始执行");
		Bundle params = new Bundle();
		// Starts empty so that if reading the file throws, the request still goes out with a
		// zero-length upload.
		byte[] bytes = new byte[0];
		try {
			bytes = ByteUtil.getBytes(pathUrl);
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		params.putByteArray("test.mp4", bytes );		
		params.putString("contentType", "video/quicktime");
		params.putString("title", "");
		params.putString("description", words);
		
		
		
		GraphRequest request = new GraphRequest(
				AccessToken.getCurrentAccessToken(),
		    "me/videos",
		    params,
		    HttpMethod.POST,
		    new GraphRequest.Callback() {

				@Override
				public void onCompleted(GraphResponse response) {
					
					// Unlike the photo path, only failed video responses are written to the log
					// file.
					if (response.getError() != null) {
						Date date = new Date(Calendar.getInstance().getTimeInMillis());
						String fileStr = sdf.format(date)+"  video\n";
						Log.e("facebook", "response=" + response.toString());
						fileStr += "response=" + response.toString()+"\n\n";
						
						Log.e("facebook", "error="+response.getError());
						fileStr += "error="+response.getError()+"\n\n";
						
						Log.e("facebook", "RawResponse="+response.getRawResponse());
						fileStr += "RawResponse="+response.getRawResponse()+"\n\n";
						
						Log.e("facebook", "Connection=" + response.getConnection());
						fileStr += "Connection=" + response.getConnection()+"\n\n";
						
						fileStr += "-----------------------------\n";
						FileUtil.writeTxtToFile(fileStr, "/sdcard/Test/", "log.txt");
					
					}
					
				    	Log.e("sharestate", response.toString());
				    	H264Activity.isEnterShare = false;
				    	
				    	// Every video completion reports at once, with no counting against the
				    	// queue.
				    	isSuccess = response.getError() == null;
				    	if(shareUitlHandle!=null){
							shareUitlHandle.shareResult(0, isSuccess);
							android.util.Log.e("SHARE_ONE_YOUTUBE", 2+"");
						}
				}
		    });		
		request.executeAsync();
		LogUtil.LogI("开始执行...");
	}


}
