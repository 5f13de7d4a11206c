/*
 * Sends the account requests to the service: password, token and SMS login, quick registration,
 * username and phone registration, SMS code requests and phone password reset. Each public method
 * builds a parameter map, and the login and register ones hand it to a shared private sender. The
 * sender adds device and app fields, signs the map with the inherited getSign, and posts it
 * through BnHttpHelper. Response handlers check the required fields, write the results onto the
 * caller's SqlDataEntity, and answer through the callback with resultCode 1. On failure they pass
 * the server's code, or -1 when the response is incomplete. Every onSuccess that rejects its data
 * routes through its own onError, so each request ends with exactly one callback.
 */
package com.jaltano.bn.login.model;

import android.os.Build;
import android.util.Base64;

import com.jaltano.bn.login.entity.RegisterLoginEntity;
import com.jaltano.bn.login.entity.ReplacePwEntity;
import com.jaltano.bn.login.entity.UsernameEntity;
import com.jaltano.sdk.advert.AdvertSDK;
import com.jaltano.sdk.advert.entity.AdvertEntity;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.model.SignedModel;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.statistics.StatisticsSDK;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.RC4;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：登录注册相关接口
 */
public final class LoginModel extends SignedModel {
    /**
     * Receives the updated account with resultCode 1 on success; on any failure the account is
     * null.
     */
    public interface LoginCallBack {
        void finish(SqlDataEntity account, int resultCode, String msg);
    }

    /**
     * Receives the generated credentials with resultCode 1, or null with the error code.
     */
    public interface UserPassCallBack {
        void finish(UsernameEntity entity, int resultCode, String msg);
    }

    /**
     * Only the code and message are passed on; the response body is discarded.
     */
    public interface SendMessageCallBack {
        void finish(int resultCode, String msg);
    }

    /**
     * Unlike LoginCallBack, the account is passed back on failure as well as on success.
     */
    public interface ReplacePwCallBack {
        void finish(SqlDataEntity account, int resultCode, String msg);
    }

    /**
     * 用户名登录
     *
     * @param account  用户名 密码
     * @param callback 返回
     */
    public final void loginByPassword(final SqlDataEntity account, final LoginCallBack callback) {
        // The map starts with only the credential fields; requestLogin adds the device fields and
        // the signature.
        Map<String, Object> params = new HashMap<>();
        // login_type is an Integer here (1 password, 2 token, 3 SMS), whereas reg_type in the
        // register calls is a String.
        params.put("login_type", 1);
        params.put("user_name", account.username);
        // The hashed password is sent, so account.md5password must already be filled; the plain
        // password field is not read.
        params.put("password", account.md5password);
        requestLogin(params, account, callback);
    }

    /**
     * 令牌登录
     *
     * @param account  令牌
     * @param callback 返回
     */
    public final void loginByToken(final SqlDataEntity account, final LoginCallBack callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("login_type", 2);
        // Only the token identifies the user; the returned user_name later fills account.username.
        params.put("access_token", account.token);
        requestLogin(params, account, callback);
    }

    /**
     * 手机登录
     *
     * @param account    用户名和手机
     * @param smsCode    验证码
     * @param callback   返回
     */
    public final void loginBySmsCode(final SqlDataEntity account, String smsCode, final LoginCallBack callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("login_type", 3);
        // The phone number stands in for the user name, which the server supplies in its response.
        params.put("tel_num", account.phone);
        params.put("smscode", smsCode);
        requestLogin(params, account, callback);
    }

