/*
 * Gates Logcat output behind one static flag that starts false, so v and e print nothing until
 * init(true) is called.
 */
package com.jaltano.sdk.utils;

import android.util.Log;

/**
 * 功能：LogCat工具接口类
 * log接口，通过开关开启、关闭所有的LOG信息。
 */
public class LogcatManager {
    private static boolean mDebug=false;

    public static void init(boolean debug){
        mDebug=debug;
    }

    public static void v(String tag, String msg) {
        if (mDebug){
            Log.v(tag, msg);
        }
    }

    public static void e(String tag,String msg){
        if (mDebug){
            Log.e(tag,msg);
        }
    }
}
