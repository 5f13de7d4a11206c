/*
 * Builds a signed form from the app id, the channel, the channel login data stored in BnSdkData
 * and the current time, and posts it with BnHttpHelper. Both success and error are reported
 * through the same UploadInfoCallBack.finish, so the caller gets one call per request. The channel
 * login entity must already be stored, because its fields are read without a null check.
 */
package com.jaltano.channel.model;

import com.jaltano.channel.entity.ChannelUploadInfoEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.ChannelLoginEntity;
import com.jaltano.sdk.model.SignedModel;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the channel's login data (sid, channel uid, uid) to the BN server.
 */
public final class ChannelModel extends SignedModel {

    public final void uploadInfo(final UploadInfoCallBack callBack) {
        ChannelLoginEntity entity = BnSdkData.getInstance().getChannelLoginEntity();
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        map.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        map.put("sid", entity.sid);
        map.put("channel_uid", entity.getCUid());
        map.put("uid", entity.getUid());
        map.put("time", TimeUtil.unixTimeString());
        // The sign is computed over the six entries already in the map, before the sign itself is
        // added.
        map.put("sign", getSign(map));
        new BnHttpHelper.Builder().build().doPost("https://sdk-host.example/account/channelLogin", (HashMap) map, new HttpCallBack<ChannelUploadInfoEntity>() {
            @Override
            public void onSuccess(ChannelUploadInfoEntity result, int code, String msg) {
                callBack.finish(result, code, msg);
            }

            @Override
            public void onError(ChannelUploadInfoEntity result, int code, String msg) {
                // The base onError runs first. Then the caller gets the same finish call as on
                // success, carrying the error code and message.
                super.onError(result, code, msg);
                callBack.finish(result, code, msg);
            }
        });
    }

    public interface UploadInfoCallBack {
        void finish(ChannelUploadInfoEntity entity, int code, String msg);
    }
}
