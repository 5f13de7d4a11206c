/*
 * Stores the SDK's own key/value data in a single private SharedPreferences file. init must run
 * before any other call; until then sp is null and every get, put or remove throws
 * NullPointerException.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK自己的SharedPreferences。文件名固定，不与以appId命名的旧渠道数据（ChannelDataMoveUtils迁移）
 * 或"CHANNEL_MOVE_ROLE"混用。写入用commit，进程随后被结束也不会丢失。
 */
public class SharePreUtils {

    private static final String SP_NAME = "bn_sdk_data";

    private static SharedPreferences sp;

    public static void init(Context context) {
        // The application context is used, so the stored SharedPreferences keeps no reference to
        // an Activity.
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有该key时返回""
     */
    public static String getString(String key) {
        return sp.getString(key, "");
    }

    /**
     * value为null时删除该key
     */
    public static void putString(String key, String value) {
        // commit writes synchronously on the calling thread and returns once the file is saved, so
        // each put blocks the caller while the disk write happens.
        sp.edit().putString(key, value).commit();
    }

    public static void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    /**
     * 没有该key时返回false
     */
    public static boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public static void remove(String key) {
        sp.edit().remove(key).commit();
    }

    public static void deleteKey(String key) {
        // Does the same as remove.
        remove(key);
    }
}
