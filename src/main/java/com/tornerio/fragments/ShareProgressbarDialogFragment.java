/*
 * Shows a spinning image with a message while a share runs, and closes when its single button is
 * tapped. The message is supplied by resource id or string before the view is created, the string
 * winning. The rotate animation starts on creation and is cancelled in onDestroy.
 */
package com.tornerio.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivia.haisi.R;
import com.elvivia.haisi.app.H264Activity;

public class ShareProgressbarDialogFragment extends DialogFragment implements View.OnClickListener {

	private ImageView dialog_img;
	private TextView Share_text_TV;
	private int stext;//标示String获取
	private String text;
	private Animation animation;
	private TextView tv_share_confirm;//取消分享按钮
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shareprogressbar_fragment, container, false);
		dialog_img = (ImageView) view.findViewById(R.id.dialog_img);
		// Loaded through the activity's static instance rather than this fragment's own context.
		animation = AnimationUtils.loadAnimation(H264Activity.h264Activity, R.anim.book_rotate_loading);
		Share_text_TV = (TextView) view.findViewById(R.id.tv_exit_share);
		tv_share_confirm = (TextView) view.findViewById(R.id.tv_share_confirm);
		dialog_img.startAnimation(animation);
		
		tv_share_confirm.setOnClickListener(this);
		// 0 is the int default and means no resource id was chosen.
		if (stext != 0) {
			Share_text_TV.setText(stext);
		}
		if (text != null) {
			Share_text_TV.setText(text);
		}
		return view;
	}
	
	public void setContent(int text) {
		stext = text;
	}
	
	public void setContent(String text) {
		this.text = text;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_share_confirm:
			// Tapping only closes the dialog; nothing else is signalled from here.
			dismiss();
			break;
		}
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(animation!=null){
			// Cancelling stops the rotation so it does not outlive the fragment.
			animation.cancel();
		}
	}

}
