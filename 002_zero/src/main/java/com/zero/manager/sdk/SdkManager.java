/*
 * Bridges the game's script layer to a third-party game SDK on Android. Public methods taking a
 * JSONArray of string arguments are the entry points: each returns a String at once, most post
 * their work to the activity's UI thread, and outcomes come back later as named Lua events through
 * UnityUtils.SendLuaEvent. Start-up runs start, then initSDK, which installs the user listener and
 * begins the version check. The callbacks of checkAppVersionListener then set the flags that gate
 * login, switchUser and exit. A login requested before the check finishes is remembered and
 * replayed once the check reports no update, fails, or the optional update is declined.
 */
package com.zero.manager.sdk;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.share.FNShare;
import com.sy7.ActivityUtils;
import com.sy7.UnityUtils;
import com.unity3d.player.UnityPlayer;
import com.zero.main.BaseManager;
import com.zero.tools.ZLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry points share one shape, name(JSONArray) returning String, and the returned string is
 * mostly empty because results arrive asynchronously as events. The exceptions answer
 * synchronously: isSDKEnabled, getFnInfo, getIsDowningApk and isAqyStart return their value
 * directly, and isBindPhone returns a fixed marker.
 */
public class SdkManager extends BaseManager {

    /**
     * Set on the UI thread by initSDK; exit reads it to decide whether share release and the SDK's
     * own exit flow must run before the process ends.
     */
    private boolean isInited = false;
    /**
     * Becomes true only through _checkAppVersionOk; until then login is deferred and switchUser
     * does nothing.
     */
    private boolean isCheckedVersion = false;
    /**
     * Mirrors whether an update package is downloading; written by the update listener and
     * reported to script as "1" or "0" both by callback_CheckUpdateDownload and by
     * getIsDowningApk.
     */
    private boolean isDowningApk = false;
    /**
     * Records a login request that arrived before the version check passed, so _checkAppVersionOk
     * can replay it.
     */
    private boolean isNeedCallLoginAfterCheckVersion = false;


