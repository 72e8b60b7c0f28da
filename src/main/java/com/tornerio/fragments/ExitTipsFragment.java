/*
 * Confirm-or-cancel dialog built from the exit_tips layout. A non-empty content set before
 * onCreateView replaces the message. Each button dismisses the dialog before calling its optional
 * handler.
 */
package com.tornerio.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivia.haisi.R;

public class ExitTipsFragment extends DialogFragment {
	private View root;
	private TextView tv_comfirm;
	private TextView tv_cancle;
	private TextView tv_exit_app;
	private String content = "";
	private String title = "";
	private Handler confirmHandler;
	private Handler cancelHandler;
	public static boolean exit = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.exit_tips, container, false);
		init();
		setListener();
		// The empty default leaves the layout's message; content set after the view exists is
		// never shown.
		if (!content.equals("")) {
			tv_exit_app.setText(content);
		}
		if (!title.equals("")) {
			tv_exit_app.setText(content);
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
				// The handler field is read at click time, so setConfirmHandler may be called
				// after the dialog is shown.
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
	 * A single callback type used for both the confirm and the cancel button.
	 */
	public interface Handler {
		public void process();
	}
}
