/*
 * Runs a polling countdown on its own thread: while the run flag is true and time is above zero,
 * each second it posts message 118 to the handler, decrements time and sleeps, then posts the
 * configured message once time reaches zero; otherwise it sleeps 100 ms and checks again.
 */
package com.tornerio.threads;

import android.os.Handler;

public class DelayThread extends Thread{

	private boolean threadFlag = true; 
	private int time = 0; 
	private Handler handler = null;
	private  int msg = -1;
	/**
	 * 设置延迟的时间(秒)
	 * @param time
	 */
	public void setTime(int time){
		this.time = time ;
	}
	/**
	 * 设置线程的运行和结束
	 * @param flag true 线程运行
	 *             false 结束
	 */
	public void setThreadFlag(boolean flag)
	{
		this.threadFlag = flag ;
	}
	/**
	 * 注册更新UI的handler
	 * @param handler
	 */
	public void setHandler(Handler handler){
		this.handler = handler ;
	}
	/**
	 * 设置时间到触发UI改变的消息ID
	 * @param msg
	 */
	public void setMSG(int msg)
	{
		this.msg = msg ;
		// Setting a message also starts a fresh countdown, so time 3 gives three 118 posts and
		// then msg about three seconds later.
		setTime(3);
	}
	
	@Override
	public void run() {
		while(threadFlag)
		{
			if(time > 0){
				if(handler != null)
				{
					handler.sendEmptyMessage(118);
				}
				time -- ;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Checked after the sleep, so msg arrives one second after the last 118 post and
				// is sent once per countdown.
				if(time == 0)
				{
					if(handler != null)
					{
						handler.sendEmptyMessage(msg);
					}
				}
			}else {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
