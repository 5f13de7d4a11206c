/*
 * Singleton that logs a user in and out and caches the logged-in account in mSqlDataEntity.
 * login() clears the cache and shows a login dialog when the local user store has accounts. With
 * no stored accounts and autoLogin "1", it quick-registers a generated username and password
 * instead and submits them through LoginModel. Any failure on the silent path falls back to the
 * dialog. loginRsp then attaches the server token, stores it and sets the "savelogin" flag;
 * loginOut clears the cache and the flag. init must run first with an Activity context, and each
 * step writes a login state to BnSdkStateManager in a fixed order.
 */
package com.jaltano.bn.login;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.entity.UsernameEntity;
import com.jaltano.bn.login.model.LoginModel;
import com.jaltano.bn.login.ui.LoginDialogFragment;
import com.jaltano.bn.login.ui.LoginDismissListener;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SharePreUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;

/***
 * 
 *         此类主要管理游客账号的登录、登出
 * 
 */

public class LoginSDK {
	/**
	 * Eager singleton, so context and mSqlDataEntity are shared by every caller.
	 */
	private static LoginSDK loginSDK = new LoginSDK();
	private Context context;
	/**
	 * Account currently logged in; null before login finishes and after loginOut.
	 */
	SqlDataEntity mSqlDataEntity;

	public static LoginSDK getInstance() {
		return loginSDK;
	}

	private LoginSDK() {
	}

	// 获取登陆的信息
	public SqlDataEntity getLoginData() {
		return mSqlDataEntity;
	}

	public void setData() {

	}

	// 初始化
	public void init(Context context) {
		// Must be an Activity, or showLoginDialog silently does nothing.
		this.context = context;
		// 重置登陆结果
		BnSdkStateManager.getInstance().setLoginResultType(-1);
	}

	// 登陆,尝试自动登陆
	public void login(String autoLogin, final LoginListener callback) {

		// 设置登陆状态
		BnSdkStateManager.getInstance().setLoginState(1);

		// Cleared so getLoginData does not return an earlier account while this login is in
		// progress.
		mSqlDataEntity = null;
		// Stored accounts take priority: with count 2 and autoLogin "1" the dialog still shows.
		// The silent path runs only when the count is 0 and autoLogin is exactly "1".
		if (UserInfoService.getCount() > 0) {
			showLoginDialog(callback);
		} else {
			if ("1".equals(autoLogin)) {
				silentLogin(callback);
			} else {
				showLoginDialog(callback);
			}
		}
	}

	// 没有本地账号且允许自动登陆时静默登陆，否则显示登陆弹窗
	private void startLogin(String autoLogin, final LoginListener callback) {
		if (UserInfoService.getCount() > 0) {
			showLoginDialog(callback);
		} else {
			if ("1".equals(autoLogin)) {
				silentLogin(callback);
			} else {
				showLoginDialog(callback);
			}
		}
	}

