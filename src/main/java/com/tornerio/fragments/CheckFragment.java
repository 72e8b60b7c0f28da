/*
 * Shows a one-button dialog with a text message whose text can be set before or after the view
 * exists. Tapping confirm closes the dialog and then runs the optional confirm handler.
 */
package com.tornerio.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivia.haisi.R;

public class CheckFragment extends DialogFragment {
	private View root;
	private TextView tv_comfirm;
	public TextView tv_check_content;
	private Handler confirmHandler;
	private Handler cancelHandler;
	private String content;
	public static boolean exit = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.sensor_check, container, false);
		init();
		setListener();
		// Applies any text stored by setContent calls made before the view was inflated.
		tv_check_content.setText(content);

		return root;
	}

	public void setContent(String content) {
		this.content = content;
		// Before onCreateView the view is still null, so the text is only stored and shown later.
		if (tv_check_content != null) {
			tv_check_content.setText(content);
		}
	}

	private void init() {
		tv_comfirm = (TextView) root.findViewById(R.id.tv_confirm);
		tv_check_content = (TextView) root.findViewById(R.id.tv_check_content);
	}

	public void setConfirmHandler(Handler confirmHandler) {
		this.confirmHandler = confirmHandler;
	}

	private void setCancelHandler(Handler cancelHandler) {
		this.cancelHandler = cancelHandler;
	}

	private void setListener() {
		tv_comfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed first, so the handler runs after it has started closing.
				dismiss();
				if (confirmHandler != null) {
					confirmHandler.process();
				}
			}
		});
	}

	public interface Handler {
		public void process();
	}
}
