/*
 * Reports a kicked player by sending a GET with a parameter map to the heartbeat kick endpoint
 * through BnHttpHelper. The map carries the app id, uid and kick type, and also role and server
 * when user info is loaded. The outcome reaches the caller only through KickCallBack.
 */
package com.jaltano.sdk.statistics.model;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.model.SignedModel;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.utils.SdkManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计使用的model
 */
public final class StatisticsModel extends SignedModel {

    /**
     * 推送踢人数据
     */
    public final void kickPlayer(String uid, int type, final KickCallBack callBack) {
        Map map = new HashMap();
        map.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        map.put("uid", uid);
        map.put("type", type);
        // Role and server are added only when user info exists. Its "rid" and "sid" entries are
        // sent under the keys "role_id" and "server".
        if (BnSdkData.getInstance() != null) {
            if (BnSdkData.getInstance().getUserInfo() != null) {
                map.put("role_id", BnSdkData.getInstance().getUserInfo().get("rid"));
                map.put("server", BnSdkData.getInstance().getUserInfo().get("sid"));
            }
        }

        BnHttpHelper helper = new BnHttpHelper.Builder().build();
        helper.doGet("https://heartbeat.example/kick", (HashMap) map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String data, int code, String msg) {
                if (callBack != null) {
                    // Success always reports 200, while the error path forwards the actual code,
                    // so the callback sees either 200 or the failure code.
                    callBack.finish(200);
                }
            }

            @Override
            public void onError(String data, int code, String msg) {
                super.onError(data, code, msg);
                if (callBack != null) {
                    callBack.finish(code);
                }
            }
        });

    }

    public interface KickCallBack {
        /**
         * 上报踢人数据结果
         *
         * @param code :返回码
         */
        void finish(int code);
    }

}
