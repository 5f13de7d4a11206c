/*
 * List adapter for saved login accounts; each view holder it creates gets the row layout and the
 * current click listener, and removeItem drops a row and refreshes.
 */
package com.jaltano.bn.login.adpter;

import android.content.Context;
import android.view.ViewGroup;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.adapter.BnListAdapter;
import com.jaltano.sdk.adapter.BnListViewHolder;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.utils.UIManager;

import java.util.List;

public final class UserLoginListAdapter extends BnListAdapter {
	/**
	 * Handed to holders only when they are created, so set it before rows are built; existing
	 * holders keep the listener they got.
	 */
	private UserLoginListViewHolder.UserLoginVhClickListener clickListener;

	private UserLoginListAdapter(Context context) {
		super(context);
	}

	private UserLoginListAdapter(Context context, List<SqlDataEntity> dataList) {
		super(context, dataList);
	}

	/**
	 * The list is raw, but the holder casts each item to SqlDataEntity, so it must hold only
	 * those.
	 */
	public UserLoginListAdapter(Context context, List dataList, ViewGroup group) {
		super(context, dataList, group);
	}


	@Override
	protected final BnListViewHolder onCreateViewHodel() {
		return createHolder();
	}

	private UserLoginListViewHolder createHolder(){
		UserLoginListViewHolder holder = new UserLoginListViewHolder(context, UIManager.getLayout(context, BnR.layout.userLoginListItem), group);
		holder.setClickListener(clickListener);
		return holder;
	}

	public void setClickListener(UserLoginListViewHolder.UserLoginVhClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void removeItem(int position){
		// The position must be within datalist, or List.remove throws IndexOutOfBoundsException.
		datalist.remove(position);
		notifyDataSetChanged();
	}
}
