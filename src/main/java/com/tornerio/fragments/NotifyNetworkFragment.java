/*
 * Prompt offering to open the Wi-Fi screen. Confirm starts WifiActivity and then dismisses, while
 * cancel only dismisses. The message comes from either setContent overload and is applied when the
 * view is built; if both are set, the string wins.
 */
package com.tornerio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivia.haisi.R;
import com.elvivia.haisi.app.H264Activity;
import com.elvivia.haisi.app.WifiActivity;

public class NotifyNetworkFragment extends DialogFragment {
	
	private View root;
	private TextView tv_confirm, tv_exit_app, tv_cancel;
	private int text;
	private String sText;
	
	public static boolean exit = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		root = inflater.inflate(R.layout.notify_network_fragment, container, false);
		this.init();
		this.setListener();
		// 0 means no resource id was set, so the layout text is kept unless a string follows.
		if(this.text != 0){
			tv_exit_app.setText(this.text);
		}
		if(this.sText != null){
			tv_exit_app.setText(this.sText);
		}
		
		return root;
	}	
	public void setContent(int text){
		this.text = text;
	}
	
	public void setContent(String text){
		this.sText = text;
	}
	
	private void init(){
		tv_cancel = (TextView) root.findViewById(R.id.tv_cancel);
		tv_exit_app = (TextView) root.findViewById(R.id.tv_exit_app);
		tv_confirm = (TextView) root.findViewById(R.id.tv_confirm);
		
	}
	private void setListener(){
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent is built from the static H264Activity.h264Activity reference rather
				// than from this fragment's host, so that field must be non-null when confirm is
				// tapped.
				Intent sIntent = new Intent(H264Activity.h264Activity,WifiActivity.class);
				// startActivity is called through the fragment, which must still be attached, so
				// dismiss comes after it.
				startActivity(sIntent);
				dismiss();
			}
		});
	}
}
