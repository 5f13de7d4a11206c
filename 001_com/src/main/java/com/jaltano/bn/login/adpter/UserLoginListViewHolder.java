/*
 * Renders one saved-account row and reports taps as select or delete by row position. initView
 * looks up five views through UIManager ids and wires their clicks. setData casts the item to
 * SqlDataEntity and binds it: phone accounts (type "1") show the phone number and a phone icon.
 * Other accounts show the username and an account icon, plus optional game and role lines. Those
 * lines come from JSON stored under the username in the "CHANNEL_MOVE_ROLE" shared preferences.
 */
package com.jaltano.bn.login.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.adapter.BnListViewHolder;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

import org.json.JSONObject;

public final class UserLoginListViewHolder extends BnListViewHolder {
	private TextView tvUsername;
	private TextView tvGameInfo;
	private TextView tvAccountInfo;
	private ImageView ivAccountType;
	private ImageView ivDelete;
	/**
	 * May be null; every click handler checks it before calling.
	 */
	private UserLoginVhClickListener clickListener;

	public interface UserLoginVhClickListener{
		void selete(int position);
		void delete(int position);
	}
	
	
	public UserLoginListViewHolder(Context context, int layoutId, ViewGroup group) {
		super(context, layoutId, group);
	}

	@Override
	public final void setData(Object o) {
		// Any item that is not a SqlDataEntity throws ClassCastException.
		final SqlDataEntity entity = (SqlDataEntity)o;
		bindEntity(entity);
	}

