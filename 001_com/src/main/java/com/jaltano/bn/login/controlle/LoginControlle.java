/*
 * Runs the SDK's login screens: restoring a saved account, guest quick login, phone SMS login or
 * registration, username login or registration, and password reset. Most entry points show a
 * loading dialog, build or reuse a SqlDataEntity, and call LoginModel asynchronously; the callback
 * then branches on the result code. Code 1 is handled as success and handed to ILoginView, code 2
 * opens an error dialog, and other codes show a toast or fall back to another path. Account data
 * for each flow is kept in fields so later steps and the getters can read it; enterSendMessage
 * must run before sendMessage or verifyFromPhone, and saveLogin before secondLoginFromSave.
 * Successful registrations and resets are written to the local user store through UserInfoService.
 */
package com.jaltano.bn.login.controlle;

import android.app.Activity;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.entity.UsernameEntity;
import com.jaltano.bn.login.model.LoginModel;
import com.jaltano.bn.login.ui.ILoginView;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.ErrorDialogFragment;
import com.jaltano.sdk.ui.InitDismissListener;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;

/**
 * 登录控制
 */
public class LoginControlle {

    // 游客临登录前账号数据
    SqlDataEntity fastSqlEntity;
    /**
     * Account returned by a successful password reset. replacePassword sets it before logging in,
     * ResetPasswordLoginCallback logs it, and initForgotSqlEntity clears it.
     */
    SqlDataEntity forgotSqlEntity;
    /**
     * lazyFastCode and lazyFastMessage keep the guest register-login result, so fastEnterResult
     * can pass it to the view later, after the register_finish page has been shown.
     */
    int lazyFastCode;
    String lazyFastMessage;
    /**
     * Set only by enterSendMessage. sendMessage and verifyFromPhone dereference it, so they must
     * run after that call.
     */
    private SqlDataEntity phoneSqlEntity;// 手机账号数据，用于登录时记录手机号
    /**
     * The saved account being logged in. saveLogin sets it, and a successful token or password
     * retry replaces it with the server's entity. secondLoginFromSave and PasswordRetryCallback
     * read it, so it must be non-null when they run.
     */
    SqlDataEntity userSqlEntity;
    /**
     * Rebuilt on every username login or registration; the callbacks only log it.
     */
    private SqlDataEntity usernameSqlEntity;
    // 缓存上一个页面的标识，用于返回时调用
    private String oldTag = "";

    // V层操作对象
    ILoginView iView;

    // M层操作对象
    private LoginModel model;

    /**
     * The view receives every callback result. The model is created once here and reused by every
     * request.
     */
    public LoginControlle(ILoginView iView) {
        this.iView = iView;
        model = new LoginModel();
    }

    private void initModel() {
        model = new LoginModel();
    }

    public void close() {
        iView.close();
    }

    /**
     * Records fromTag as the page to go back to (see getOldTag) before switching.
     * FastRegisterLoginCallback passes null, so oldTag can become null.
     */
    public void showFragment(String fromTag, String toTag, int type) {
        this.oldTag = fromTag;
        iView.showFragment(toTag, type);
    }

    public void setOldTag(String oldTag) {
        this.oldTag = oldTag;
    }

    /**
     * The dialog is shown on BnSdkStateManager's loginContext, so that context must be an Activity
     * or the cast throws. The listener runs when the dialog is dismissed; several callers pass
     * null.
     */
    public void showErrorDialogFragment(String message, InitDismissListener listener) {
        ErrorDialogFragment errorDialog = ErrorDialogFragment.newInstance();
        if (!errorDialog.isAdded()) {
            errorDialog.setContent(message);
            errorDialog.setDismissListener(listener);
            errorDialog.show(((Activity) BnSdkStateManager.getInstance().loginContext).getFragmentManager(), "login_error_dialog");
        }
    }

    /**
     * 保存的登录
     */
    public void saveLogin(SqlDataEntity bean) {
        // Without an account there is nothing to log in with, so the flow stops before the loading
        // dialog appears.
        if (bean == null) {
            ToastUtils.show("登录错误，获取账号信息失败");
            return;
        }
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");
        userSqlEntity = bean;
        // 有令牌的登录
        if (StringUtils.isEmpty(bean.token)) {
            secondLoginFromSave("账号数据缺失，请尝试重新登录");
        } else {
            loginWithToken(bean);
        }
    }

