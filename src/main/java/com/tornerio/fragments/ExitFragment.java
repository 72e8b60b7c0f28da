/*
 * Confirm-or-cancel dialog whose message and confirm label can be customised. setContent and
 * setComfirmText must be called before the view is created, because their values are applied only
 * in onCreateView. Each button dismisses the dialog and then runs its handler if one is set.
 */
package com.tornerio.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivia.haisi.R;

public class ExitFragment extends DialogFragment {
	private View root;
	private TextView tv_comfirm;
	private TextView tv_cancle;
	private TextView tv_exit_app;
	private String content = "";
	private String title = "";
	private Handler confirmHandler;
	private Handler cancelHandler;
	public static boolean exit = false;
	private String OKText = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.exit, container, false);
		init();
		setListener();
		// The empty default keeps the layout's message; content must not be null, or this equals
		// call throws.
		if (!content.equals("")) {
			tv_exit_app.setText(content);
		}
		if (!title.equals("")) {
			tv_exit_app.setText(content);
		}
		// With null, the default, the layout's own label stays on the confirm button.
		if (OKText != null) {
			tv_comfirm.setText(OKText);
		}
		return root;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private void init() {
		tv_comfirm = (TextView) root.findViewById(R.id.tv_confirm);
		tv_cancle = (TextView) root.findViewById(R.id.tv_cancel);
		tv_exit_app = (TextView) root.findViewById(R.id.tv_exit_app);
	}

	public void setComfirmText(String text) {
		this.OKText = text;
	}

	public void setConfirmHandler(Handler confirmHandler) {
		this.confirmHandler = confirmHandler;
	}

	public void setCancelHandler(Handler cancelHandler) {
		this.cancelHandler = cancelHandler;
	}

	private void setListener() {
		tv_comfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (confirmHandler != null) {
					confirmHandler.process();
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
	 * Shared by both buttons; the dialog is already dismissed when process runs.
	 */
	public interface Handler {
		public void process();
	}
}
