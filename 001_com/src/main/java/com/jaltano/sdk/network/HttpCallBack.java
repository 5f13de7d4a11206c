/*
 * Turns a raw reply string into typed results. Gson first reads the reply loosely to compare ret
 * with getSuccessCode(). On a match it parses the reply again as BaseResponse<T>, taking T from
 * the subclass's generic superclass, and passes content to onSuccess. A different ret is parsed as
 * an integer error code for onError. Empty text, a null parse result or malformed JSON also end in
 * onError.
 */
package com.jaltano.sdk.network;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jaltano.sdk.utils.StringUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public abstract class HttpCallBack<T> {

    public void onResponse(String response) throws IOException {
        if (!StringUtils.isEmpty(response)) {
            try {
                Gson gson = new Gson();
                BaseResponse baseResponse = gson.fromJson(response, BaseResponse.class);
                if (baseResponse == null) {
                    onError(null, 200, "数据为空");
                } else {
                    // A reply without ret throws a NullPointerException here, which the
                    // JsonSyntaxException catch does not handle.
                    if (baseResponse.ret.equals(getSuccessCode())) { // 请求成功
                        T data;
                        if (baseResponse.content instanceof ArrayList) {
                            // Needs a concrete anonymous or named subclass such as new
                            // HttpCallBack<User>(){...}; getGenericSuperclass then yields
                            // HttpCallBack<User>, and T resolves to User.
                            Type type = new ParameterizedTypeImpl(BaseResponse.class, new Type[] { ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0] });
                            baseResponse = gson.fromJson(response, type);
                            data = (T) baseResponse.content;
                        } else {
                            Type type = new ParameterizedTypeImpl(BaseResponse.class, new Type[] { ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0] });
                            baseResponse = gson.fromJson(response, type);
                            data = (T) baseResponse.content;
                        }
                        // The code passed on is the parsed success code, 1 by default.
                        onSuccess(data, Integer.parseInt(getSuccessCode()), baseResponse.msg);
                    } else { // 请求错误
                        try {
                            // For example, ret "0" gives onError code 0, while ret "x" falls
                            // through to the -1 path.
                            onError(null, Integer.parseInt(baseResponse.ret), baseResponse.msg);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            onError(null, -1, "返回码有误");
                        }
                    }
                }
            } catch (JsonSyntaxException exception) {
                exception.printStackTrace();
                onError(null, -1, "获取解析错误");
            }
        } else {
            onError(null, 200, "数据为空");
        }
    }

    /**
     * Override this to change which ret counts as success; it must parse as an int, since
     * onSuccess receives Integer.parseInt of it.
     */
    protected String getSuccessCode() {
        return "1";
    }

    public abstract void onSuccess(T t, int code, String msg);

    public void onError(T t, int code, String msg) {
    }
}