	@Override
	public final void initView() {
		// Captured so each handler reads holder.position when the click happens, not when the view
		// is set up.
		final UserLoginListViewHolder holder = this;

		ivDelete = (ImageView) itemView.findViewById(UIManager.getID(context, BnR.id.ivDelete));
		tvUsername = (TextView) itemView.findViewById(UIManager.getID(context, BnR.id.tvUsername));
		tvGameInfo = (TextView) itemView.findViewById(UIManager.getID(context, BnR.id.tvGameInfo));
		tvAccountInfo = (TextView) itemView.findViewById(UIManager.getID(context, BnR.id.tvAccountInfo));
		ivAccountType = (ImageView) itemView.findViewById(UIManager.getID(context, BnR.id.ivAccountType));

		// Tapping the name, the icon or either info line all select the same row.
		tvUsername.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null){
					clickListener.selete(holder.position);
				}
			}
		});
		ivAccountType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null){
					clickListener.selete(holder.position);
				}
			}
		});
		tvGameInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null){
					clickListener.selete(holder.position);
			}
			}
		});
		tvAccountInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null){
					clickListener.selete(holder.position);
				}
			}
		});
		// Only the delete icon reports delete.
		ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null){
					clickListener.delete(holder.position);
				}
			}
		});
	}

	private void selectItem(int position){
		if (clickListener != null){
			clickListener.selete(position);
		}
	}

	@SuppressLint("SetTextI18n")
	private void bindEntity(SqlDataEntity entity) {
		// A null entity leaves every view as it was.
		if (entity == null) {
			return;
		}
		// entity.type must not be null; only "1" is treated as a phone account.
		if (entity.type.equals("1")) {
			tvUsername.setText("  " + entity.phone);
			ivAccountType.setImageResource(UIManager.getDrawable(context, BnR.drawable.phoneIcon));
			// Both info lines are hidden explicitly so a reused row does not keep lines from an
			// earlier account.
			tvGameInfo.setVisibility(View.GONE);
			tvAccountInfo.setVisibility(View.GONE);
		} else {
			tvUsername.setText("  " + entity.username);
			ivAccountType.setImageResource(UIManager.getDrawable(context, BnR.drawable.accountIcon));

			// 读取换渠道角色信息
			String username = entity.username;
			try {
				// A missing key yields "", which skips parsing and hides both info lines below.
				SharedPreferences channelMoveRoleData = context.getSharedPreferences("CHANNEL_MOVE_ROLE", Context.MODE_PRIVATE);
				String roleInfo = channelMoveRoleData.getString(username, "");
				if (!StringUtils.isEmpty(roleInfo)) {
					JSONObject roleJson = new JSONObject(roleInfo);
					// Missing JSON fields become "" through optString defaults.
					String gameName = roleJson.optString("gameName", "");
					String roleName = roleJson.optString("roleName", "");
					String serverName = roleJson.optString("serverName", "");
					String serverId = roleJson.optString("serverId", "");

					// A game name is required; without it both info lines end up hidden.
					if (!StringUtils.isEmpty(gameName)) {
						tvGameInfo.setVisibility(View.VISIBLE);
						tvAccountInfo.setVisibility(View.VISIBLE);

						String gameText = "";
						String roleText = "";

						// Example with game A: no role gives "（原游戏：A | 暂无角色名）" and hides the
						// second line. Role R without a server gives "（原游戏：A）" and "（原账号：R）".
						// Adding server S makes the second line "（原账号：R | S）".
						if (StringUtils.isEmpty(roleName)) {
							// 没有角色名，显示：原游戏：XXX | 暂无角色名
							gameText = "（原游戏：" + gameName + " | 暂无角色名）";
							roleText = "";
							tvAccountInfo.setVisibility(View.GONE);
						} else {
							if (StringUtils.isEmpty(serverName)) {
								// 只有游戏和角色，显示在两个部分
								gameText = "（原游戏：" + gameName + "）";
								roleText = "（原账号：" + roleName + "）";
							} else {
								// 有区服，三部分都显示
								gameText = "（原游戏：" + gameName + "）";
								roleText = "（原账号：" + roleName + " | " + serverName + "）";
							}
						}

						tvGameInfo.setText(gameText);
						tvAccountInfo.setText(roleText);
						// Returning skips the hide-both step at the end.
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reached when there is no role info, the game name is empty, or parsing failed.
			tvGameInfo.setVisibility(View.GONE);
			tvAccountInfo.setVisibility(View.GONE);
		}
	}

    /**
     * Same role-info display as the username branch of bindEntity, so a change to one should be
     * mirrored in the other.
     */
    private void bindRoleInfo(String username) {
		try {
			SharedPreferences channelMoveRoleData = context.getSharedPreferences("CHANNEL_MOVE_ROLE", Context.MODE_PRIVATE);
			String roleInfo = channelMoveRoleData.getString(username, "");
			if (!StringUtils.isEmpty(roleInfo)) {
				JSONObject roleJson = new JSONObject(roleInfo);
				String gameName = roleJson.optString("gameName", "");
				String roleName = roleJson.optString("roleName", "");
				String serverName = roleJson.optString("serverName", "");
				String serverId = roleJson.optString("serverId", "");

				if (!StringUtils.isEmpty(gameName)) {
					tvGameInfo.setVisibility(View.VISIBLE);
					tvAccountInfo.setVisibility(View.VISIBLE);

					String gameText = "";
					String roleText = "";

					if (StringUtils.isEmpty(roleName)) {
						// 没有角色名，显示：原游戏：XXX | 暂无角色名
						gameText = "（原游戏：" + gameName + " | 暂无角色名）";
						roleText = "";
						tvAccountInfo.setVisibility(View.GONE);
					} else {
						if (StringUtils.isEmpty(serverName)) {
							// 只有游戏和角色，显示在两个部分
							gameText = "（原游戏：" + gameName + "）";
							roleText = "（原账号：" + roleName + "）";
						} else {
							// 有区服，三部分都显示
							gameText = "（原游戏：" + gameName + "）";
							roleText = "（原账号：" + roleName + " | " + serverName + "）";
						}
					}

					tvGameInfo.setText(gameText);
					tvAccountInfo.setText(roleText);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		tvGameInfo.setVisibility(View.GONE);
		tvAccountInfo.setVisibility(View.GONE);
    }

	/**
	 * Set by the adapter when it creates the holder.
	 */
	public void setClickListener(UserLoginVhClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
