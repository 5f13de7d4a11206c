/*
 * A single instance sits between the platform calls and IBnSdk. Each method forwards its call, and
 * each result comes back wrapped by msgJson as JSON for the caller's ICallback. Login adds uid,
 * sid and extra to that JSON, logout renames one code, and buy turns the parameter values into
 * strings first. Runtime permissions are the only place with state: permissionCallBack holds the
 * caller between onRequestRunPermission and onRequestPermissionsResult.
 */
package com.jaltano.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jaltano.sdk.callback.ExitGameCallBack;
import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.LoginRspCallback;
import com.jaltano.sdk.callback.PayCallBack;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.platform.BN_Constants;
import com.jaltano.sdk.platform.BN_ParamKey;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * Hands BN_Platform's calls to IBnSdk and turns IBnSdk's results into ICallback.onFinished(code,
 * json) with the codes of BN_Constants and the message under "msg".
 */
public class BnChannelSDK {
    private static final BnChannelSDK instance = new BnChannelSDK();
    /**
     * This code marks the permission request made here, so onRequestPermissionsResult ignores
     * results of other requests in the same activity.
     */
    private static final int PERMISSION_REQUEST_CODE = 1066;

    /**
     * This is the caller waiting for a permission answer. It is set only when the system is asked
     * and cleared before the answer is sent.
     */
    private ICallback permissionCallBack;

    private BnChannelSDK() {
    }

    public static BnChannelSDK getInstance() {
        return instance;
    }

    public void init(Activity act, int orientation, boolean debug, String gameVersion, final ICallback callBack) {
        // These values are stored before IBnSdk.init runs, so they are already in BnSdkData during
        // init.
        BnSdkData.getInstance().isDebug = debug;
        BnSdkData.getInstance().gameVersion = gameVersion;
        IBnSdk.getInstance().init(act, orientation, new InitCallBack() {
            @Override
            public void result(int code, String msg) {
                callBack.onFinished(code, msgJson(msg));
            }
        });
    }

    /**
     * Later logouts (kick, failed verification, float) arrive on the same callback as code 6.
     */
    public void login(Activity act, final ICallback callBack) {
        IBnSdk.getInstance().login(act, new LoginCallBack() {
            @Override
            public void finish(String uid, String extra, int code, String msg) {
                // The entity is read on each callback and may not exist yet. A null entity leaves
                // bnUid null, which takes the extra fallback below.
                String bnUid = BnSdkData.getInstance().getChannelLoginEntity() == null ? null
                        : BnSdkData.getInstance().getChannelLoginEntity().getUid();
                JSONObject json = msgJson(msg);
                try {
                    // The BN uid wins when it is set; otherwise extra is used. For example, an
                    // empty bnUid and extra "42" give UID "42".
                    json.put(BN_ParamKey.User.UID, StringUtils.isEmpty(bnUid) ? extra : bnUid);
                    // The sid slot receives the first callback argument, the one named uid in
                    // LoginCallBack.
                    json.put(BN_ParamKey.User.SID, uid);
                    json.put(BN_ParamKey.User.EXTRA, extra);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBack.onFinished(code, json);
            }
        });
    }

    public void onLoginRsp(String params, final ICallback callBack) {
        IBnSdk.getInstance().loginRsp(params, new LoginRspCallback() {
            @Override
            public void finish(int code, String msg) {
                callBack.onFinished(code, msgJson(msg));
            }
        });
    }

    public void logout(Activity act, final ICallback callBack) {
        IBnSdk.getInstance().logout(new LoginCallBack() {
            @Override
            public void finish(String uid, String extra, int code, String msg) {
                // Only LOGOUT is renamed, to LOGOUT_SUCCESS. Every other code passes through
                // unchanged.
                callBack.onFinished(code == BN_Constants.User.LOGOUT ? BN_Constants.User.LOGOUT_SUCCESS : code, msgJson(msg));
            }
        });
    }

    public void buy(Activity act, HashMap<String, Object> params, final ICallback callBack) {
        HashMap<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Values become strings through String.valueOf, so the Integer 600 becomes "600". Null
            // values stay null.
            map.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        IBnSdk.getInstance().onPay(act, map, new PayCallBack() {
            @Override
            public void finish(int code, String msg) {
                callBack.onFinished(code, msgJson(msg));
            }
        });
    }

    public void showGameSpirit(Activity act) {
        // The activity is not used; only showFloat is called.
        IBnSdk.getInstance().showFloat();
    }

    /**
     * Only a confirmed exit calls back; cancelling the exit dialog gives no result.
     */
    public void exit(Activity act, final ICallback callBack) {
        IBnSdk.getInstance().exitGame(act, new ExitGameCallBack() {
            @Override
            public void finish() {
                callBack.onFinished(BN_Constants.User.QUIT_GAME, msgJson("退出游戏"));
            }
        });
    }

    public String getGameID() {
        return IBnSdk.getInstance().getGameID();
    }

    public String getChannelID() {
        return IBnSdk.getInstance().getChannelID();
    }

    public String getAppID() {
        return IBnSdk.getInstance().getAppID();
    }

    public int getOrientation() {
        return IBnSdk.getInstance().getOrientation();
    }

    /**
     * The lifecycle calls from here on pass the activity and their arguments on to the IBnSdk
     * method of the same name, unchanged.
     */
    public void onCreate(Activity act) {
        IBnSdk.getInstance().onCreate(act);
    }

    public void onStart(Activity act) {
        IBnSdk.getInstance().onStart(act);
    }

    public void onRestart(Activity act) {
        IBnSdk.getInstance().onRestart(act);
    }

    public void onPause(Activity act) {
        IBnSdk.getInstance().onPause(act);
    }

    public void onResume(Activity act) {
        IBnSdk.getInstance().onResume(act);
    }

    public void onStop(Activity act) {
        IBnSdk.getInstance().onStop(act);
    }

    public void onDestroy(Activity act) {
        IBnSdk.getInstance().onDestroy(act);
    }

    public void onNewIntent(Activity act, Intent intent) {
        IBnSdk.getInstance().onNewIntent(act, intent);
    }

    public void onWindowFocusChanged(Activity act, boolean hasFocus) {
        IBnSdk.getInstance().onWindowFocusChanged(act, hasFocus);
    }

    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        IBnSdk.getInstance().onActivityResult(act, requestCode, resultCode, data);
    }

