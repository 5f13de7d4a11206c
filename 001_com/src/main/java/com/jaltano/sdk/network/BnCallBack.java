/*
 * Adapts OkHttp's Callback to two simpler hooks. Transport errors and non-2xx responses go to
 * onFail, with -1 or the HTTP status code. A successful body is read on OkHttp's thread and then
 * handed to onSuccess on the Android main thread. onFail is not posted, so it runs on whichever
 * thread OkHttp reports from.
 */
package com.jaltano.sdk.network;

import android.os.Handler;
import android.os.Looper;

import com.jaltano.sdk.statistics.BnLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class BnCallBack implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {
        BnLog.easyErrorLog("BnCallBack","response fail: " + e.toString());
        onFail(-1, "服务器异常");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            if (!response.isSuccessful()) { // 请求错误
                BnLog.easyErrorLog("BnCallBack","response error: " + response.code() + "    " + response.message());
                // Closed here because this path never reads the body, and the connection must
                // still be released.
                response.close();
                onFail(response.code(), "服务器异常");
                return;
            }
            // string() reads the whole body and closes it, so it must finish before the post; only
            // the resulting text crosses to the main thread.
            final String body = response.body().string();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(body);
                }
            });
        } catch (Exception e) {
            // Any failure while reading the body, for example an absent body, is reported the same
            // way as a transport error, with code -1.
            BnLog.easyErrorLog("BnCallBack","response error: " + e.toString());
            e.printStackTrace();
            onFail(-1, "服务器异常");
        }
    }

    protected abstract void onSuccess(String response);

    protected void onFail(int code, String error) {

    }

}
