/*
 * Builds signed account requests and posts them to the SDK server: changing the password, sending
 * an SMS code, binding or unbinding a phone, real-name verification and a pre-request limit query.
 * Each method fills a parameter map with its own fields plus the shared app id, channel, OS and
 * time, adds a signature computed from that map last, and posts it through a new BnHttpHelper.
 * Results come back asynchronously through the callback interfaces declared here, with status 1 on
 * success and the server status on error. changePassword also updates the caller's SqlDataEntity
 * in place on success.
 */
package com.jaltano.bn.model;

import com.jaltano.bn.entity.VerifyNameLimitEntity;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.model.SignedModel;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserInfoModel extends SignedModel {
    /**
     * Receives the same SqlDataEntity that was passed to changePassword, with its password fields
     * replaced when the change succeeded.
     */
    public interface ReplacePwCallBack {
        void finish(SqlDataEntity sqlDataEntity, int status, String msg);
    }

    public interface SendMessageCallBack {
        void finish(int status, String msg);
    }

    public interface BindPhoneCallBack {
        void finish(int status, String msg, String phone);
    }

    /**
     * On success name and idCard echo the values that were sent; on error both are null.
     */
    public interface VerifiNameCallBack {
        void finish(int status, String msg, String name, String idCard);
    }

    public interface VerifiNameLimitCallBack {
        void finish(int status, String msg, VerifyNameLimitEntity entity);
    }

    /**
     * Both passwords are sent only as digests; the entity's username and token identify the
     * account to the server.
     */
    public final void changePassword(final SqlDataEntity sqlDataEntity, String oldPassword, final String newPassword, final ReplacePwCallBack callBack) {
        Map<String, Object> requestParams = new HashMap();
        requestParams.put("user_name", sqlDataEntity.username);
        // The inner digest of the password is appended to the password itself and the result is
        // hashed again; onSuccess rebuilds the same form for the stored md5password.
        requestParams.put("cur_password", HashUtils.md5(oldPassword + HashUtils.md5(oldPassword)));
        requestParams.put("new_password", HashUtils.md5(newPassword + HashUtils.md5(newPassword)));
        requestParams.put("access_token", sqlDataEntity.token);
        requestParams.put("time", TimeUtil.unixTimeString());
        requestParams.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        requestParams.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        requestParams.put("os", DeviceInfoManager.getInstance().getOS());
        // getSign receives the map as filled so far, so sign goes in last; a field put after this
        // call would not be passed to the signature.
        requestParams.put("sign", getSign(requestParams));
        new BnHttpHelper.Builder().build().doPost("https://m.sdk.example/account/userChgPwd", (HashMap) requestParams, new HttpCallBack<String>() {
            public void onError(String response, int status, String message) {
                super.onError(response, status, message);
                callBack.finish(sqlDataEntity, status, message);
            }

            public void onSuccess(String response, int status, String message) {
                // The entity is changed in place before the callback, so the caller's object holds
                // the new plain and hashed password once finish runs; on error it is left
                // untouched.
                sqlDataEntity.password = newPassword;
                sqlDataEntity.md5password = HashUtils.md5(newPassword + HashUtils.md5(newPassword));
                // Success is reported as status 1 whatever status the server returned.
                callBack.finish(sqlDataEntity, 1, message);
            }
        });
    }

    /**
     * opType is forwarded unchanged as the type field; only the status and message reach the
     * callback, and the List<String> response body is dropped.
     */
    public final void sendVerifyCode(String phone, String opType, final SendMessageCallBack callBack) {
        Map<String, Object> requestParams = new HashMap();
        requestParams.put("tel_num", phone);
        requestParams.put("type", opType);
        requestParams.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        requestParams.put("os", DeviceInfoManager.getInstance().getOS());
        requestParams.put("time", TimeUtil.unixTimeString());
        requestParams.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        requestParams.put("sign", getSign(requestParams));
        new BnHttpHelper.Builder().build().doPost("https://m.sdk.example/account/sendCode", (HashMap) requestParams, new HttpCallBack<List<String>>() {
            public void onError(List<String> response, int status, String message) {
                super.onError(response, status, message);
                callBack.finish(status, message);
            }

            public void onSuccess(List<String> response, int status, String message) {
                callBack.finish(status, message);
            }
        });
    }

    public final void bindPhone(final String phone, String msgCode, final SqlDataEntity sqlDataEntity, int opType, final BindPhoneCallBack callBack) {
        Map<String, Object> requestParams = new HashMap();
        // opType is stored as an Integer, unlike the other String values, and is also used below
        // to pick the response type.
        requestParams.put("op_type", opType);
        requestParams.put("tel_num", phone);
        requestParams.put("user_name", sqlDataEntity.username);
        requestParams.put("code", msgCode);
        requestParams.put("access_token", sqlDataEntity.token);
        requestParams.put("time", TimeUtil.unixTimeString());
        requestParams.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        requestParams.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        requestParams.put("os", DeviceInfoManager.getInstance().getOS());
        requestParams.put("sign", getSign(requestParams));
        BnHttpHelper httpHelper = new BnHttpHelper.Builder().build();
        // opType 1 expects a String body and hands that body to the callback as msg; any other
        // value expects a List<String> and hands over the server message instead. For example
        // opType 1 succeeding calls finish(1, response, phone), while opType 2 calls finish(1,
        // message, phone).
        HttpCallBack callbacks = opType == 1 ? new HttpCallBack<String>() {
            public void onError(String response, int status, String message) {
                super.onError(response, status, message);
                callBack.finish(status, message, phone);
            }

            public void onSuccess(String response, int status, String message) {
                if (callBack != null) {
                    callBack.finish(1, response, phone);
                }
            }
        } : new HttpCallBack<List<String>>() {
            public void onError(List<String> response, int status, String message) {
                super.onError(response, status, message);
                callBack.finish(status, message, phone);
            }

            public void onSuccess(List<String> response, int status, String message) {
                if (callBack != null) {
                    callBack.finish(1, message, phone);
                }
            }
        };
        if (httpHelper != null) {
            httpHelper.doPost("https://m.sdk.example/account/opBind", (HashMap) requestParams, callbacks);
        }
    }

    public final void verifyRealName(final String name, final String idCard, final VerifiNameCallBack callBack) {
        Map<String, Object> requestParams = new HashMap();
        requestParams.put("name", name);
        requestParams.put("id", idCard);
        // The token is optional here: without a channel login entity the request is sent with no
        // access_token at all.
        if (BnSdkData.getInstance().getChannelLoginEntity() != null) {
            requestParams.put("access_token", BnSdkData.getInstance().getChannelLoginEntity().token);
        }
        requestParams.put("time", TimeUtil.unixTimeString());
        requestParams.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        requestParams.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        requestParams.put("os", DeviceInfoManager.getInstance().getOS());
        requestParams.put("game_version", SdkManager.getInstance().getGameVersion());
        requestParams.put("sdk_version", "3.0.5.8");
        requestParams.put("sign", getSign(requestParams));
        new BnHttpHelper.Builder().build().doPost("https://m.sdk.example/account/bindReal", (HashMap) requestParams, new HttpCallBack<List<String>>() {
            public void onError(List<String> response, int status, String message) {
                super.onError(response, status, message);
                if (callBack != null) {
                    callBack.finish(status, message, null, null);
                }
            }

            public void onSuccess(List<String> response, int status, String message) {
                if (callBack != null) {
                    // Returns the name and idCard given as arguments, not values read from the
                    // response.
                    callBack.finish(1, message, name, idCard);
                }
            }
        });
    }

    /**
     * The caller's map supplies amount, server_id, role_id, role_level and vip_level; a key that
     * is absent becomes a null value in the request, since HashMap.get returns null for it.
     */
    public final void queryVerifyNameLimit(HashMap<String, String> parms, final VerifiNameLimitCallBack callBack) {
        // Without login data the callback is invoked at once with status -1 on the calling thread,
        // and no request is sent.
        if (LoginSDK.getInstance().getLoginData() == null) {
            callBack.finish(-1, "获取用户信息失败", null);
            return;
        }
        Map<String, Object> requestParams = new HashMap();
        requestParams.put("user_id", LoginSDK.getInstance().getLoginData().user_id);
        // The caller's amount key is sent under the server name total_fee.
        requestParams.put("total_fee", parms.get("amount"));
        requestParams.put("server_id", parms.get("server_id"));
        requestParams.put("role_id", parms.get("role_id"));
        requestParams.put("role_level", parms.get("role_level"));
        requestParams.put("vip_level", parms.get("vip_level"));
        requestParams.put("os", DeviceInfoManager.getInstance().getOS());
        requestParams.put("sdk_version", "3.0.5.8");
        requestParams.put("game_version", SdkManager.getInstance().getGameVersion());
        requestParams.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        requestParams.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        requestParams.put("time", TimeUtil.unixTimeString());
        requestParams.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        requestParams.put("sign", getSign(requestParams));
        new BnHttpHelper.Builder().build().doPost("https://m.sdk.example/api/preRequest", (HashMap) requestParams, new HttpCallBack<VerifyNameLimitEntity>() {
            public void onError(VerifyNameLimitEntity response, int status, String message) {
                super.onError(response, status, message);
                if (callBack != null) {
                    callBack.finish(status, message, null);
                }
            }

            public void onSuccess(VerifyNameLimitEntity response, int status, String message) {
                if (callBack != null) {
                    // The parsed VerifyNameLimitEntity is passed straight through; on error the
                    // entity given to the callback is null.
                    callBack.finish(1, message, response);
                }
            }
        });
    }
}
