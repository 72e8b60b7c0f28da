/*
 * Dialog that asks for the password of a named Wi-Fi network and passes the name and password to a
 * confirm handler. The name must be set with setContent before the view is created, because
 * onCreateView formats it into the prompt only once. A TextWatcher on the password field strips
 * disallowed characters. It enables the connect button only at eight or more characters.
 */
package com.tornerio.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvivia.haisi.R;
import com.elvivia.haisi.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ConnectWifiFragment extends DialogFragment implements View.OnClickListener {
	public static final int MSG_CHANGE_WIFI_SUCCESS = 1;
	public static final int MSG_CHANGE_WIFI_FAILURE = 2;
	private View root;
	private Handler confirmHandler;
	public TextView tv_check_content;
	public static boolean exit = false;
	private String contentName;
	private TextView tv_cancel;
	private TextView connect_bt;
	private EditText wifi_pwd_et;
	private boolean isPassword = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.connect_wifi_fragment, container, false);
		init();
		setListener();
		tv_check_content.setText(String.format(getResources().getString(R.string.wifi_name_password), contentName));
		return root;
	}

	public void setConfirmHandler(Handler confirmHandler) {
		this.confirmHandler = confirmHandler;
	}

	/**
	 * 设置对话框中的wifi的名称信息
	 * 
	 * @param wifName
	 */
	public void setContent(String wifName) {
		this.contentName = wifName;
	}

	private void init() {
		tv_cancel = (TextView) root.findViewById(R.id.tv_cancel);
		tv_check_content = (TextView) root.findViewById(R.id.tv_check_content);
		wifi_pwd_et = (EditText) root.findViewById(R.id.password_et);
		connect_bt = (TextView) root.findViewById(R.id.tv_confirm);
		wifi_pwd_et.addTextChangedListener(new SearchWather(wifi_pwd_et));
	}

	private void setListener() {
		tv_cancel.setOnClickListener(this);
		connect_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			// 开启连接wifi功能
			if (confirmHandler != null) {
				// Passes the field's current text, which the watcher has already filtered; the
				// dialog closes after the handler returns.
				confirmHandler.process(contentName, wifi_pwd_et.getText().toString());
			}
			dismiss();
			break;
		case R.id.tv_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 只允许字母、数字和部分符号
	 * 
	 * @param str
	 * @return
	 * @throws PatternSyntaxException
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		// Matches any character outside the listed set, so replaceAll removes it. Inside the
		// class, "+-_" is a range from '+' to '_', so every character in that span is kept as
		// well.
		String regEx = "[^a-zA-Z0-9!#$%&'()*+-_,./:;<=>?@|{}^~]";
		// 清除掉所有不允许的字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * 密码输入监听:过滤字符,长度不少于8位时启用连接按钮
	 * 
	 */
	class SearchWather implements TextWatcher {

		private EditText editText;

		public SearchWather(EditText editText) {
			super();
			this.editText = editText;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = editText.getText().toString();
			Log.e("wifiname", str + str.length());
			// The length check uses the unfiltered text. Typing "abcdefg " gives length 8 and
			// enables the button. The filter then drops the space and setText writes "abcdefg",
			// which runs the watcher again and disables the button at length 7.
			if (str != null && str.length() >= 8) {
				connect_bt.setEnabled(true);
				connect_bt.setClickable(true);
				connect_bt.setTextColor(getResources().getColor(R.color.wifi_select_bg));
			} else {
				connect_bt.setEnabled(false);
				connect_bt.setClickable(false);
				connect_bt.setTextColor(getResources().getColor(R.color.wifi_text_bg));
			}

			String newStr = stringFilter(str.toString());
			if (!str.equals(newStr)) {
				// Rewriting the text re-enters this watcher, but the second pass finds nothing to
				// remove and stops. setSelection puts the cursor back at the end of the replaced
				// text.
				editText.setText(newStr);
				editText.setSelection(newStr.length());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	public interface Handler {
		public void process(String wifiName, String pswName);
	}

}
