package com.elvivia.haisi.view;

import android.view.View;

/**
 * ListView行的Holder基类：initView建立行布局，refreshView把数据填到行上
 * 
 */
public abstract class BaseHolder<T> {

	private View contentView;

	public BaseHolder() {
		// The row is built once here and carries its holder as tag, so MyAdapter can reuse it.
		contentView = initView();
		contentView.setTag(this);
	}

	/**
	 * 建立行布局
	 */
	public abstract View initView();

	/**
	 * 用数据刷新行布局
	 */
	public abstract void refreshView(T data);

	public void setData(T data) {
		refreshView(data);
	}

	public View getContentView() {
		return contentView;
	}

}
