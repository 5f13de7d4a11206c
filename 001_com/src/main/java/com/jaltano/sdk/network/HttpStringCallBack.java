/*
 * Keeps the envelope checks of HttpCallBack but skips typed parsing. The loosely parsed content is
 * written back to JSON text with Gson and handed to onSuccess as a String, leaving interpretation
 * to the caller.
 */
package com.jaltano.sdk.network;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jaltano.sdk.utils.StringUtils;

import java.io.IOException;

public abstract class HttpStringCallBack extends HttpCallBack<String> {
    @Override
    public void onResponse(String response) throws IOException {
        if (!StringUtils.isEmpty(response)) {
            try {
                Gson gson = new Gson();
                BaseResponse baseResponse = gson.fromJson(response, BaseResponse.class);
                if (baseResponse == null) {
                    onError(null, 200, "数据为空");
                } else {
                    if (baseResponse.ret.equals(getSuccessCode())) { // 请求成功
                        // Untyped parsing turns numbers into doubles, so content {"a":1} arrives
                        // as {"a":1.0}, and a missing content arrives as the text null.
                        onSuccess(gson.toJson(baseResponse.content), Integer.parseInt(getSuccessCode()), baseResponse.msg);
                    } else { // 请求错误
                        try {
                            onError(null, Integer.parseInt(baseResponse.ret), baseResponse.msg);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            onError(null, -1, "返回码有误");
                        }
                    }
                }
            } catch (JsonSyntaxException exception) {
                // Unlike the parent class, this does not print the parse exception.
                onError(null, -1, "获取解析错误");
            }
        } else {
            onError(null, 200, "数据为空");
        }
    }
}