    @Override
    public void start(Bundle savedInstanceState) {
        // runOnUiThread runs a Runnable immediately when already on the UI thread, so the Runnable
        // that initSDK posts executes inside this same run rather than being queued.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSDKEnabled() == false)
                    return;

                // Any exception from initialization is shown as a toast instead of being
                // propagated, so start itself does not throw.
                try {
                    initSDK(null);
                } catch (Exception e) {
                    ActivityUtils.toast(e.getMessage());
                }
            }
        });
    }

    /**
     * Installs the user listener before the version check starts, so that when a passing check
     * replays a deferred login, the login callbacks already have a receiver. The datas argument is
     * not read.
     */
    public String initSDK(JSONArray datas) throws JSONException {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isInited = true;
                setUserListener();
                FNShare.getInstance().init(UnityPlayer.currentActivity);
                checkAppVersion();
            }
        });
        return "";
    }

    public String isSDKEnabled(JSONArray datas) throws JSONException {
        return isSDKEnabled() ? "true" : "false";
    }

    public String login(JSONArray datas) throws JSONException {
        login();
        return "";
    }

    public String switchUser(JSONArray datas) throws JSONException {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ignored until the version check has passed, so a switch request made earlier is
                // dropped, not queued as login is.
                if (isCheckedVersion == false)
                    return;

                String raw = FNInfo.getRawFNPTag();
                // The raw channel tag chooses the path: "4399jm" calls a special SDK function and
                // forwards its bind info as a bind-status event, and every other tag goes through
                // switch or logout.
                if ("4399jm".equals(raw)) {
                    SsjjFNSpecial.getInstance().invoke(
                            UnityPlayer.currentActivity,
                            "4399SenselessAccountSetFunc",
                            null,
                            new SsjjFNListener() {
                                public void onCallback(int ret, String errMsg, SsjjFNParams out) {
                                    UnityUtils.SendLuaEvent("LoginEvent.SDK_BIND_STATUS", (String) out.getObj("4399_param_get_bindinfo"));
                                }
                            });
                } else {
                    boolean hasSwitchFunc = SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_switchUser);
                    // For the "manling" tag the switch function is bypassed even when supported,
                    // so control falls through to logout.
                    boolean useLogout = "manling".equals(raw);
                    if (hasSwitchFunc && useLogout == false) {
                        SsjjFNSDK.getInstance().switchUser(UnityPlayer.currentActivity);
                    } else {
                        boolean hasLogoutFunc = SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_logout);
                        if (hasLogoutFunc) {
                            SsjjFNSDK.getInstance().logout(UnityPlayer.currentActivity);
                        } else {
                            // With neither function available, the logout event is emitted locally
                            // so script still sees the user signed out.
                            _onLogout();
                        }
                    }
                }
            }
        });
        return "";
    }

    public String setOauth(JSONArray datas) throws JSONException {
        String oauth = "";
        // An empty argument array yields an empty oauth string rather than a JSONException from
        // getString(0).
        if (datas.length() != 0) {
            oauth = datas.getString(0);
        }
        // Copied into a final local so the Runnable can capture it.
        final String content = oauth;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().setOauthData(UnityPlayer.currentActivity, content);
            }
        });
        return "";
    }

    /**
     * Queries bind status through a special SDK function; the answer arrives later as a
     * LoginEvent.SDK_BIND_STATUS event, and the returned string is only a fixed marker.
     */
    public String isBindPhone(JSONArray datas) throws JSONException {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSpecial.getInstance().invoke(
                        UnityPlayer.currentActivity,
                        "4399SenselessGetBindInfo",
                        null,
                        new SsjjFNListener() {
                            public void onCallback(int ret, String errMsg, SsjjFNParams out) {
                                // Result codes map as follows: 5 forwards the bind info string
                                // from the output params, 4 sends "false" and 0 sends "unknown".
                                // Any other code sends no event, so script cannot rely on one
                                // arriving.
                                if (ret == 5) {
                                    UnityUtils.SendLuaEvent("LoginEvent.SDK_BIND_STATUS", (String) out.getObj("4399_param_get_bindinfo"));
                                } else if (ret == 4) {
                                    UnityUtils.SendLuaEvent("LoginEvent.SDK_BIND_STATUS", "false");
                                } else if (ret == 0) {
                                    UnityUtils.SendLuaEvent("LoginEvent.SDK_BIND_STATUS", "unknown");
                                }
                            }
                        });
            }
        });
        return "returnByIsBindPhone";
    }

    /**
     * Expects thirteen string arguments in this order: uid, product name, description, price,
     * count, rate, product id, coin name, callback info, server id, role name, role id, level.
     * Fewer raises JSONException here, before anything is posted.
     */
    public String pay(JSONArray datas) throws JSONException {
        final String uid = datas.getString(0);
        final String productName = datas.getString(1);
        final String productDesc = datas.getString(2);
        final String price = datas.getString(3);
        final String productCount = datas.getString(4);
        final String rate = datas.getString(5);
        final String productId = datas.getString(6);
        final String coinName = datas.getString(7);
        final String callbackInfo = datas.getString(8);
        final String serverId = datas.getString(9);
        final String roleName = datas.getString(10);
        final String roleId = datas.getString(11);
        final String level = datas.getString(12);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNProduct product = new SsjjFNProduct();
                product.uid = uid;
                product.productName = productName;
                product.productDesc = productDesc;
                product.price = price;
                product.productCount = productCount;
                // rate is the only field converted to a number and must hold decimal integer text
                // such as "10"; the parse runs on the UI thread after pay has already returned.
                product.rate = Integer.parseInt(rate);
                product.productId = productId;
                product.coinName = coinName;
                product.callbackInfo = callbackInfo;
                product.serverId = serverId;
                product.roleName = roleName;
                product.roleId = roleId;
                product.level = level;

                // Each payment outcome maps to its own event; only failure carries a payload, the
                // SDK's message.
                SsjjFNSDK.getInstance().pay(UnityPlayer.currentActivity, product, new SsjjFNPayListener() {
                    @Override
                    public void onSucceed() {
                        UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_PAY_SUCCESSED");
                    }

                    @Override
                    public void onFailed(String message) {
                        UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_PAY_FAILED", message);
                    }

                    @Override
                    public void onCancel() {
                        UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_PAY_CANCEL");
                    }
                });
            }
        });

        return "";
    }

    public String showAssistant(JSONArray datas) throws JSONException {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Float bar calls are skipped silently when the SDK build does not support them,
                // and script gets no result either way.
                if (SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_showFloatBar)) {
                    SsjjFNSDK.getInstance().showFloatBar(UnityPlayer.currentActivity);
                }
            }
        });
        return "";
    }

    public String closeAssistant(JSONArray datas) throws JSONException {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_hideFloatBar)) {
                    SsjjFNSDK.getInstance().hideFloatBar(UnityPlayer.currentActivity);
                }
            }
        });
        return "";

    }

    /**
     * Runs synchronously on the caller's thread and returns device and channel info as one JSON
     * object string; if building it throws, the initial empty result is returned.
     */
    public String getFnInfo(JSONArray datas) throws JSONException {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("DeviceId", FNInfo.getDeviceId(UnityPlayer.currentActivity));
            jsonObject.put("DeviceName", FNInfo.getDeviceName());
            jsonObject.put("DeviceType", FNInfo.getDeviceType());
            jsonObject.put("FNChannel", FNInfo.getFNChannel());
            jsonObject.put("FNGid", FNInfo.getFNGid());
            jsonObject.put("FNPid", FNInfo.getFNPid());
            jsonObject.put("FNPTag", FNInfo.getFNPTag());
            jsonObject.put("NetworkName", FNInfo.getNetworkName(UnityPlayer.currentActivity));
            jsonObject.put("RawFNPid", FNInfo.getRawFNPid());
            jsonObject.put("RawFNPTag", FNInfo.getRawFNPTag());
            jsonObject.put("SYChannel", FNInfo.getSYChannel());
            // getValue is called directly below, so on a library without it the call would fail
            // with NoSuchMethodError, an Error that catch (Exception) would miss. The reflective
            // probe throws the catchable NoSuchMethodException first, which skips all five extra
            // fields together.
            try {
                // 旧版SDK没有getValue时抛出异常，跳过以下字段
                FNInfo.class.getDeclaredMethod("getValue", String.class);
                String projectId = FNInfo.getValue("projectId");
                // A null from getValue is replaced by an empty string because JSONObject.put with
                // a null value removes the key instead of storing it.
                jsonObject.put("projectId", projectId == null ? "" : projectId);
                String cid = FNInfo.getValue("cid");
                jsonObject.put("cid", cid == null ? "" : cid);
                String oid = FNInfo.getValue("oid");
                jsonObject.put("oid", oid == null ? "" : oid);
                String aid = FNInfo.getValue("aid");
                jsonObject.put("aid", aid == null ? "" : aid);
                String sdkVer = FNInfo.getValue("sdkVer");
                jsonObject.put("sdkVer", sdkVer == null ? "" : sdkVer);
            } catch (Exception e) {

            }
            result = jsonObject.toString();
        } catch (Exception e) {

        }
        return result;
    }

    public String exit(JSONArray datas) throws JSONException {
        exit();
        return "";
    }

    /**
     * Back-key handler: confirmation comes from the platform exit dialog when supported, otherwise
     * from a local two-button dialog. Either confirmation leads to exit, and cancelling does
     * nothing.
     */
    public String onKeycodeBack(JSONArray datas) throws JSONException {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_showPlatformExitDialog)) {
                    SsjjFNSDK.getInstance().showPlatformExitDialog(new SsjjFNExitDialogListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onExit() {
                            exit();
                        }
                    });
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
                    builder.setMessage("确定退出游戏吗？");
                    builder.setPositiveButton("退出",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    exit();
                                }
                            });
                    builder.setNegativeButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }
            }
        });
        return "";
    }

    public String giftCodeUpload(JSONArray datas) throws JSONException {
        // Expects seven string arguments: uid, role id, role name, role level, server id, server
        // name and gift code.
        final String uid = datas.getString(0);
        final String roleId = datas.getString(1);
        final String roleName = datas.getString(2);
        final String roleLevel = datas.getString(3);
        final String serverId = datas.getString(4);
        final String serverName = datas.getString(5);
        final String giftCode = datas.getString(6);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The capability is checked by string name. When it is absent, or the call returns
                // a nonzero code, only a warning is logged and script is not notified.
                if (SsjjFNSDK.getInstance().isSurportFunc("logGiftCodeActive")) {
                    SsjjFNParams params = new SsjjFNParams();
                    params.put("uid", uid);
                    params.put("roleId", roleId);
                    params.put("roleName", roleName);
                    params.put("roleLevel", roleLevel);
                    params.put("serverId", serverId);
                    params.put("serverName", serverName);
                    params.put("giftCode", giftCode);

                    SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "logGiftCodeActive", params, new SsjjFNListener() {
                        @Override
                        public void onCallback(int code, String msg, SsjjFNParams out) {
                            if (code != 0) {
                                ZLogger.Warning("code {0} msg {1}", code + "", msg);
                            }
                        }
                    });
                } else {
                    ZLogger.Warning("not isSurpport");
                }
            }
        });

        return "";
    }

    /**
     * Hard-wired to true, so the guard in start always passes, and the JSONArray overload reports
     * "true" to script.
     */
    public boolean isSDKEnabled() {
        return true;
    }

    public String getIsDowningApk(JSONArray datas) throws JSONException {
        return isDowningApk ? "1" : "0";
    }

    /**
     * Called both by script and by _checkAppVersionOk. Before the check passes it only sets the
     * pending flag; after that it calls the SDK login on the UI thread.
     */
    public void login() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isCheckedVersion) {
                    SsjjFNSDK.getInstance().login(UnityPlayer.currentActivity);
                } else {
                    isNeedCallLoginAfterCheckVersion = true;
                }
            }
        });
    }

    /**
     * When initSDK has run, share resources are released and the process ends only in the SDK exit
     * callback; otherwise it ends directly. Also reached from both back-key dialogs and from a
     * declined forced update.
     */
    public void exit() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isInited) {
                    FNShare.getInstance().release(UnityPlayer.currentActivity);
                    SsjjFNSDK.getInstance().exit(new SsjjFNExitListener() {

                        @Override
                        public void onCompleted() {
                            ActivityUtils.simpleExit();
                        }
                    });
                } else {
                    ActivityUtils.simpleExit();
                }
            }
        });
    }

    /**
     * Starts the check with the shared listener. The retry dialogs call this again, so the check
     * may run several times before a callback that passes or exits.
     */
    private void checkAppVersion() {
        SsjjFNSDK.getInstance().checkAndUpdateVersion(UnityPlayer.currentActivity, checkAppVersionListener);
    }

    /**
     * Updates the flag, then pushes it to script by direct call; a failure of that call is
     * swallowed and the flag keeps its new value.
     */
    private void _changeIsDowningApk(boolean downloading) {
        isDowningApk = downloading;
        try {
            UnityUtils.call("callback_CheckUpdateDownload", isDowningApk ? "1" : "0");
        } catch (Exception e) {
        }
    }

    /**
     * Marks the check passed, then replays any earlier login request; login now sees
     * isCheckedVersion and calls the SDK directly.
     */
    private void _checkAppVersionOk() {
        isCheckedVersion = true;
        // The pending flag is never cleared, so any later _checkAppVersionOk call would log in
        // again; the retry dialogs lead back here only through a fresh check.
        if (isNeedCallLoginAfterCheckVersion)
            login();
    }

    /**
     * Every login-related callback is turned into JSON with the keys name, uid, ext and errorMsg,
     * so script parses one shape. If building the JSON throws, the placeholder literal is sent in
     * its place.
     */
    private void setUserListener() {
        SsjjFNSDK.getInstance().setUserListener(new SsjjFNUserListener() {
            @Override
            public void onLoginSucceed(SsjjFNUser user) {
                String json = "loginFailed + jsonException";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", user.name);
                    jsonObject.put("uid", user.uid);
                    jsonObject.put("ext", user.ext);
                    jsonObject.put("errorMsg", "");
                    json = jsonObject.toString();
                } catch (Exception e) {

                }

                UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_LOGIN", json);
            }

            @Override
            public void onLoginFailed(String message) {
                // A null message becomes the text "null" so it can be concatenated into ext.
                if (message == null) {
                    message = "null";
                }

                String extObj = "null";
                // Reading the device id can throw, for example without phone-state permission; any
                // failure, or a null id, leaves the placeholder "null".
                try {
                    final TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
                    String deviceID = tm.getDeviceId();
                    if (deviceID != null) {
                        extObj = deviceID;
                    }
                } catch (Exception e) {
                }

                // Joins device id and message with a space; for example, an unavailable device id
                // and the message "timeout" give "null timeout".
                String ext = extObj + " " + message;

                String json = "loginFailed + jsonException";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", "");
                    jsonObject.put("uid", "");
                    jsonObject.put("ext", ext);
                    jsonObject.put("errorMsg", "登陆失败");
                    json = jsonObject.toString();
                } catch (Exception e) {

                }

                UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_LOGIN", json);
            }

            //登陆取消
            @Override
            public void onLoginCancel() {
                String json = "loginFailed + jsonException";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", "");
                    jsonObject.put("uid", "");
                    jsonObject.put("ext", "");
                    jsonObject.put("errorMsg", "登陆已取消");
                    json = jsonObject.toString();
                } catch (Exception e) {

                }
                UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_LOGIN", json);
            }

            // A switch produces the same JSON shape as a successful login but is sent under the
            // switch-user event.
            @Override
            public void onSwitchUser(SsjjFNUser user) {
                String json = "loginFailed + jsonException";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", user.name);
                    jsonObject.put("uid", user.uid);
                    jsonObject.put("ext", user.ext);
                    jsonObject.put("errorMsg", "");
                    json = jsonObject.toString();
                } catch (Exception e) {

                }

                UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_SWITCH_USER", json);
            }

            @Override
            public void onLogout() {
                _onLogout();
            }

            @Override
            public void onLogoutException(String message) {
                // A logout failure is only shown as a toast; no event reaches script.
                ActivityUtils.toast("logout异常");
            }
        });
    }

    /**
     * Emits the logout event with every field empty; used by the SDK logout callback and by
     * switchUser when neither a switch nor a logout function exists.
     */
    private void _onLogout() {
        String json = "loginFailed + jsonException";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "");
            jsonObject.put("uid", "");
            jsonObject.put("ext", "");
            jsonObject.put("errorMsg", "");
            json = jsonObject.toString();
        } catch (Exception e) {

        }
        UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_LOGOUT", json);
    }

    ///////google服务相关
    //连接Google Game Service
    public String ggsLogin(JSONArray datas) throws JSONException {
        // Unlike most entry points, the Google service calls below invoke the SDK directly on the
        // calling thread without posting to the UI thread. Here a result of 1 sends the login
        // event, and any other result shows a warning dialog whose button only closes it.
        SsjjFNSpecial.getInstance().invoke(
                UnityPlayer.currentActivity,
                "hw_api_googleService_connect",
                null,
                new SsjjFNListener() {
                    public void onCallback(int ret, String errMsg, SsjjFNParams out) {
                        if (ret == 1) {
                            UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_GGS_LOGIN");
                        } else {
                            ActivityUtils.showConfirm("警告", "连接Google Game Service失败", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                        }
                    }
                });
        return "";
    }

    //显示排行榜
    public String ggsRank(JSONArray datas) throws JSONException {
        // No listener is passed, so script gets no result.
        SsjjFNSpecial.getInstance().invoke(
                UnityPlayer.currentActivity,
                "hw_api_googleService_showLeaderboards",
                null,
                null);
        return "";
    }

    //显示成就榜
    public String ggsAchievement(JSONArray datas) throws JSONException {
        SsjjFNSpecial.getInstance().invoke(
                UnityPlayer.currentActivity,
                "hw_api_googleService_showAchievements",
                null,
                null);
        return "";
    }

    //断开Google Game Service
    public String ggsQuit(JSONArray datas) throws JSONException {
        // Same pattern as connecting: 1 sends the quit event, and anything else shows a warning
        // dialog.
        SsjjFNSpecial.getInstance().invoke(
                UnityPlayer.currentActivity,
                "hw_api_googleService_disconnect",
                null,
                new SsjjFNListener() {
                    public void onCallback(int ret, String errMsg, SsjjFNParams out) {
                        if (ret == 1) {
                            UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_GSS_QUIT");
                        } else {
                            ActivityUtils.showConfirm("警告", "断开Google Game Service失败", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                        }
                    }
                });
        return "";
    }

    //成就解锁
    public String ggsUnLockAchievement(JSONArray datas) throws JSONException {
        SsjjFNParams in = new SsjjFNParams();
        // The achievement id is the single argument; no listener is given, so nothing is reported
        // back.
        in.put("hw_param_google_achievementId", datas.getString(0));
        SsjjFNSpecial.getInstance().invoke(
                UnityPlayer.currentActivity,
                "hw_api_googleService_unLockAchievement",
                in,
                null);
        return "";
    }

    //提交排行榜数据
    public String ggsSubmitRank(JSONArray datas) throws JSONException {
        SsjjFNParams in = new SsjjFNParams();
        // Leaderboard id, then score, both passed as strings; no listener is given.
        in.put("hw_param_google_leaderboardId", datas.getString(0));
        in.put("hw_param_google_score", datas.getString(1));
        SsjjFNSpecial.getInstance().invoke(
                UnityPlayer.currentActivity,
                "hw_api_googleService_submitLeaderboardScore",
                in,
                null);
        return "";
    }

    public String isAqyStart(JSONArray datas) throws JSONException {
        // Reads a static flag held by ActivityUtils, which this class never writes.
        return ActivityUtils.isAqyStart ? "true" : "false";
    }

    public String openGooglePlay(JSONArray datas) throws JSONException {
        boolean storeOpened = false;

        String packageName = UnityPlayer.currentActivity.getPackageName();
        try {
            Intent intent = UnityPlayer.currentActivity.getPackageManager().getLaunchIntentForPackage("com.android.vending");
            intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
            intent.setData(Uri.parse("market://details?id=" + packageName));
            UnityPlayer.currentActivity.startActivity(intent);
            storeOpened = true;
        } catch (Exception e) {
        }
        if (!storeOpened) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Falls back to any app handling ACTION_VIEW for the web URL; if none exists, the
                // failure is swallowed and nothing opens.
                intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                UnityPlayer.currentActivity.startActivity(intent);
            } catch (Exception e) {
            }
        }
        return "";
    }

    //store好评引导
    public String storePraiseGuide(JSONArray datas) throws JSONException {

        // The callback ignores the result, so script is not told whether the guide was shown.
        SsjjFNSpecial.getInstance().invoke(
                UnityPlayer.currentActivity,
                "hw_api_storePraiseGuide",
                null,
                new SsjjFNListener() {
                    public void onCallback(int ret, String errMsg, SsjjFNParams out) {
                    }
                });
        return "";
    }

    //bindTempAccount 绑定游客
    public String bindTempAccount(JSONArray datas) throws JSONException {

        SsjjFNSpecial.getInstance().invoke(
                UnityPlayer.currentActivity,
                "hw_api_bindTempAccount",
                null,
                new SsjjFNListener() {
                    public void onCallback(int ret, String errMsg, SsjjFNParams out) {
                        // A result of 1 sends the bind-success event and 0 the failure event;
                        // other codes send none. The values read from out are discarded.
                        if (ret == 1) {
                            out.get("hw_param_bind_username");
                            out.get("hw_param_bind_timestamp");
                            out.get("hw_param_bind_suid");
                            out.get("hw_param_bind_suidSignStr");
                            UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_BIND_SUCCESSED");
                        } else if (ret == 0) {
                            UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_BIND_FAILED");
                        }
                    }
                });
        return "";
    }

    //是否通过QQ登陆
    public String dybIsLoginByQQ(JSONArray datas) throws JSONException {
        SsjjFNSpecial.getInstance().invoke(
                UnityPlayer.currentActivity,
                "dyb_isLoginByQQ",
                null,
                new SsjjFNListener() {
                    public void onCallback(int code, String key, SsjjFNParams out) {
                        // Here code 0 means "true" and every other code "false", unlike the hw_api
                        // calls, where 1 marks success.
                        if (code == 0) {
                            UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_DYBISLOGINBYQQ", "true");
                        } else {
                            UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_DYBISLOGINBYQQ", "false");
                        }
                    }
                }
        );
        return "";
    }

    //QQ支付
    public String dybQzonePay(JSONArray datas) throws JSONException {
        SsjjFNParams in = new SsjjFNParams();
        // Server id and role id, in that order; no result is reported.
        in.put("serverId", datas.getString(0));
        in.put("roleId", datas.getString(1));
        SsjjFNSpecial.getInstance().invoke(
                UnityPlayer.currentActivity,
                "dyb_qzonePay",
                in,
                null);
        return "";
    }

    //分享
    public String fbShareAndLike(JSONArray datas) throws JSONException {
        // Takes role id, then server id, the reverse of dybQzonePay's order. A result of 1 sends
        // share success, 0 sends share failure, and other codes send nothing.
        SsjjFNParams in = new SsjjFNParams();
        in.put("hw_param_fb_roleId", datas.getString(0));
        in.put("hw_param_fb_serverId", datas.getString(1));
        SsjjFNSpecial.getInstance().invoke(
                UnityPlayer.currentActivity,
                "hw_api_facebookShareAndLike",
                in,
                new SsjjFNListener() {
                    public void onCallback(int ret, String errMsg, SsjjFNParams out) {
                        if (ret == 1) {
                            UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_SHARE_SUCCESSED");
                        } else if (ret == 0) {
                            UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_SHARE_FAILED");
                        }
                    }
                }
        );
        return "";
    }

    //显示自定义对话框
    public String customDialog(JSONArray datas) throws JSONException {
        // This and the next two calls take no input and return no result to script.
        SsjjFNSpecial.getInstance().invoke(
                UnityPlayer.currentActivity,
                "kr_api_customDialog",
                null,
                null);
        return "";
    }

    //显示活动全屏横幅
    public String showEventPage(JSONArray datas) throws JSONException {
        SsjjFNSpecial.getInstance().invoke(
                UnityPlayer.currentActivity,
                "kr_api_showActivityFullBanner",
                null,
                null);
        return "";
    }

    //显示cafe页面
    public String showCafePage(JSONArray datas) throws JSONException {
        SsjjFNSpecial.getInstance().invoke(
                UnityPlayer.currentActivity,
                "kr_api_cafe_showCafePage",
                null,
                null);
        return "";
    }


    /**
     * Shared update listener. No new version, a failed check and a declined optional update all
     * count as passed. SD card, network and other errors show a retry dialog that restarts the
     * check. The start of a download sets isDowningApk, and declining a forced update exits the
     * app.
     */
    private SsjjFNUpdateListener checkAppVersionListener = new SsjjFNUpdateListener() {

        @Override
        public void onNotNewVersion() {
            _checkAppVersionOk();
        }

        @Override
        public void onNotSDCard() {
            // The dialog offers only the retry button, so login stays deferred until a later check
            // reaches a passing callback.
            ActivityUtils.showConfirm("提示", "未发现SD卡(520)", "重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkAppVersion();
                }
            });
        }

        @Override
        public void onNetWorkError() {
            ActivityUtils.showConfirm("提示", "检查更新网络错误(521)", "重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkAppVersion();
                }
            });
        }

        @Override
        public void onException(String errMsg) {
            ActivityUtils.showConfirm("提示", "更新异常(522)", "重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkAppVersion();
                }
            });
        }

        @Override
        public void onCheckVersionFailure() {
            // A failed check is treated like having no update, so the check itself never keeps
            // login deferred after it completes.
            _checkAppVersionOk();
        }

        @Override
        public void onNormalUpdateLoading() {
            _changeIsDowningApk(true);
        }

        @Override
        public void onForceUpdateLoading() {
            _changeIsDowningApk(true);
        }

        @Override
        public void onCancelNormalUpdate() {
            // Declining the optional update clears the download flag before marking the check
            // passed.
            _changeIsDowningApk(false);
            _checkAppVersionOk();
        }

        @Override
        public void onCancelForceUpdate() {
            // A forced update cannot be declined with the game still running; the app ends through
            // exit().
            exit();
        }

    };
}
