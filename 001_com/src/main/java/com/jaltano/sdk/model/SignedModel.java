/*
 * Gives request models a shared MD5 signing helper keyed by the pay secret in SdkInfo.
 */
package com.jaltano.sdk.model;

import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SdkManager;

import java.util.Map;
import java.util.TreeSet;

public abstract class SignedModel {
    /**
     * 默认加密方式：使用渠道支付密钥对键值对做升序排列后按照参数顺序，进行md5加密
     *
     * @param map 需要保持和传输的参数
     */
    public static String getSign(Map<String, Object> map) {
        // TreeSet sorts keys in natural String order: {time=100, app_id=7} gives
        // "app_id=7time=100" before the secret is appended; entries join with no separator and a
        // null value becomes "null".
        TreeSet<String> paramsList = new TreeSet<String>(map.keySet());
        String sign = "";
        for (String key : paramsList) {
            sign += key + "=" + map.get(key);
        }
        sign += SdkManager.getInstance().getSdkInfo().paySign;
        return HashUtils.md5(sign);
    }
}