    /**
     * 使用令牌登录
     */
    private void loginWithToken(SqlDataEntity bean) {
        // TokenLoginCallback falls back to secondLoginFromSave on any failure except success.
        model.loginByToken(bean, new TokenLoginCallback(this));
    }

    /**
     * 用保存的账号二次登陆
     */
    public void secondLoginFromSave(String message) {
        // Reached from saveLogin or after a failed token login, which dismisses the dialog first;
        // that is why the dialog is shown again here.
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");
        // With no stored password, the user is sent to the manual login page that matches the
        // account type.
        if (StringUtils.isEmpty(userSqlEntity.password)) {
            BnLoadingDialog.getInstance().dismiss();
            ToastUtils.showMix("登录失败", message);
            showLoginPageByType(userSqlEntity);
        } else {
            // 没有令牌的登录
            retryPasswordLogin();
        }
    }

    /**
     * 密码重试登录
     */
    private void retryPasswordLogin() {
        // Sends userSqlEntity unchanged, so whatever password fields were saved for it are used.
        model.loginByPassword(userSqlEntity, new PasswordRetryCallback(this));
    }

    /**
     * 根据用户账号类型显示不同的登录界面
     */
    final void showLoginPageByType(SqlDataEntity bean) {
        // Type "0" opens the username page and "1" the phone page; any other type changes no page.
        // bean.type must be non-null, because equals is called on it.
        BnLog.easyLog("LoginControlle", "enter phone/username login page form token login fail");
        if (bean.type.equals("0")) {
            showFragment("user_login", "username_login", ILoginView.SHOW_ENTER);
        } else if (bean.type.equals("1")) {
            showFragment("user_login", "phone_login", ILoginView.SHOW_ENTER);
        }
    }

    /**
     * 快速登录，游客
     */
    public void loginFromFast() {
        BnLog.easyLog("LoginControlle", "fast login start");
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");
        // Final so the anonymous callback can fill it in; type "0" marks a username account.
        final SqlDataEntity tmpSqlEntity = new SqlDataEntity();
        tmpSqlEntity.type = "0";
        model.quickRegister(new LoginModel.UserPassCallBack() {
            @Override
            public void finish(UsernameEntity userpass, int code, String message) {
                // A code of 1 with a missing username or password is still treated as a failure.
                if (code == 1) {
                    if (userpass == null || StringUtils.isEmpty(userpass.username) || StringUtils.isEmpty(userpass.password)) {
                        BnLoadingDialog.getInstance().dismiss();
                        showFastLoginError("生成账号密码失败");
                        return;
                    }
                    tmpSqlEntity.username = userpass.username;
                    tmpSqlEntity.password = userpass.password;
                    // Stored hash is md5(password + md5(password)); for password "abc" that is md5
                    // of "abc" followed by the hex digest of "abc".
                    tmpSqlEntity.md5password = HashUtils.md5(tmpSqlEntity.password + HashUtils.md5(tmpSqlEntity.password));
                    // The loading dialog stays up here; FastRegisterLoginCallback dismisses it.
                    fastRegisterLogin(tmpSqlEntity);
                } else {
                    BnLoadingDialog.getInstance().dismiss();
                    showFastLoginError(message);
                }
            }
        });
    }

    /**
     * 显示快速登录的错误消息
     */
    private static void showFastLoginError(String message) {
        // Static helper shared by both failure branches of the quick-register callback.
        BnLog.easyErrorLog("LoginControlle", "fast login fail:" + message);
        ToastUtils.showMix("登录失败", message);
    }

    /**
     * 快速生成的用户账号之后的账号登录
     */
    private void fastRegisterLogin(final SqlDataEntity entity) {
        BnLog.easyLog("LoginControlle", "fast login success, fastRegisterLogin");
        // The generated entity goes into the callback so the username the server returns can be
        // compared with it.
        model.registerByUsername(entity, new FastRegisterLoginCallback(this, entity));
    }

    /**
     * 快速登录结果
     */
    public void fastEnterResult(int code, String message) {
        // Forwards the guest account, code and message saved by FastRegisterLoginCallback, not the
        // arguments. Before any guest login succeeds these are null, 0 and null.
        iView.fastEnterResult(fastSqlEntity, lazyFastCode, lazyFastMessage);
    }

    /**
     * 手机登录
     */
    public void enterSendMessage(String phone) {
        // Each call starts a fresh phone account of type "1" and moves from phone_login to the
        // verify page.
        phoneSqlEntity = new SqlDataEntity();
        phoneSqlEntity.phone = phone;
        phoneSqlEntity.type = "1";
        showFragment("phone_login", "phone_verify", ILoginView.SHOW_ENTER);
    }