    /**
     * @param params   登录类型
     * @param account  返回的用户名数据
     * @param callback 自定义回调接口
     */
    private void requestLogin(Map<String, Object> params, final SqlDataEntity account, final LoginCallBack callback) {
        // Appends the device and app fields shared by all three login types, then signs and posts
        // the map. The caller's account object is modified in place on success.
        DeviceInfoManager dim = DeviceInfoManager.getInstance();
        SdkManager sdkm = SdkManager.getInstance();
        params.put("device_id", dim.getDeviceUUID());
        params.put("imei", dim.getIMEI());
        params.put("time", TimeUtil.unixTimeString());
        params.put("app_id", sdkm.getSdkInfo().appId);
        params.put("channel", sdkm.getSdkInfo().xmlChannel);
        params.put("os", dim.getOS());
        // The signature is computed from the map as filled so far, so every parameter must be put
        // before this line for getSign to see it; "sign" itself is not part of its input.
        params.put("sign", getSign(params));
        // The helper is given the same path on two hosts with counts {1,1} and a time of 20, while
        // doPost names the first host.
        new BnHttpHelper.Builder().setRequestTime(new int[]{1,1},new String[]{"https://m.sdk-service.example/account/authorize","https://m2.sdk-service.example/account/authorize"})
                .setTime(20).build()
                .doPost("https://m.sdk-service.example/account/authorize", (HashMap) params, new HttpCallBack<RegisterLoginEntity>() {
                    @Override
                    public void onSuccess(RegisterLoginEntity data, int resultCode, String msg) {
                        if (data != null) {
                            // All three fields are required; a missing one is treated like a
                            // failed request with code -1.
                            if (StringUtils.isEmpty(data.authorize_code) || StringUtils.isEmpty(data.user_name) || StringUtils.isEmpty(data.user_id)) {
                                onError(null, -1, "获取登录信息失败");
                            } else {
                                // The server's user name overwrites the local one, which matters
                                // for token and SMS logins where none was sent.
                                account.username = data.user_name;
                                account.authorize_code = data.authorize_code;
                                //处理userId密文
                                byte[] bytes = Base64.decode(data.user_id, Base64.DEFAULT);
                                account.user_id = RC4.decry_RC4(bytes, SdkManager.getInstance().getSdkInfo().paySign);//获取真正ID
                                // Login success records result type 0, while registration records
                                // 1.
                                BnSdkStateManager.getInstance().setLoginResultType(0);//登陆成功
                                callback.finish(account, 1, msg);
                            }
                        } else {
                            onError(null, -1, "获取登录信息失败");
                        }
                    }

                    @Override
                    public void onError(RegisterLoginEntity data, int resultCode, String msg) {
                        // The base handler runs first, then the stored login flag is cleared.
                        super.onError(data, resultCode, msg);
                        // Every failure, including incomplete responses routed here from
                        // onSuccess, sets savelogin to false.
                        SharePreUtils.putBoolean("savelogin", false);
                        callback.finish(null, resultCode, msg);
                    }
                });
    }

    /**
     * 快速注册
     */
    public final void quickRegister(final UserPassCallBack callback) {
        // Needs no user input: the server generates the credentials from the device and app fields
        // alone.
        Map<String, Object> params = new HashMap<>();
        DeviceInfoManager mgr = DeviceInfoManager.getInstance();
        SdkManager msdk = SdkManager.getInstance();
        params.put("device_id", mgr.getDeviceUUID());
        params.put("imei", mgr.getIMEI());
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("sdk_version", "3.0.5.8");
        params.put("device_name", mgr.getDeviceName());
        params.put("app_id", msdk.getSdkInfo().appId);
        params.put("channel", msdk.getSdkInfo().xmlChannel);
        params.put("os", mgr.getOS());
        params.put("time", TimeUtil.unixTimeString());
        // The signature is taken last, after every other field is in the map.
        params.put("sign", getSign(params));
        new BnHttpHelper.Builder().setRequestTime(new int[]{1,1},new String[]{"https://m.sdk-service.example/account/quickReg","https://m2.sdk-service.example/account/quickReg"})
                .setTime(10).build()
                .doPost("https://m.sdk-service.example/account/quickReg", (HashMap) params, new HttpCallBack<UsernameEntity>() {
                    @Override
                    public void onSuccess(UsernameEntity data, int resultCode, String msg) {
                        // Both the name and the password must be non-empty; otherwise the request
                        // fails with code -1.
                        if (data != null && !StringUtils.isEmpty(data.username) && !StringUtils.isEmpty(data.password)) {
                            callback.finish(data, 1, msg);
                        } else {
                            onError(null, -1, "生成账号信息失败");
                        }
                    }

                    @Override
                    public void onError(UsernameEntity data, int resultCode, String msg) {
                        super.onError(data, resultCode, msg);
                        callback.finish(null, resultCode, msg);
                    }
                });
    }

