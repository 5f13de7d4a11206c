/*
 * Base adapter for ListView or GridView that binds a list of items to rows through holder objects.
 * Subclasses return a new holder from onCreateViewHodel. getView makes one holder for each fresh
 * row and stores it in that row view's tag. When a row is reused, it takes the holder back from
 * the tag and updates its position and data.
 */
package com.jaltano.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * listview、gridview 控制类
 */
public abstract class BnListAdapter<T, V extends BnListViewHolder> extends BaseAdapter {

	protected Context context;

	protected List<T> datalist = new ArrayList<>();

	protected ViewGroup group;


	public BnListAdapter(Context context) {
		this.context = context;
	}

	public BnListAdapter(Context context, List<T> list) {
		this.context = context;
		this.datalist = list;
	}

	public BnListAdapter(Context context, List<T> list, ViewGroup group) {
		this.context = context;
		this.datalist = list;
		this.group = group;
	}

	public void setData(List<T> list) {
		// Only the list reference is replaced here; the view is not told, so callers must call
		// notifyDataSetChanged themselves.
		this.datalist = list;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public T getItem(int position) {
		try {
			return datalist.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes when it moves in the list.
		return position;
	}

	protected abstract V onCreateViewHodel();

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 如果没有复用的view,或者复用的view是空的,自己创建新的item的view
		if (convertView == null) {
			// 创建视图view . 实例化/初始化view
			V holder = onCreateViewHodel();
			convertView = holder.getItemView();
			holder.setPosition(position);
			holder.setData(datalist.get(position));
			// Storing the holder as the tag lets the reuse branch below cast it back instead of
			// inflating again.
			convertView.setTag(holder);
		} else {
			// 如果是复用item的view,需要重新设置数据
			V holder = (V) convertView.getTag();
			holder.setPosition(position);
			holder.setData(datalist.get(position));
		}
		return convertView;
	}

	public List<T> getDatas() {
		return this.datalist;
	}

}