    /**
     * 发送验证消息，获取验证码
     */
    public void sendMessage(final String type, final ILoginView.LoginResultCallback callback) {
        BnLog.easyLog("LoginControlle", "sendMessage, the type of:" + type);
        // Code 5 resends the request as "smsreg". For example, "smslogin" for an unknown number
        // returns 5, the code is requested again for registration, and the callback receives the
        // second result with type "smsreg". Success shows no toast.
        model.sendSmsCode(phoneSqlEntity.phone, type, new LoginModel.SendMessageCallBack() {
            @Override
            public void finish(int code, String message) {
                BnLog.easyLog("LoginControlle", "sendMessage request finish, the result of:" + code + "   " + message);
                if (code == 5) {
                    sendMessage("smsreg", callback);
                } else if (code == 1) {
                    callback.onResult(type, code, message);
                } else {
                    ToastUtils.showMix("获取验证码失败", message);
                    callback.onResult(type, code, message);
                }
            }
        });
    }

    /**
     * 手机号登录
     */
    public void verifyFromPhone(final String type, final String verify) {
        BnLog.easyLog("LoginControlle", "verifyFromPhone, the type of:" + type);
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");
        // The type chooses login or registration; any other value dismisses the dialog and ends
        // with a toast.
        if ("smslogin".equals(type)) {
            model.loginBySmsCode(phoneSqlEntity, verify, new LoginModel.LoginCallBack() {
                @Override
                public void finish(SqlDataEntity entity, int code, String message) {
                    BnLog.easyLog("LoginControlle", "verifyFromPhone request finish, the result of:" + code + "   " + message);
                    if (code == 1) {
                        BnLoadingDialog.getInstance().dismiss();
                        BnLog.easyLog("Memory-LoginData", "phoneSqlEntity: " + phoneSqlEntity.getJson());
                        // The server's entity is passed on; phoneSqlEntity is only logged.
                        iView.LoginResult(entity, code, message);
                    } else if (code == 2) {
                        // 显示报错信息
                        BnLoadingDialog.getInstance().dismiss();
                        showErrorDialogFragment(message, null);
                    } else if (code == 5) {
                        // 未注册重新注册
                        verifyFromPhone("smsreg", verify);
                    } else {
                        BnLoadingDialog.getInstance().dismiss();
                        ToastUtils.showMix("登录失败", message);
                    }
                }
            });
        } else if ("smsreg".equals(type)) {
            // 注册
            model.registerByPhone(phoneSqlEntity, verify, new LoginModel.LoginCallBack() {
                @Override
                public void finish(SqlDataEntity entity, int code, String message) {
                    BnLog.easyLog("LoginControlle", "verifyFromPhone request finish, the result of:" + code + "   " + message);
                    // Registration dismisses the dialog for every result, before branching.
                    BnLoadingDialog.getInstance().dismiss();
                    if (code == 1) {

                        BnLog.easyLog("Memory-LoginData", "phoneSqlEntity: " + phoneSqlEntity.getJson());
                        iView.LoginResult(entity, code, message);
                    } else if (code == 2) {
                        // 显示报错信息
                        showErrorDialogFragment(message, null);
                    } else {
                        ToastUtils.showMix("注册失败", message);
                    }
                }
            });
        } else {
            BnLoadingDialog.getInstance().dismiss();
            ToastUtils.show("登录失败，系统验证失败");
        }
    }


    /**
     * 账号登录
     */
    public void loginFromUsername(final String username, String password) {
        BnLog.easyLog("LoginControlle", "login form username,the username:" + username);
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");
        // A fresh entity per call; the password is hashed as md5(password + md5(password)), the
        // same as for guest accounts.
        usernameSqlEntity = new SqlDataEntity();
        usernameSqlEntity.username = username;
        usernameSqlEntity.password = password;
        usernameSqlEntity.md5password = HashUtils.md5(password + HashUtils.md5(password));
        usernameSqlEntity.type = "0";
        model.loginByPassword(usernameSqlEntity, new LoginModel.LoginCallBack() {
            @Override
            public void finish(SqlDataEntity entity, int code, String message) {
                BnLog.easyLog("LoginControlle", "login form username request finish,the result is:" + code + "      " + message);
                BnLoadingDialog.getInstance().dismiss();
                if (code == 1) {
                    BnLog.easyLog("Memory-LoginData", "usernameSqlEntity: " + usernameSqlEntity.getJson());
                    // After a success, an empty username ends with a toast and the view is not
                    // told.
                    if (StringUtils.isEmpty(username)) {
                        BnLog.easyLog("LoginControlle", "two username is not equals from username login");
                        ToastUtils.showMix("登录失败", "账号登录失败，请稍后重试");
                        return;
                    }
                    iView.LoginResult(entity, code, message);
                } else if (code == 2) {
                    // 显示报错信息
                    showErrorDialogFragment(message, null);
                } else {
                    ToastUtils.showMix("登录失败", message);
                }
            }
        });
    }