    /**
     * The three role calls drop the activity and hand the map on: create goes to createRoleInfo,
     * login to initRoleInfo and update to uploadRoleInfo.
     */
    public void onUploadCreateRole(Activity act, HashMap<String, Object> params) {
        IBnSdk.getInstance().createRoleInfo(params);
    }

    public void onLoginRoleInfo(Activity act, HashMap<String, Object> params) {
        IBnSdk.getInstance().initRoleInfo(params);
    }

    public void onUpdateRoleInfo(Activity act, HashMap<String, Object> params) {
        IBnSdk.getInstance().uploadRoleInfo(params);
    }

    public void onReportTaskEvent(Activity act, String step, HashMap<String, Object> params) {
        // On this channel the event is only logged, and the caller gets no result.
        BnLog.easyLog("BnChannelSDK", "task event is not reported on this channel: " + step);
    }

    public void onBuyItem(Activity act, HashMap<String, Object> purse, HashMap<String, Object> item) {
        BnLog.easyLog("BnChannelSDK", "buy item event is not reported on this channel");
    }

    /**
     * Answers 66 when every permission is held, else asks the system and answers in
     * onRequestPermissionsResult (66 all granted, 67 otherwise).
     */
    public void onRequestRunPermission(Activity act, List<String> permissions, ICallback callBack) {
        boolean granted = true;
        // Below Android 6.0, granted stays true, since permissions are granted at install then. An
        // empty list also counts as all granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                // &= checks every permission, and one denial is enough to make the result false.
                granted &= act.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            }
        }
        if (granted) {
            callBack.onFinished(BN_Constants.Init.PERMISSION_SUCCESS, msgJson(""));
            return;
        }
        // A second request made before the answer replaces the stored callback, and only that last
        // one gets answered.
        permissionCallBack = callBack;
        // The answer is given only in onRequestPermissionsResult, so the activity has to pass its
        // result on to that method.
        act.requestPermissions(permissions.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE || permissionCallBack == null) {
            return;
        }
        // An empty result array, which Android returns when the request is interrupted, counts as
        // not granted.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        // The field is cleared before the call, so each request gets one answer and the callback
        // itself may start a new request.
        ICallback callBack = permissionCallBack;
        permissionCallBack = null;
        callBack.onFinished(granted ? BN_Constants.Init.PERMISSION_SUCCESS : BN_Constants.Init.PERMISSION_FAIL, msgJson(""));
    }

    private static JSONObject msgJson(String msg) {
        // Every result carries its text under BN_ParamKey.MSG. A JSONException is only printed,
        // and the object is returned without that entry.
        JSONObject json = new JSONObject();
        try {
            json.put(BN_ParamKey.MSG, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