    /**
     * 用户名注册
     *
     * @param callback 自定义回调接口
     */
    public final void registerByUsername(SqlDataEntity account, LoginCallBack callback) {
        Map<String, Object> params = new HashMap<>();
        // reg_type is the String "1" because requestRegister compares it with "1".equals and
        // "2".equals.
        params.put("reg_type", "1");
        params.put("user_name", account.username);
        params.put("password", account.md5password);
        requestRegister(params, account, callback);
    }

    /**
     * 手机注册
     *
     * @param callback 自定义回调接口
     */
    public final void registerByPhone(SqlDataEntity account, String smsCode, LoginCallBack callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("reg_type", "2");
        // No user name or password is sent for phone registration; the server returns both.
        params.put("tel_num", account.phone);
        params.put("smscode", smsCode);
        requestRegister(params, account, callback);
    }

    /**
     * 注册接口
     *
     * @param account  返回的用户名信息
     * @param callback 自定义回调接口
     */
    private void requestRegister(Map<String, Object> params, final SqlDataEntity account, final LoginCallBack callback) {
        // Carries the same fields as quickRegister, plus and_id and ad_id.
        DeviceInfoManager mgr = DeviceInfoManager.getInstance();
        SdkManager msdk = SdkManager.getInstance();
        params.put("device_id", mgr.getDeviceUUID());
        params.put("imei", mgr.getIMEI());
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("sdk_version", "3.0.5.8");
        params.put("device_name", mgr.getDeviceName());
        params.put("time", TimeUtil.unixTimeString());
        params.put("app_id", msdk.getSdkInfo().appId);
        params.put("channel", msdk.getSdkInfo().xmlChannel);
        params.put("os", mgr.getOS());
        params.put("and_id", mgr.getAndroidID());
        params.put("ad_id", msdk.getSdkInfo().advertisingId);
        // The signature covers the caller's fields as well as the device and app fields added
        // above.
        params.put("sign", getSign(params));
        new BnHttpHelper.Builder().setRequestTime(new int[]{1,1},new String[]{"https://m.sdk-service.example/account/userReg","https://m2.sdk-service.example/account/userReg"})
                .setTime(20).build()
                .doPost("https://m.sdk-service.example/account/userReg", (HashMap) params, new HttpCallBack<RegisterLoginEntity>() {
                    @Override
                    public void onSuccess(RegisterLoginEntity data, int resultCode, String msg) {
                        if (data != null) {
                            if (StringUtils.isEmpty(data.authorize_code) || StringUtils.isEmpty(data.user_name) || StringUtils.isEmpty(data.user_id)) {
                                onError(null, -1, "获取登录信息失败");
                            } else {
                                // If the start-up statistics have not been uploaded yet, the entry
                                // event is uploaded before the register event is reported.
                                if (!BnSdkStateManager.getInstance().uploadStartResult) {
                                    StatisticsSDK.getInstance().uploadEntryGame();//统计本地未上传
                                }
                                // Any reg_type other than "1" is reported as "mobile"; for
                                // example, "2" maps to "mobile".
                                String reg_type = "1".equals(params.get("reg_type")) ? "normal" : "mobile";
                                reportRegisterEvent(reg_type, true);
                                account.username = data.user_name;
                                account.authorize_code = data.authorize_code;
                                byte[] bytes = Base64.decode(data.user_id, Base64.DEFAULT);
                                account.user_id = RC4.decry_RC4(bytes, SdkManager.getInstance().getSdkInfo().paySign);//获取真正ID
                                // For phone registration only, the server returns the password,
                                // and the local MD5 form is rebuilt from it.
                                if ("2".equals(params.get("reg_type"))) {
                                    account.password = data.password;//手机注册返回密码
                                    // The hash is md5 of the password joined with its own md5. For
                                    // password "abc" this gives md5("abc" + md5("abc")), the form
                                    // the password login sends.
                                    account.md5password = HashUtils.md5(account.password + HashUtils.md5(account.password));
                                }
                                // Registration success records result type 1, which differs from
                                // login's 0.
                                BnSdkStateManager.getInstance().setLoginResultType(1);//注册成功
                                callback.finish(account, 1, msg);
                            }
                        } else {
                            onError(null, -1, "获取登录信息失败");
                        }
                    }

                    @Override
                    public void onError(RegisterLoginEntity data, int resultCode, String msg) {
                        super.onError(data, resultCode, msg);
                        // Failed registrations are reported to the advert SDK as well, with
                        // success set to false.
                        String reg_type = "1".equals(params.get("reg_type")) ? "normal" : "mobile";
                        reportRegisterEvent(reg_type, false);
                        callback.finish(null, resultCode, msg);
                    }
                });
    }