    /**
     * 账号注册
     */
    public void registerFromUsername(final String username, String password) {
        BnLog.easyLog("LoginControlle", "request form username,the username:" + username);
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在注册");
        usernameSqlEntity = new SqlDataEntity();
        usernameSqlEntity.username = username;
        usernameSqlEntity.password = password;
        usernameSqlEntity.md5password = HashUtils.md5(password + HashUtils.md5(password));
        usernameSqlEntity.type = "0";
        model.registerByUsername(usernameSqlEntity, new LoginModel.LoginCallBack() {
            @Override
            public void finish(SqlDataEntity entity, int code, String message) {
                BnLog.easyLog("LoginControlle", "request form username request finish,the result is:" + code + "      " + message);
                BnLoadingDialog.getInstance().dismiss();
                if (code == 1) {
                    BnLog.easyLog("Memory-LoginData", "usernameSqlEntity: " + usernameSqlEntity.getJson());
                    // The server must echo the entered username. If "abc" was entered but "abd"
                    // came back, a toast is shown and nothing is saved.
                    if (StringUtils.isEmpty(username) || !username.equals(entity.username)) {
                        BnLog.easyLog("LoginControlle", "two username is not equals from username registlogin");
                        ToastUtils.showMix("登录失败", "账号登录失败，请稍后重试");
                        return;
                    }
                    // 成功后保存数据
                    saveLoginDataToNative(entity, false);
                    iView.fastEnterResult(entity, code, message);
                } else if (code == 2) {
                    // 显示报错信息
                    showErrorDialogFragment(message, null);
                } else {
                    ToastUtils.showMix("注册失败", message);
                }
            }
        });
    }

    /**
     * 从忘记密码获取验证码
     */
    public void getVerifyFromForgot(String phone, final ILoginView.VerifyCodeCallback callback) {
        BnLog.easyLog("LoginControlle", "get verify from forgotpassword, the phone is" + phone);
        // 发出修改密码的验证码请求
        model.sendSmsCode(phone, "reset", new LoginModel.SendMessageCallBack() {
            @Override
            public void finish(int code, String message) {
                BnLog.easyLog("LoginControlle", "get verify from forgotpassword request finish,the result is:" + code + "      " + message);
                if (code == 1) {
                    ToastUtils.show(message);
                } else {
                    // An empty message adds "please retry later"; otherwise the server's message
                    // is appended after a comma.
                    ToastUtils.show("获取验证码失败" + (StringUtils.isEmpty(message) ? "，请稍后重试" : "，" + message));
                }
                // The callback gets the code whether or not the request succeeded, so the view can
                // decide on its countdown either way.
                callback.onCountdownChanged(code);
            }
        });
    }

    /**
     * 从忘记密码修改新密码
     */
    public void replacePassword(String phone, String verify, String newPassword) {
        BnLog.easyLog("LoginControlle", "replace password, the phone is" + phone);
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在设置新密码");
        // The phone identifies the account; the new password is hashed the same way as at login.
        SqlDataEntity tmpSqlEntity = new SqlDataEntity();
        tmpSqlEntity.phone = phone;
        tmpSqlEntity.password = newPassword;
        tmpSqlEntity.md5password = HashUtils.md5(newPassword + HashUtils.md5(newPassword));
        tmpSqlEntity.type = "0";
        model.resetPassword(tmpSqlEntity, verify, new LoginModel.ReplacePwCallBack() {
            @Override
            public void finish(SqlDataEntity entity, int code, String message) {
                BnLog.easyLog("LoginControlle", "replace password request finish,the result is:" + code + "      " + message);
                BnLoadingDialog.getInstance().dismiss();
                if (code == 1) {
                    // A success without a username is treated as a server error, and nothing is
                    // saved or logged in.
                    if (StringUtils.isEmpty(entity.username)) {
                        ToastUtils.show("修改密码失败，服务器异常");
                        return;
                    }
                    // 成功后保存数据
                    saveLoginDataToNative(entity, true);
                    ToastUtils.show("修改密码成功");

                    // 记录修改密码后的账号数据并登录
                    forgotSqlEntity = entity;
                    loginAfterPasswordReset(forgotSqlEntity);
                } else {
                    ToastUtils.showMix("修改密码失败", message);
                }
            }
        });

    }

