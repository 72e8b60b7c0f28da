/*
 * Two-button prompt whose message and button labels are set before showing and applied when the
 * view is built. Confirm and cancel each dismiss the dialog and then run their own optional
 * callback, so a caller can react to either choice.
 */
package com.tornerio.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivia.haisi.R;

public class IndoorTipsFragment extends DialogFragment {
	
	private View root;
	private TextView tv_comfirm,tv_exit_app,tv_cancle;
	/**
	 * An empty string means no message was set, and the layout's default text stays.
	 */
	private String content = "";
	private String title =  "";
	/**
	 * Null keeps the layout's default label; any non-null value, even an empty one, replaces it.
	 */
	private String OKText = null;
	private String cancleText = null;
	private Handler confirmHandler, cancelHandler;
	public static boolean exit = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		root = inflater.inflate(R.layout.indoor_tips, container, false);
		this.init();
		this.setListener();
		if(!this.content.equals("")){
			tv_exit_app.setText(content);
		}
		if(!this.title.equals("")){
			tv_exit_app.setText(content);
		}
		if(this.OKText != null){
			tv_comfirm.setText(OKText);
		}
		if(this.cancleText != null){
			tv_cancle.setText(cancleText);
		}
		
		return root;
	}	
	public void setContent(String text){
		this.content = text;
	}
	public void setTitle(String text){
		this.title = text;
	}
	
	private void init(){
		tv_comfirm = (TextView) root.findViewById(R.id.tv_confirm);
		tv_cancle = (TextView) root.findViewById(R.id.tv_cancel);
		tv_exit_app = (TextView) root.findViewById(R.id.tv_exit_app);
	}
	
	public void setComfirmText(String str){
		this.OKText = str;
	}
	public void setCancleText(String str){
		this.cancleText = str;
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
				// Dismissal is requested before the callback runs, so a callback that opens
				// another dialog does so as this one closes.
				dismiss();
				if(confirmHandler != null){
					confirmHandler.process();
				}
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(cancelHandler != null){
					cancelHandler.process();
				}
			}
		});
	}
	
	/**
	 * Shared callback type for both buttons; which one fired is told only by which handler was
	 * registered.
	 */
	public interface Handler {
		public void process();
	}

}
