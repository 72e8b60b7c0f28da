/*
 * Single-button notice with an optional title; the message and title are set before showing and
 * applied when the view is built. The title view is made visible only when a title was set.
 * Confirm dismisses the dialog and then runs the optional confirm callback. isShow is a flag that
 * callers set and read; nothing in this class changes it.
 */
package com.tornerio.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivia.haisi.R;

public class NotificationFragment extends DialogFragment {
	
	private View root;
	private TextView tv_comfirm,tv_exit_app,tv_title_app;
	private int text;
	private String sText;
	private String title;
	private Handler confirmHandler, cancelHandler;
	private boolean isShow;
	public static boolean exit = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		root = inflater.inflate(R.layout.notification, container, false);
		this.init();
		this.setListener();
		// A resource id of 0 means unset; if a string was also given, it is applied next and
		// overwrites the resource text.
		if(this.text != 0){
			tv_exit_app.setText(this.text);
		}
		if(this.sText != null){
			tv_exit_app.setText(this.sText);
		}
		if(this.title != null){
			tv_title_app.setText(this.title);
			tv_title_app.setVisibility(View.VISIBLE);
		}
		return root;
	}	
	public void setContent(int text){
		this.text = text;
	}
	
	/**
	 * Returns the resource id passed to setContent(int), or 0 if none was passed.
	 */
	public int getText() {
		return text;
	}
	public boolean isShow() {
		return isShow;
	}
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	public void setContent(String text){
		this.sText = text;
	}
	
	public void setTitle(String text){
		this.title = text;
	}

	private void init(){
		tv_comfirm = (TextView) root.findViewById(R.id.tv_confirm);
		tv_exit_app = (TextView) root.findViewById(R.id.tv_exit_app);
		tv_title_app = (TextView) root.findViewById(R.id.tv_title_app);
	}

	public void setConfirmHandler(Handler handler){
		this.confirmHandler = handler;
	}
	public void setCancelHandler(Handler handler){
		this.cancelHandler = handler;
	}
	private void setListener(){
		tv_comfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(confirmHandler != null){
					confirmHandler.process();
				}
			}
		});

	}
	
	public interface Handler {
		public void process();
	}

}