    /**
     * Wraps the registration type and outcome in an AdvertEntity and hands it to AdvertSDK.signUp.
     */
    private static void reportRegisterEvent(String accountType, boolean success) {
        AdvertEntity entity = new AdvertEntity();
        AdvertEntity.Register event = new AdvertEntity.Register();
        //注册方式
        event.type = accountType;
        //成功失败
        event.isSuccess = success;
        entity.register = event;
        AdvertSDK.getInstance().signUp(entity);
    }

    /**
     * 获取短息验证码
     *
     * @param phone    手机号
     * @param type     验证码类型
     * @param callback 返回
     */
    public final void sendSmsCode(String phone, String type, final SendMessageCallBack callback) {
        // Uses a default-built helper, with no second host and no explicit time, unlike the login
        // and register calls.
        Map<String, Object> params = new HashMap<>();
        params.put("tel_num", phone);
        // type is passed through unchanged; this method puts no limit on its values.
        params.put("type", type);
        params.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("time", TimeUtil.unixTimeString());
        params.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        params.put("sign", getSign(params));
        new BnHttpHelper.Builder().build()
                .doPost("https://m.sdk-service.example/account/sendCode", (HashMap) params, new HttpCallBack<List<String>>() {
                    @Override
                    public void onSuccess(List<String> data, int resultCode, String msg) {
                        // The server's resultCode is forwarded as-is rather than replaced with 1.
                        callback.finish(resultCode, msg);
                    }

                    @Override
                    public void onError(List<String> data, int resultCode, String msg) {
                        super.onError(data, resultCode, msg);
                        callback.finish(resultCode, msg);
                    }
                });
    }

    /**
     * 忘记密码---&gt;手机-&gt;更改密码
     *
     * @param account  用户名 手机  密码
     * @param callback 返回
     */
    public final void resetPassword(final SqlDataEntity account, String smsCode, final ReplacePwCallBack callback) {
        // account.md5password must already hold the new password in hashed form, and account.phone
        // the number the code was sent to.
        Map<String, Object> params = new HashMap<>();
        params.put("tel_num", account.phone);
        // The verification code goes under the key "code" here, not "smscode" as in login and
        // registration.
        params.put("code", smsCode);
        params.put("password", account.md5password);
        params.put("time", TimeUtil.unixTimeString());
        params.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        params.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("sign", getSign(params));
        new BnHttpHelper.Builder().build()
                .doPost("https://m.sdk-service.example/account/telChgPwd", (HashMap) params, new HttpCallBack<ReplacePwEntity>() {
                    @Override
                    public void onSuccess(ReplacePwEntity data, int resultCode, String msg) {
                        // Only a null user_name is rejected; an empty string is accepted.
                        if (data == null || data.user_name == null) {
                            onError(data, -1, "获取账号失败");
                        } else {
                            // The server returns the user name bound to the phone, which then
                            // fills the account.
                            account.username = data.user_name;
                            callback.finish(account, 1, msg);
                        }
                    }

                    @Override
                    public void onError(ReplacePwEntity data, int resultCode, String msg) {
                        super.onError(data, resultCode, msg);
                        // The unchanged account is passed back on failure, so callers must check
                        // resultCode instead of testing for null.
                        callback.finish(account, resultCode, msg);
                    }
                });
    }
}
