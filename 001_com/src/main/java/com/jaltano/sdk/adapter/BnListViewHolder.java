/*
 * Per-row holder. The constructor inflates the layout without attaching it to group, then calls
 * initView so subclasses can find child views before setData binds each item.
 */
package com.jaltano.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * listview 每个条目的控制类
 */
public abstract class BnListViewHolder<T> {

	public Context context;
	/** 布局视图 */
	protected View itemView;
	/** 位置 */
	protected int position;


	public BnListViewHolder(Context context, int layoutId, ViewGroup group) {
		this.context = context;
		itemView = LayoutInflater.from(context).inflate(layoutId, group, false);
		initView();
	}

	public void setPosition(int pos) {
		// The adapter sets this before each setData call.
		this.position = pos;
	}

	public abstract void initView();// 找到子视图

	public abstract void setData(T t);// 把数据bind到view里

	public View getItemView() {
		// 视图
		return itemView;
	}
}