	// 静默登陆
	private void silentLogin(final LoginListener callback) {
		BnLog.easyLog("LoginSDK", "silence login start");
		// Any type but "1" makes the account list show this account by username rather than by
		// phone.
		final SqlDataEntity entity = new SqlDataEntity();
		entity.type = "0";
		// 加载框
		BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext,
				"正在登陆");
		final LoginModel model = new LoginModel();
		model.quickRegister(new LoginModel.UserPassCallBack() {
			
			@Override
			public void finish(UsernameEntity usernameEntity, int infoFlag, String msg) {
				if (infoFlag == 1) {
					entity.username = usernameEntity.username;
					entity.password = usernameEntity.password;
					// md5password is md5(password + md5(password)), computed locally before the
					// request.
					entity.md5password = HashUtils.md5(entity.password + HashUtils.md5(entity.password));
					// 请求登陆
					requestLogin(model, entity, callback);
				} else {
					BnLoadingDialog.getInstance().dismiss();
					ToastUtils.showMix("登录失败", msg);
					// Falls back to the manual dialog, so the caller's listener is then reached
					// through the dialog's dismiss callback.
					showLoginDialog(callback);
				}
			}
		});
	}

	// 统一请求登陆验证
	private void requestLogin(final LoginModel model, final SqlDataEntity entity, final LoginListener callback) {
		model.registerByUsername(entity, new LoginModel.LoginCallBack() {
			@Override
			public void finish(SqlDataEntity sqlDataEntity, int flag, String msg) {
				// 取消加载框
				BnLoadingDialog.getInstance().dismiss();
				if (flag == 1) {
					// 登陆成功
					UserInfoService.insertAll(sqlDataEntity);
					// 获取到登录数据
					mSqlDataEntity = sqlDataEntity;
					BnSdkStateManager.getInstance().setLoginState(2);
					// Reports infoFlag 0 to the listener, although the model signalled success
					// with flag 1.
					callback.onLogin(mSqlDataEntity, 0, "登录成功");
				} else {
					// 登陆验证失败
					ToastUtils.showMix("登录失败", msg);
					showLoginDialog(callback);
				}
			}
		});
	}

	// 显示登陆弹窗
	final void showLoginDialog(final LoginListener listener) {
		// Without an Activity no dialog is shown and the listener is not called from here.
		if (!(context instanceof Activity)) {
			return;
		}
		BnLog.easyLog("LoginSDK", "will show login Dialog");
		FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
		final LoginDialogFragment dialog = LoginDialogFragment.newInstance();
		dialog.setDismissListener(new LoginDismissListener() {
			@Override
			public void dismiss(SqlDataEntity sqlDataEntity, int infoFlag, String msg) {
				// Whatever the dialog reports, including null, replaces the cached account.
				mSqlDataEntity = sqlDataEntity;
				listener.onLogin(mSqlDataEntity, infoFlag, msg);
			}
		});
		if (!dialog.isAdded()) {
			dialog.show(fragmentManager, "login_dialog");
		}
	}

	/**
	 * 登陆成功后，保存登陆的token并回调验证结果。
	 */
	public void loginRsp(String token, final StatusCallback callback) {
		BnLog.easyLog("LoginSDK", "the token is empty: " + StringUtils.isEmpty(token));
		// State 3 is set before the check, so an empty token leaves the state at 3 and reports
		// code 8.
		BnSdkStateManager.getInstance().setLoginState(3);
		if (StringUtils.isEmpty(token)) {
			callback.onStatus(8, "账号异常，请重新登录");
			return;
		}
		// Requires a prior login that set mSqlDataEntity through requestLogin or the dialog.
		mSqlDataEntity.token = token;

		BnLog.easyLog("LoginSDK", "now, Memory login user is: " + mSqlDataEntity.username);

		// Only an account already in the local store gets its stored token updated; otherwise the
		// token lives only in memory.
		if (UserInfoService.isHaveUser(mSqlDataEntity.username)) {
			UserInfoService.updateToken(mSqlDataEntity.username, token);
		}

		// 设置下次保存登录
		SharePreUtils.putBoolean("savelogin", true);
		BnSdkStateManager.getInstance().setLoginState(4);
		callback.onStatus(7, "账号验证成功");
	}

	// 账号信息，登出
	public void loginOut(StatusCallback callback) {
		// State goes 5 during logout and ends at 0.
		BnSdkStateManager.getInstance().setLoginState(5);

		mSqlDataEntity = null;
		// 设置下次不能登录
		try {
			SharePreUtils.putBoolean("savelogin", false);
		} catch (Exception e) {
			BnLog.easyErrorLog("LoginSDK", "clear next to sav login error:" + e.getMessage());
			e.printStackTrace();
		}

		BnSdkStateManager.getInstance().setLoginState(0);

		// The callback is optional here, unlike in loginRsp.
		if (callback != null) {
			callback.onStatus(6, "退出登录成功");
		}
	}

	/**
	 * 更新手机
	 * 
	 * @param phone 手机号
	 */
	public void updatePhone(String phone) {
		// No-op when nobody is logged in; otherwise updates both memory and the stored row, keyed
		// by username.
		if (mSqlDataEntity != null) {
			mSqlDataEntity.phone = phone;
			UserInfoService.updataPhone(mSqlDataEntity.username, mSqlDataEntity.phone);
		}
	}

	/**
	 * Codes used in this class: 6 for logout, 7 for an accepted token, 8 for an empty token.
	 */
	public interface StatusCallback {
		void onStatus(int infoFlag, String msg);
	}

	public interface LoginListener {
		void onLogin(SqlDataEntity entity, int infoFlag, String msg);
	}

	public Context getContext() {
		return context;
	}
}
