/*
 * Hashes a string to lowercase hex MD5 over its UTF-8 bytes and copies a String-valued map into an
 * Object-valued map.
 */
package com.jaltano.sdk.utils;

import java.security.MessageDigest;
import java.util.HashMap;

/**
 * 摘要相关工具类
 */
public class HashUtils {

    /**
     * UTF-8字节的MD5，小写16进制；出错时返回""
     */
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff turns the byte into 0..255, and %02x pads it to two digits, so 0x0a
                // prints as "0a". The result is always 32 characters long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 把String值的map复制为Object值的map
     */
    public static HashMap<String, Object> str2obj(HashMap<String, String> map) {
        return new HashMap<String, Object>(map);
    }
}
