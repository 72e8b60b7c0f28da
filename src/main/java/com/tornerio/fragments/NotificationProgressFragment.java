/*
 * Shows calibration progress while a worker thread polls static state on H264Activity and posts
 * messages to a Handler created on the main thread. The thread waits in 100 ms steps until
 * calibration is active with progress above zero, or until the dialog is dismissed. It then posts
 * the progress every 50 ms while calibration runs. When calibration ends, a completion message
 * records the status, runs the result callback and dismisses the dialog. onDismiss clears run so
 * the polling loops stop.
 */
package com.tornerio.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivia.haisi.R;
import com.elvivia.haisi.app.H264Activity;
import com.elvivia.haisi.util.Log;
import com.elvivia.haisi.util.SharedPreferencesUtil;

public class NotificationProgressFragment extends DialogFragment {
	
	private View root;
	private TextView tv_confirm,tv_exit_app;
	private int text;
	private String sText;
	public static boolean exit = false;
	//定义线程
	private Thread thread;
	private ResultHandler resultHandler;
	private int temp = 0; 
	/**
	 * Cleared in onDismiss; both polling loops check it so the thread can exit.
	 */
	private boolean run = true;
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		run = false;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		root = inflater.inflate(R.layout.notification_progress, container, false);
		this.init();
		if(this.text != 0){
			tv_exit_app.setText(this.text);
			// The resolved resource text is copied into sText so that progress updates can append
			// a percentage to it.
			sText = tv_exit_app.getText().toString();
		}else {
			if(this.sText != null){
				tv_exit_app.setText(this.sText);
			}
		}
		
		threadRun();
		return root;
	}	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.e("test", "msg.arg1="+msg.arg1);
		   switch (msg.what) {
		   // 更新进度
		   case 1:
			   // Progress is shown as arg1*100/31 with integer division; for example arg1 15 gives
			   // 1500/31 = 48 and arg1 31 gives 100.
			   tv_exit_app.setText(sText+msg.arg1*100/31+"%");
		    break;
		   case 2:
			// isAdded guards getResources, which needs an attached fragment; the callback and
			// dismiss run either way.
			if (isAdded()){
			   tv_exit_app.setText(getResources().getString(
						R.string.acc_complete));
	 		   SharedPreferencesUtil.setAccCalibrationStatus(H264Activity.applicationContext, 1);
		   }
			   if(resultHandler != null){
				   resultHandler.process();
			   }
			   
			   tv_confirm.setVisibility(View.VISIBLE);
			   dismiss();
		    break;
		   case 3:
			// Failure leaves the dialog open and reveals the confirm button, whose click calls
			// returnMain.
			if (isAdded()) {
				tv_exit_app.setText(getResources().getString(
						R.string.acc_complete_fail));
			}
			tv_confirm.setVisibility(View.VISIBLE);
			break;
		   }
		   super.handleMessage(msg);
		  }
	  };

	public void setContent(int text){
		this.text = text;
	}
	
	public int getText() {
		return text;
	}
	private boolean isShow;
	public boolean isShow() {
		return isShow;
	}
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}	
	public void setContent(String text){
		this.sText = text;
	}
	
	
	private void init(){
		tv_confirm = (TextView) root.findViewById(R.id.tv_confirm);
		tv_exit_app = (TextView) root.findViewById(R.id.tv_exit_app);
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The confirm button calls returnMain rather than process, and then dismisses.
				if(resultHandler != null){
					resultHandler.returnMain();
				}
				dismiss();
			}
		});
		
	}
	public void setResultHandler(ResultHandler rs) {
		this.resultHandler = rs;
	}
	
	public void threadRun() {
		//启动一个子线程
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Thread.currentThread();
				while (true) {
					Log.e("android7.0", "循环等待校准" + H264Activity.calibProgress);
					// This branch is entered once calibration is active and reporting progress
					// above zero, or once the dialog has been dismissed, which ends the wait.
					if ((H264Activity.insCalib && H264Activity.calibProgress > 0)
							|| run == false) {
						while (H264Activity.insCalib) {
							Message msg = handler.obtainMessage();
							// arg1 carries a snapshot of calibProgress read here on the worker
							// thread.
							msg.arg1 = H264Activity.calibProgress;
							msg.what = 1;
							temp = H264Activity.calibProgress;
							msg.sendToTarget();
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (run == false) {
								break;
							}
						}
						// Completion is posted only when calibration is no longer active; if the
						// loop was left by dismissal while calibration was still active, nothing
						// is posted and the thread ends.
						if (!H264Activity.insCalib) {
							Message msg = handler.obtainMessage();
							msg.what = 2;
							msg.sendToTarget();
						}
						break;
					} else {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		thread.start();

	}
	
	/**
	 * process is called after calibration completes; returnMain is called from the confirm button.
	 */
	public interface ResultHandler {
		public void process();
		public void returnMain();
	}

}
