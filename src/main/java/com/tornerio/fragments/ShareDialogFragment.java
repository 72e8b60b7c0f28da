/*
 * Share confirmation dialog that previews a captured photo or video, takes a title from an edit
 * field and, on Send, stores that title and, when built for a connected network, starts the
 * network share through H264Activity's static hooks. The preview is chosen by a substring of the
 * path: "jpg" loads the file directly, "mp4" grabs a frame with MediaMetadataRetriever and shows a
 * play overlay. Message text is set by resource id or string before the view exists, and the
 * retriever is released in onDestroy.
 */
package com.tornerio.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivia.haisi.R;
import com.elvivia.haisi.app.H264Activity;
import com.elvivia.haisi.util.SharedPreferencesUtil;

import java.io.File;

public class ShareDialogFragment extends DialogFragment implements View.OnClickListener {

	private TextView send_TV;
	private TextView Cancel_TV;
	private EditText Share_text_ET;
	private boolean isConnectNetworkShare= false;
	private TextView Share_text_TV;
	private int stext;//标示String获取
	private String text;
	private ImageView thumbnailpath_IV;
	private String thumbnailpath;
	private Uri uri;
	private MediaMetadataRetriever mmr;
	private Drawable drawable;
	private ImageView little_play_IV;
	/**
	 * Both values are only read later, in onCreateView and onClick.
	 */
	public ShareDialogFragment(boolean isConnectNetworkShare, String thumbnailpath){
		this.isConnectNetworkShare = isConnectNetworkShare;
		this.thumbnailpath = thumbnailpath;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sharedialog_fragment, container, false);
		send_TV = (TextView) view.findViewById(R.id.Send_tv_Share);
		send_TV.setOnClickListener(this);
		Cancel_TV = (TextView) view.findViewById(R.id.Cancel_tv);
		Cancel_TV.setOnClickListener(this);
		Share_text_TV = (TextView) view.findViewById(R.id.Share_textname_tv);
		Share_text_ET = (EditText) view.findViewById(R.id.share_TEXT_ET);
		thumbnailpath_IV = (ImageView) view.findViewById(R.id.thumbnailpath_iv);
		little_play_IV = (ImageView) view.findViewById(R.id.little_play_iv);
		mmr = new MediaMetadataRetriever();
		// contains matches anywhere in the path and "jpg" is tested first; a path matching neither
		// leaves both images as the layout defines them.
		if(thumbnailpath!=null && thumbnailpath.contains("jpg")){
			thumbnailpath_IV.setImageURI(Uri.fromFile(new File(thumbnailpath)));
			little_play_IV.setVisibility(View.GONE);
		}else if(thumbnailpath!=null && thumbnailpath.contains("mp4")){
			uri = Uri.parse(thumbnailpath);
			mmr.setDataSource(H264Activity.h264Activity, uri);
			// A time of 1 microsecond with OPTION_CLOSEST_SYNC takes the sync frame nearest the
			// start of the video.
			Bitmap bitmap = mmr.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
			drawable = new BitmapDrawable(getResources(), bitmap);
			thumbnailpath_IV.setImageDrawable(drawable);
			little_play_IV.setVisibility(View.VISIBLE);
		}
		// The string is applied after the resource id, so when both are set the string wins.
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
		case R.id.Send_tv_Share:
			// The trimmed title is saved on every Send, even when no network share follows.
			SharedPreferencesUtil.SetTextTitle(H264Activity.h264Activity,Share_text_ET.getText().toString().trim());
			// Without a connected network, Send only stores the title and closes.
			if(isConnectNetworkShare){
				H264Activity.isEnterShare = true;
				H264Activity.shareNetwork();
			}
			dismiss();
			break;
		case R.id.Cancel_tv:
			// Cancel refreshes the share UI on the activity before closing.
			H264Activity.SharesucceedrefreshShareUi();
			dismiss();
			break;
		}

	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Released once and nulled so a repeated destroy skips it; release is declared here to
		// throw IOException, which is only logged.
		if(mmr!=null){
			try {
				mmr.release();
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
			mmr = null;
		}
		
	}
	
}
