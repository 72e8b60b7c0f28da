/*
 * Serves a List to a list view through BaseAdapter: count, items and ids come from the held list,
 * and each row comes from a BaseHolder that subclasses create in getHolder. getView fills that
 * holder with setData and returns its content view; setData swaps the list without telling the
 * view to redraw.
 */
package com.elvivia.haisi.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView的通用Adapter，每一行由getHolder给出的BaseHolder建立和刷新
 * 
 */
public abstract class MyAdapter<T> extends BaseAdapter {

	private List<T> data;

	public MyAdapter(List<T> data) {
		this.data = data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// The list must be non-null, since setData(null) makes this call throw.
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an id follows a row's place in the list, not its item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder<T> holder;
		// A recycled row keeps its holder as tag; only a new row asks getHolder for one.
		if (convertView == null) {
			holder = getHolder(position);
		} else {
			holder = (BaseHolder<T>) convertView.getTag();
		}
		holder.setData(getItem(position));
		return holder.getContentView();
	}

	/**
	 * 返回该位置行的Holder
	 */
	public abstract BaseHolder<T> getHolder(int position);

}
