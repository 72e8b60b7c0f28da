/*
 * Offers contact options in a dialog. Tapping phone calls process on the confirm handler, tapping
 * email calls process2 on it, and cancel calls process on the cancel handler. Each listener
 * dismisses the dialog before calling out and skips the call when its handler is null. Handlers
 * may be set any time before a tap, because each listener reads the field when clicked.
 */
package com.tornerio.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivia.haisi.R;

public class ContactFragment extends DialogFragment {
	private View root;
	private TextView tv_phone;
	private TextView tv_email;
	private TextView tv_cancle;
	private TextView tv_exit_app;
	private String content = "";
	private String title = "";
	private Handler confirmHandler;
	private Handler cancelHandler;
	public static boolean exit = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.contact_fragment, container, false);
		init();
		setListener();
		return root;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private void init() {
		tv_phone = (TextView) root.findViewById(R.id.tv_phone);
		tv_email = (TextView) root.findViewById(R.id.tv_email);
		tv_cancle = (TextView) root.findViewById(R.id.tv_cancel);
		tv_exit_app = (TextView) root.findViewById(R.id.tv_exit_app);
	}

	public void setConfirmHandler(Handler confirmHandler) {
		this.confirmHandler = confirmHandler;
	}

	public void setCancelHandler(Handler cancelHandler) {
		this.cancelHandler = cancelHandler;
	}

	private void setListener() {
		tv_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (confirmHandler != null) {
					confirmHandler.process();
				}
			}
		});
		tv_email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (confirmHandler != null) {
					confirmHandler.process2();
				}
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (cancelHandler != null) {
					cancelHandler.process();
				}
			}
		});

	}

	/**
	 * One interface serves both roles, so a cancel handler must also implement process2, which
	 * nothing here calls on it.
	 */
	public interface Handler {
		public void process();

		public void process2();
	}
}