    /**
     * 修改密码之后的登录
     */
    private void loginAfterPasswordReset(SqlDataEntity entity) {
        BnLog.easyLog("LoginControlle", "login form replace password");
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");
        // Logs in with the account the reset returned; ResetPasswordLoginCallback handles the
        // result.
        model.loginByPassword(entity, new ResetPasswordLoginCallback(this));
    }

    /**
     * 保存登录数据到本地
     */
    public void saveLoginDataToNative(SqlDataEntity entity, boolean upLoginTime) {
        // Order of checks: a known username updates by username. Otherwise, a known phone combined
        // with either a phone account or upLoginTime updates by phone. Anything else is inserted.
        // For example, a type "0" entity with an unknown username and a known phone, with
        // upLoginTime false, is inserted.
        try {
            // 首先判断是否有该账号的信息
            if (UserInfoService.isHaveUser(entity.username)) {
                BnLog.easyLog("SaveLogin", "will update from username");
                UserInfoService.updateFromUsername(entity);
            }
            // 再判断是不是有当前登录手机号的信息
            else if (UserInfoService.isHavePhone(entity.phone) && ("1".equals(entity.type) || upLoginTime)) {
                BnLog.easyLog("SaveLogin", "will update from phone");
                UserInfoService.updateFromPhone(entity);
            }
            // 都没有的话最后新增
            else {
                BnLog.easyLog("SaveLogin", "will insert all data");
                UserInfoService.insertAll(entity);
            }
            // 本次是手机登录的话，直接删除使用该手机登录的其他账号信息
            if ("1".equals(entity.type) && !StringUtils.isEmpty(entity.phone)) {
                BnLog.easyLog("SaveLogin", "will delete surplus phone " + entity.phone);
                UserInfoService.filterDataFromPhone(entity.phone);
            }
        } catch (Exception e) {
            BnLog.easyErrorLog("SaveLogin", "save new login info to database error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public SqlDataEntity getFastSqlEntity() {
        return fastSqlEntity;
    }

    public SqlDataEntity getPhoneSqlEntity() {
        return phoneSqlEntity;
    }

    public SqlDataEntity getUserSqlEntity() {
        return userSqlEntity;
    }

    public SqlDataEntity getForgotSqlEntity() {
        return forgotSqlEntity;
    }

    /**
     * 清空用户账号登录数据
     */
    public void initUserSqlEntity() {
        // After this, secondLoginFromSave would dereference null until saveLogin sets the account
        // again.
        userSqlEntity = null;
    }

    public void initForgotSqlEntity() {
        forgotSqlEntity = null;
    }

    public void initPhoneSqlEntity() {
        phoneSqlEntity = null;
    }

    public String getOldTag() {
        return oldTag;
    }

    /**
     * Static nested class that holds the controller explicitly. Code 2 falls back to password
     * login only after the error dialog is dismissed; other failures fall back at once.
     */
    private static final class TokenLoginCallback implements LoginModel.LoginCallBack {
        final LoginControlle controlle;
        TokenLoginCallback(LoginControlle loginControlle) {
            controlle = loginControlle;
        }

        @Override
        public void finish(SqlDataEntity entity, int code, String message) {
            BnLoadingDialog.getInstance().dismiss();
            if (code == 1) {
                // 缓存当前用户
                controlle.userSqlEntity = entity;
                BnLog.easyLog("Memory-LoginData", "userSqlEntity: " + controlle.userSqlEntity.getJson());
                controlle.iView.LoginResult(entity, code, message);
            } else if (code == 2) {
                // 显示报错信息
                controlle.showErrorDialogFragment(message, new InitDismissListener() {
                    @Override
                    public void dismiss() {
                        controlle.secondLoginFromSave(message);
                    }
                });
            } else {
                BnLog.easyErrorLog("LoginControlle", "token login error : " + message);
                controlle.secondLoginFromSave(message);
            }
        }
    }

    /**
     * Code 2 shows a dialog with an empty dismiss listener, so the user stays on the current page.
     * Other failures show a toast and open the manual login page for the saved account's type.
     */
    private static final class PasswordRetryCallback implements LoginModel.LoginCallBack {
        private LoginControlle controlle;
        PasswordRetryCallback(LoginControlle loginControlle) {
            controlle = loginControlle;
        }

        @Override
        public void finish(SqlDataEntity entity, int code, String message) {
            BnLoadingDialog.getInstance().dismiss();
            if (code == 1) {
                // 缓存当前用户
                controlle.userSqlEntity = entity;
                BnLog.easyLog("Memory-LoginData", "userSqlEntity: " + controlle.userSqlEntity.getJson());
                controlle.iView.LoginResult(entity, code, message);
            } else if (code == 2) {
                // 显示报错信息
                controlle.showErrorDialogFragment(message, new InitDismissListener() {
                    @Override
                    public void dismiss() {
                    }
                });
            } else {
                BnLog.easyErrorLog("LoginControlle", "username login error : " + message);
                ToastUtils.showMix("登录失败", message);
                controlle.showLoginPageByType(controlle.userSqlEntity);
            }
        }
    }

    /**
     * Keeps the generated entity so it can be compared with the account the server returns after
     * registering.
     */
    private static final class FastRegisterLoginCallback implements LoginModel.LoginCallBack {
        private LoginControlle controlle;
        private SqlDataEntity entity;

        FastRegisterLoginCallback(LoginControlle controlle, SqlDataEntity entity) {
            this.controlle = controlle;
            this.entity = entity;
        }

        @Override
        public void finish(SqlDataEntity sqlEntity, int code, String message) {
            BnLoadingDialog.getInstance().dismiss();
            // 快速登录
            if (code == 1) {
                // The registered username must match the generated one; otherwise the guest login
                // stops with a toast.
                if (StringUtils.isEmpty(entity.username) || !entity.username.equals(sqlEntity.username)) {
                    BnLog.easyLog("LoginControlle", "two username from fast is not equals");
                    ToastUtils.showMix("登录失败", "获取账号失败，请稍后重试");
                    return;
                }
                if (!StringUtils.isEmpty(sqlEntity.username)) {
                    // 成功后保存数据
                    UserInfoService.insertAll(sqlEntity);
                }
                // The result is stored instead of being sent to the view; fastEnterResult delivers
                // it after the register_finish page.
                controlle.fastSqlEntity = sqlEntity;
                BnLog.easyLog("Memory-LoginData", "fastSqlEntity: " + controlle.fastSqlEntity.getJson());
                controlle.lazyFastCode = code;
                controlle.lazyFastMessage = message;
                controlle.showFragment(null, "register_finish", ILoginView.SHOW_ENTER);
            } else if (code == 2) {
                // 显示报错信息
                controlle.showErrorDialogFragment(message, null);
            } else {
                BnLog.easyErrorLog("LoginControlle", "fast login fail form fastRegisterLogin:" + message);
                ToastUtils.showMix("登录失败", message);
            }
        }
    }

    /**
     * Success reports through fastEnterResult. Every failure returns to username_login with
     * SHOW_BACK; for code 2 this happens after the dialog is dismissed.
     */
    private static final class ResetPasswordLoginCallback implements LoginModel.LoginCallBack {
        final LoginControlle controlle;
        ResetPasswordLoginCallback(LoginControlle loginControlle) {
            controlle = loginControlle;
        }

        @Override
        public void finish(SqlDataEntity entity, int code, String message) {
            BnLog.easyLog("LoginControlle", "login form replace password request finish,the result is:" + code + "      " + message);
            BnLoadingDialog.getInstance().dismiss();
            if (code == 1) {
                // forgotSqlEntity was set in replacePassword before the login request that leads
                // here.
                BnLog.easyLog("Memory-LoginData", "forgotSqlEntity: " + controlle.forgotSqlEntity.getJson());
                controlle.iView.fastEnterResult(entity, code, message);
            } else if (code == 2) {
                // 显示报错信息
                controlle.showErrorDialogFragment(message, new InitDismissListener() {
                    @Override
                    public void dismiss() {
                        controlle.showFragment("forgot_password", "username_login", ILoginView.SHOW_BACK);
                    }
                });
            } else {
                controlle.showFragment("forgot_password", "username_login", ILoginView.SHOW_BACK);
                ToastUtils.showMix("登录失败", message);
            }
        }
    }

}
