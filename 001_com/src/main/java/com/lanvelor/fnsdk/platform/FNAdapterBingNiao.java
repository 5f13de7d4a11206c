/*
 * Connects the FN SDK adapter calls to BN_Platform.getInstance(), and turns its numeric callback
 * codes into calls on the FN listeners. The game's init, login, logout, pay, exit and lifecycle
 * calls all take this path. The last Activity passed to init, login, logout or pay is kept in
 * mActivity. Later forwards use it, including the role reports and the lifecycle hooks. Role and
 * server details from the log methods are cached in fields and sent to BN_Platform as one map
 * built by getUserInfo. Payment first asks SsjjFNLogManager for an order id; once that arrives,
 * startPay hands it to BN_Platform.buy.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.jaltano.sdk.platform.BN_Platform;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNSplashManager;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListenerImpl;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

public class FNAdapterBingNiao extends SsjjFNAdapter {

	private Activity mActivity;
	private ProgressDialog mLoadingDialog;
	
	private String mUid = "";
	/**
	 * Starts as a listener built with null, so login results have a target even before
	 * setUserListener replaces it.
	 */
	private SsjjFNUserListener mUserListener = new SsjjFNUserListenerImpl(null);
	/**
	 * Holds the FN order id with "_" and the buyer uid appended, e.g. "1001_42"; startPay keeps
	 * only the part before the first underscore.
	 */
	private String mFNSDKOrderId = "";
	private String mRoleId = "";
	private String mRoleName = "";
	/**
	 * Defaults to "1" so getUserInfo can parse a level before any role is reported. mServerId
	 * defaults to "", which fails parsing, so an early report carries level 1 and server id 0.
	 */
	private String mRoleLevel = "1";
	private String mServerId = "";
	private String mServerName="";

	/**
	 * Copies this platform's ids into the shared FNConfig fields when the adapter is built, so
	 * toUser reads them from FNConfig.
	 */
	FNAdapterBingNiao(){
		FNConfig.fn_gameId = FNConfigBingNiao.fn_gameId;
		FNConfig.fn_platformId = FNConfigBingNiao.fn_platformId;
		FNConfig.fn_platformTag = FNConfigBingNiao.fn_platformTag;
	}
	
	@Override
	public boolean isSurportFunc(String func) {
		// Reports support only for the logout and platform exit dialog functions, checked through
		// isIn.
		return isIn(func, SsjjFNTag.FUNC_logout, SsjjFNTag.FUNC_showPlatformExitDialog);
	}

	@Override
	public void init(final Activity activity, final SsjjFNInitListener initListener) {
		// The work is posted to the UI thread, so success or failure reaches initListener only
		// later, through the BN_Platform callback.
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				mActivity = activity;
				//启动信息收集

				SsjjFNLogManager.getInstance().logAppOpen(activity);
				SsjjFNSplashManager.showSplash(activity);

				BN_Platform.getInstance().onCreate(mActivity);
				// The current orientation becomes a sensor-driven lock of the same kind: landscape
				// gives SENSOR_LANDSCAPE, portrait gives SENSOR_PORTRAIT, and anything else gives
				// plain SENSOR.
				Configuration configuration = mActivity.getResources().getConfiguration();
				int ori = configuration.orientation; // 获取屏幕方向
				if (ori == Configuration.ORIENTATION_LANDSCAPE)
				{
					// 横屏
					ori = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
				}
				else if (ori == Configuration.ORIENTATION_PORTRAIT)
				{
					// 竖屏
					ori = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
				}
				else
				{
					ori = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
				}
				// Only result code 64 counts as a finished init; every other code reports failure
				// to initListener.
				BN_Platform.getInstance().init(mActivity, ori, true, FNConfigBingNiao.gameVersion, new ICallback(){
					@Override
					public void onFinished(int code, JSONObject data) {
						if (64 == code) {
							// 初始化完成
							initListener.onSucceed();
						} else {
							initListener.onFailed("初始化失败");
						}
					}

				});
			}
		});
    }

	@Override
	public void setUserListener(SsjjFNUserListener listener) {
		mUserListener = listener;
	}

	@Override
	public void login(Activity activity) {
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				//开始登录
				SsjjFNLogManager.getInstance().logBeforeLogin();
				mActivity = activity;
				// This one callback serves the whole session: 0 is a login, 5 a switch to another
				// account, 2 a cancel, 6 a logout, and any other code a failure. Both login and
				// switch build the user with toUser and store its uid in mUid for later role
				// reports.
				BN_Platform.getInstance().login(mActivity, new ICallback(){
					@Override
					public void onFinished(int code, JSONObject data) {
						if (0 == code) {
							// 登录成功
							String extra    = data.optString("extra");
							String session =data.optString("sid");
							String uuid  = data.optString("uid");

							SsjjFNUser user = toUser(extra,session,uuid);
							mUid = user.uid;
							mUserListener.onLoginSucceed(user);
						} else if (2 == code) {
							// 取消登录
							mUserListener.onLoginCancel();
						}  else if (5 == code) {
							// 切号
							String extra    = data.optString("extra");
							String session =data.optString("sid");
							String uuid  = data.optString("uid");

							SsjjFNUser user = toUser(extra,session,uuid);
							mUid = user.uid;
							mUserListener.onSwitchUser(user);
						} else if (6 == code) {
							// 注销成功
							mUserListener.onLogout();
						} else {
							// 登录失败
							mUserListener.onLoginFailed("登录失败");
						}
					}
				});
			}
		});
	}
	/**
	 * Builds the FN user from BN_Platform's login fields. uid is the platform uid and name is
	 * always empty. ext is a JSON string with uid, name, sdkVersion, the FN platform and game ids,
	 * extra and sid. A JSONException is only printed, so ext then holds whatever keys were added
	 * before it.
	 */
	private SsjjFNUser toUser(String extra,String session,String uuid) {

		JSONObject json = new JSONObject();
		String userName = "";
		String userID = uuid;
		try {
			json.put("uid", userID);
			json.put("name", userName);
			json.put("sdkVersion", "1.0.0");
			json.put("fnpid", FNConfig.fn_platformId);
			json.put("fngid", FNConfig.fn_gameId);
			json.put("extra",extra);
			json.put("sid", session);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SsjjFNUser user = new SsjjFNUser();
		user.uid = userID;
		user.name = userName;
		user.ext = json.toString();
		return user;
	}
	
	@Override
	public void logout(Activity activity) {
		mActivity = activity;
		// Only code 21 counts as a completed logout; every other code calls onLogoutException.
		BN_Platform.getInstance().logout(mActivity, new ICallback(){
			@Override
			public void onFinished(int code, JSONObject data) {
				if (21 == code) {
					// 注销成功
					mUserListener.onLogout();
				} else {
					mUserListener.onLogoutException("注销失败");
				}
			}
		});
	}

	/**
	 * Left empty: account switches arrive through the login callback as code 5.
	 */
	@Override
	public void switchUser(Activity activity) {
	}

	@Override
	public void setOauthData(Activity activity, String data) {
		//透传登录验证信息
		super.setOauthData(activity, data);
		// If data is not valid JSON or has no "platdata" object, platData stays "" and that empty
		// value is still passed to onLoginRsp.
		String platData="";
		try {
			JSONObject jsonObj= new JSONObject(data);
			platData = jsonObj.getJSONObject("platdata").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Passes platdata back to BN_Platform. Code 7 is taken as accepted; any other code makes
		// the game see a login failure.
		BN_Platform.getInstance().onLoginRsp(platData, new ICallback(){
			@Override
			public void onFinished(int code, JSONObject data) {
				if (code != 7) {
					mUserListener.onLoginFailed("回传失败，请重新登录");
				}
			}
		});
	}
	
	@Override
	public void pay(final Activity activity, final SsjjFNProduct productInfo, final SsjjFNPayListener listener) {
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				mActivity = activity;
				// Packs the callback info, server id and uid behind fixed markers: callbackInfo
				// "abc", serverId "7", uid "42" gives "c__abcs__7u__42".
				String callbackInfo = "c__" + productInfo.callbackInfo + "s__" + productInfo.serverId + "u__" + productInfo.uid;
				final JSONObject json = new JSONObject();
				try {
					json.put("callback", callbackInfo);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				activity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						showLoadingDialog(mActivity, "正在生成订单...");
					}
				});
				// The order request is asynchronous. Both outcomes hop back to the UI thread to
				// close the loading dialog before telling the listener or starting payment.
				SsjjFNLogManager.getInstance().getOrderId(productInfo, json.toString(), new SsjjFNOrderListener(){
					@Override
					public void onException(SsjjFNException e) {
						Log.d("fnsdk", "order fail: "+e.getMessage());
						activity.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								//生成订单失败
								hideLoadingDialog();
								if (listener != null) {
									listener.onFailed("下单失败！\n" + e.getMessage());
								}
							}
						});
					}
					
					@Override
					public void onCompleted(Bundle orderInfo) {
						//生成订单号成功
						mFNSDKOrderId = orderInfo.getString("orderId") + "_" + productInfo.uid;
						LogUtil.i("蜂鸟生成订单号： "+mFNSDKOrderId);
						activity.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								hideLoadingDialog();
								//跳入支付平台支付界面
								startPay(productInfo, listener);
							}
						});
					}
				});
			}
		});
		
	}
	
	/**
	 * Runs on the UI thread after the order id exists. The pay listener hears a price format error
	 * from here, and then the buy result: 32 success, 34 cancel, any other code a failure.
	 */
	private void startPay(SsjjFNProduct productInfo, SsjjFNPayListener listener) {
		// Recovers the plain order id: "1001_42" gives "1001". An order id that itself contains
		// "_" would be cut at its first underscore.
		String orderId = mFNSDKOrderId.split("_")[0];
		Integer tradeMoney = 0;
		try {
			// price must be a whole-number string: "6" passes, but "6.00" throws, and the pay
			// listener then hears a format error and no purchase starts.
			tradeMoney = Integer.valueOf(productInfo.price);
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
			listener.onFailed("金额格式不正确，price="+productInfo.price);
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cp_order_id", orderId);
		params.put("role_id", productInfo.roleId);
		params.put("role_name", productInfo.roleName);
		params.put("role_level", productInfo.level);
		params.put("vip_level", 1);
		params.put("server_id", productInfo.serverId);
		// Server name comes from the last logCreateRole or logEnterGame call, not from the
		// product.
		params.put("server_name", mServerName);
		// Amount is the price times 100, so price "6" is sent as 600.
		params.put("amount", tradeMoney * 100);
		params.put("product_count", 1);
		params.put("product_name", productInfo.productName);
		params.put("product_type", productInfo.coinName);
		params.put("product_id", productInfo.productId);
		params.put("desc", productInfo.productDesc);
		params.put("rate", productInfo.rate);
		params.put("notify_url", FNConfigBingNiao.payCallBackUrl);

		BN_Platform.getInstance().buy(mActivity, params, new ICallback(){
			@Override
			public void onFinished(int code, JSONObject data) {
				if (32 == code) {
					listener.onSucceed();
				} else if (34 == code) {
					listener.onCancel();
				} else {
					listener.onFailed(data.optString("msg"));
				}
			}
		});
	}
	
	
	private void showLoadingDialog(Activity activity, String msg) {
		showLoadingDialog(activity, msg, null);
	}
	
	/**
	 * Any dialog already held is closed first, so at most one loading dialog is held at a time.
	 * Without a cancel listener the user cannot dismiss it.
	 */
	private void showLoadingDialog(Activity activity, String msg, DialogInterface.OnCancelListener l) {
		hideLoadingDialog();
		mLoadingDialog = new ProgressDialog(activity);
		mLoadingDialog.setMessage(msg);
		mLoadingDialog.show();
		if (l == null) {
			mLoadingDialog.setCancelable(false);
		} else {
			mLoadingDialog.setCancelable(true);
			mLoadingDialog.setOnCancelListener(l);
		}
	}
	
	/**
	 * Does nothing when no dialog is held, and clears the field so the next show starts fresh.
	 */
	private void hideLoadingDialog() {
		if (mLoadingDialog != null) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			mLoadingDialog = null;
		}
	}
	
	
	
	@Override
	public void logLoginFinish(String uid) {
		// A null or blank uid keeps the uid from login, but the raw value is still logged.
		if (uid != null && uid.trim().length() > 0) {
			mUid = uid;
		}
		SsjjFNLogManager.getInstance().logLoginFinish(uid);
	}

	@Override
	public void logSelectServer(String roleLevel, String userName, String serverId) {
		mRoleLevel=roleLevel;
		mServerId=serverId;
		SsjjFNLogManager.getInstance().logSelectServer(roleLevel, mUid, userName, serverId);
	}

	@Override
	public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
		mRoleId = roleId;
		mRoleName = roleName;
		mServerId = serverId;
		mServerName = serverName;
		SsjjFNLogManager.getInstance().logCreateRole(roleName, mUid, serverId);
		// Reports the new role using the fields just set; the role level stays at its last
		// reported value.
		BN_Platform.getInstance().onUploadCreateRole(mActivity, getUserInfo());
	}

	/**
	 * Builds the role map BN_Platform receives on create, level update and enter game. Level and
	 * server id are parsed as integers in that order. Level "abc" leaves both at 0, since the
	 * server id is never reached. Level "3" with server "" gives rl 3 and sid 0.
	 */
	public HashMap<String, Object> getUserInfo() {
		Integer roleLevel = 0;
		Integer serverId = 0;
		try {
			roleLevel = Integer.valueOf(mRoleLevel);
			serverId = Integer.valueOf(mServerId);
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", mUid);
		params.put("rid", mRoleId);
		params.put("rn", mRoleName);
		params.put("rl", roleLevel);
		// Values the adapter does not track are sent as fixed values: vip level 0, coins 0, party
		// "unknown" and creation time -1.
		params.put("vl", 0);
		params.put("sid", serverId);
		params.put("sn", mServerName);
		params.put("rcoin", 0);
		params.put("party", "unknown");
		params.put("rctime", -1);
		return params;
	}

	@Override
	public void logRoleLevel(String roleLevel, String serverId) {
		mRoleLevel = roleLevel;
		mServerId = serverId;
		SsjjFNLogManager.getInstance().logRoleLevel(roleLevel, mUid, serverId);
		BN_Platform.getInstance().onUpdateRoleInfo(mActivity, getUserInfo());
	}

	@Override
	public void logEnterGame(String roleId, String roleName, String level, String serverId, String serverName) {
		mRoleId = roleId;
		mRoleName = roleName;
		mRoleLevel = level;
		mServerId = serverId;
		mServerName = serverName;
		// Every cached role field is set just before, so this report carries the full current
		// role.
		BN_Platform.getInstance().onLoginRoleInfo(mActivity, getUserInfo());
	}


	@Override
	public void exit(SsjjFNExitListener listener) {
		// Completes the exit at once without any platform dialog; that dialog is reached through
		// showPlatformExitDialog.
		listener.onCompleted();
	}

	@Override
	public void showPlatformExitDialog(final SsjjFNExitDialogListener listener) {
		// Only code 27 calls onExit; for any other code the listener is not called.
		BN_Platform.getInstance().exit(mActivity, new ICallback(){
			@Override
			public void onFinished(int code, JSONObject data) {
				if (27 == code) {
					listener.onExit();
				}
			}
		});
	}

	//***************** 生命周期调用 ***************************************************************************************************
	@Override
	public void onStart(){
		// Each lifecycle hook runs the base adapter first, then forwards to BN_Platform with the
		// stored mActivity.
		super.onStart();
		BN_Platform.getInstance().onStart(mActivity);
	};

	@Override
	public void onRestart() {
		super.onRestart();
		BN_Platform.getInstance().onRestart(mActivity);
	}

	@Override
	public void onResume() {
		super.onResume();
		BN_Platform.getInstance().onResume(mActivity);
	}

	@Override
	public void onPause() {
		super.onPause();
		BN_Platform.getInstance().onPause(mActivity);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		BN_Platform.getInstance().onStop(mActivity);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		BN_Platform.getInstance().onDestroy(mActivity);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//直接透传
		BN_Platform.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		BN_Platform.getInstance().onNewIntent(mActivity, intent);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Nothing is forwarded to BN_Platform for saved state.
		super.onSaveInstanceState(outState);
	}

}
