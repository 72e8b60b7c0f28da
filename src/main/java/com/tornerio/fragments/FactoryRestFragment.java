/*
 * Shows a confirmation dialog. On confirm it resets a fixed set of stored preferences to default
 * values, clears the matching flags on the TachApplication instance and deletes every saved Wi-Fi
 * record, then shows a success toast and dismisses. The message text is set before showing through
 * either setContent overload and is applied in onCreateView, while cancel only dismisses. The
 * Context passed to the constructor is kept and used for every preference, database and toast
 * call.
 */
package com.tornerio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivia.haisi.R;
import com.elvivia.haisi.TachApplication;
import com.elvivia.haisi.db.WifiDao;
import com.elvivia.haisi.model.WifiBean;
import com.elvivia.haisi.util.SharedPreferencesUtil;
import com.elvivia.haisi.view.DialogView;

import java.util.List;

public class FactoryRestFragment extends DialogFragment {
	
	private View root;
	private TextView tv_confirm, tv_exit_app, tv_cancel;
	private Context context;
	/**
	 * String resource id for the message; 0 means none was set, so the layout's own text is kept.
	 */
	private int text;
	private String sText;
	private TachApplication tachApp;
	public FactoryRestFragment(Context context){
		this.context=context;
	}

	public static boolean exit = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		root = inflater.inflate(R.layout.factory_rest_fragment, container, false);
		this.init();
		this.setListener();
		if(this.text != 0){
			tv_exit_app.setText(this.text);
		}
		// When both overloads were called, the string is applied second, so it replaces the
		// resource text.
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
		tv_cancel = (TextView) root.findViewById(R.id.tv_cancle);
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
				// Restore the default settings and forget all saved Wi-Fi entries
				SharedPreferencesUtil.setBoolean(context,"setup_type", false);
				SharedPreferencesUtil.SetTextTitle(context, "");
				SharedPreferencesUtil.setFullScreen(context, 0);
				SharedPreferencesUtil.setIndoor(context, 0);
				SharedPreferencesUtil.setDeclination(context, 0);
				SharedPreferencesUtil.SetSharestate(context, 1);
				// Aileron and lifting go back to 0x40, while the other numeric settings go back to
				// 0, or to 1 for the share state.
				SharedPreferencesUtil.setAileron(context, 0x40);
				SharedPreferencesUtil.setLifting(context, 0x40);
				SharedPreferencesUtil.setCalibrationStatus(context, 0);
				SharedPreferencesUtil.setAccCalibrationStatus(context, 0);
				WifiDao wifidao = WifiDao.getInstance(context);
				tachApp=TachApplication.getInstance();
				tachApp.setFullScreen(false);
				tachApp.setIndoor(false);
				tachApp.setDelay(false);
				// Each stored entry is deleted by its name, one call per entry; an empty list
				// deletes nothing.
				List<WifiBean> wifiBeans = wifidao.getAll();
				for (int i = 0; i < wifiBeans.size(); i++) {
					wifidao.delete(wifiBeans.get(i).getName());
				}
				// The toast is built before dismiss, while getResources can still be called on the
				// attached fragment.
				DialogView.showToast(context,
						getResources().getString(R.string.server_success), 0);
				dismiss();
			}
		});
	}
}
