/*
 * Sends the SDK's init and account-info requests and downloads the exit-game picture, each on an
 * asynchronous call that reports through a one-method callback interface. The two requests share
 * one pattern from SignedModel: fill a map with app, channel, version, device and time values, add
 * the sign computed over those entries last, then post the map. Both success and error paths end
 * in a finish call, so callers need no separate error signal.
 */
package com.jaltano.sdk.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.entity.SdkInfo;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnDefaultDataUtils;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class MainModel extends SignedModel {

    /**
     * SDK初始化
     *
     * @param callback 初始化接口返回后回调
     */
    public final void requestInitData(final InitCallBack callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        map.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        map.put("game_version", SdkManager.getInstance().getGameVersion());
        map.put("sdk_version", SdkInfo.SDK_VERSION);
        map.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        map.put("imei", DeviceInfoManager.getInstance().getIMEI());
        map.put("time", TimeUtil.unixTimeString());
        map.put("os", DeviceInfoManager.getInstance().getOS());
        // The sign must be put last: getSign hashes every entry present, so values added
        // afterwards would go unsigned, and the sign key itself stays out of its own hash.
        map.put("sign", getSign(map));
        BnHttpHelper bnHttpHelper;
        //H5使用单独的请求时长设置
        if ("H5".equals(SdkManager.getInstance().getSdkInfo().appType)) {
            bnHttpHelper = new BnHttpHelper.Builder()
                    .setRequestTime(BnHttpHelper.HTTP_RETRY_ALWAYS, true)
                    .build();
        } else {
            bnHttpHelper = new BnHttpHelper.Builder().build();
        }
        bnHttpHelper.doPost("https://sdk-host.example/api/init", (HashMap) map, new HttpCallBack<InitEntity>() {
            @Override
            public void onSuccess(InitEntity result, int code, String reason) {
                callback.finish(result, reason);
            }

            @Override
            public void onError(InitEntity result, int code, String reason) {
                // The parent handler runs first, then the caller gets whatever result and reason
                // came back, so it must handle a failed init itself.
                super.onError(result, code, reason);
                callback.finish(result, reason);
            }
        });
    }

    /**
     * 获取用户信息
     */
    public final void getUserInfo(String bnUid, String token, final UserInfoCallBack callback) {
        Map<String, Object> map = new HashMap<>();

        // The uid passed in is sent under the user_name key.
        map.put("user_name", bnUid);
        map.put("access_token", token);
        map.put("time", TimeUtil.unixTimeString());
        map.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        map.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        map.put("game_version", SdkManager.getInstance().getGameVersion());
        map.put("sdk_version", SdkInfo.SDK_VERSION);
        map.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        map.put("imei", DeviceInfoManager.getInstance().getIMEI());
        map.put("os", DeviceInfoManager.getInstance().getOS());
        // Signed exactly as in requestInitData, after every other field is in the map.
        map.put("sign", getSign(map));
        new BnHttpHelper.Builder().setTime(10L).build().doPost("https://sdk-host.example/account/info", (HashMap) map, new HttpCallBack<AccountInfoEntity>() {
            @Override
            public void onSuccess(AccountInfoEntity result, int code, String reason) {
                BnLog.easyLog("MainModel", "get user info result:" + code + "     " + reason);
                // Success and error both pass the result through
                // BnDefaultDataUtils.judgeAccountInfo, so the callback gets no code or reason and
                // cannot tell the two apart.
                callback.finish(BnDefaultDataUtils.judgeAccountInfo(result));
            }

            @Override
            public void onError(AccountInfoEntity result, int code, String reason) {
                super.onError(result, code, reason);
                BnLog.easyLog("MainModel", "get user info result:" + code + "     " + reason);
                callback.finish(BnDefaultDataUtils.judgeAccountInfo(result));
            }
        });
    }

    /**
     * 下载退出元图片
     */
    public final void downloadExitGamePic(final Context context, final String url, final ExitGamePicCallBack callBack) {
        // Builds an unsent GET call; enqueue runs it on an OkHttp worker thread, so finish is
        // called off the main thread.
        Call call = new BnHttpHelper.Builder().build().httpget(url, null);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.finish(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 counts; any other code, even another 2xx, yields null.
                if (response.code() != 200) {
                    response.close();
                    callBack.finish(null);
                    return;
                }
                // A missing body counts as length 0; an unknown length (-1) goes on to decoding.
                long contentLength = response.body() != null ? response.body().contentLength() : 0;
                if (contentLength == 0) {
                    response.close();
                    callBack.finish(null);
                    return;
                }
                InputStream inputStream = null;
                FileOutputStream fos = null;
                try {
                    inputStream = response.body().byteStream();
                    // decodeStream returns null for data it cannot decode; the compress call then
                    // throws and the catch reports null.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    // The name is the MD5 of the URL, so fetching the same URL again overwrites
                    // the earlier picture.
                    String fileName = context.getExternalFilesDir("exit") + "/" + HashUtils.md5(url);
                    File file = new File(fileName);
                    // 创建FileOutputStream对象
                    fos = new FileOutputStream(file);
                    //写入文件
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    callBack.finish(fileName);
                } catch (Exception e) {
                    callBack.finish(null);
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }
            }
        });
    }

    /**
     * Receives the init entity and the server's reason text on both success and error.
     */
    public interface InitCallBack {
        void finish(InitEntity initEntity, String msg);
    }

    public interface UserInfoCallBack {
        void finish(AccountInfoEntity accountInfo);
    }

    /**
     * Receives the saved picture path, or null on any failure.
     */
    public interface ExitGamePicCallBack {
        void finish(String path);
    }

}
