/*
 * Dialog with three text fields that the caller reads back through getParam1 to getParam3. On
 * confirm, if any trimmed field is empty, a NotificationFragment notice is shown on the host
 * activity. The dialog is then dismissed and the confirm handler, if one is registered, is run.
 * Tapping the back area only dismisses. Handlers are plain callbacks that are registered before
 * showing and kept as fields.
 */
package com.tornerio.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivia.haisi.R;

public class InchingFragment extends DialogFragment {
	
	private View root;
	private Button btn_confirm;
	private LinearLayout  back_layout;
	private TextView tv_exit_app;
	private String text;
	private Handler confirmHandler, cancelHandler;
	private EditText et_param1,et_param2,et_param3;
	public static boolean exit = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		root = inflater.inflate(R.layout.inching, container, false);
		this.init();
		this.setListener();
		
		return root;
	}	
	public void setContent(String text){
		this.text = text;
	}
	
	private void init(){
		btn_confirm = (Button) root.findViewById(R.id.btn_confirm);
		tv_exit_app = (TextView) root.findViewById(R.id.tv_exit_app);
		et_param1 = (EditText) root.findViewById(R.id.et_param1);
		et_param2 = (EditText) root.findViewById(R.id.et_param2);
		et_param3 = (EditText) root.findViewById(R.id.et_param3);
		back_layout = (LinearLayout) root.findViewById(R.id.back_layout);
	}

	public void setConfirmHandler(Handler handler){
		this.confirmHandler = handler;
	}
	public void setCancelHandler(Handler handler){
		this.cancelHandler = handler;
	}

	private void setListener(){
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each getter trims its text, so a field that holds only spaces counts as empty.
				if(getParam1().equals("") || getParam2().equals("") || getParam3().equals("")) {
					NotificationFragment fullScreenFragment = new NotificationFragment();
					fullScreenFragment.setContent("零偏校准内容不能为空,请确认后点击校准");
					fullScreenFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Translucent_Origin);
					// The notice is added through the host activity's fragment manager, so it
					// stays on screen after this dialog is dismissed.
					fullScreenFragment.show(getActivity().getSupportFragmentManager(),"fix_type");
				}
				dismiss();
				// The EditText fields are still held by this object, so the callback can call
				// getParam1 to getParam3 to pull the entered values.
				if(confirmHandler != null){
					confirmHandler.process();
				}
			}
		});
		back_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * Returns the trimmed text of the first field; calling it before onCreateView has run fails,
	 * because the field is only assigned in init.
	 */
	public String getParam1() {
		return et_param1.getText().toString().trim();
	}

	public String getParam2() {
		return et_param2.getText().toString().trim();
	}
	
	public String getParam3() {
		return et_param3.getText().toString().trim();
	}
	
	/**
	 * Callback with no arguments; the caller pulls any values it needs back out of the fragment.
	 */
	public interface Handler {
		public void process();
	}

}
