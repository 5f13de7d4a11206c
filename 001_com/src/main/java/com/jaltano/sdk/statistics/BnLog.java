package com.jaltano.sdk.statistics;

import com.jaltano.sdk.utils.LogcatManager;
import com.jaltano.sdk.utils.ManifestUtils;

/**
 * 统计日志工具，方便定位问题
 */

public class BnLog{
    private static int maxlevel = 1;
    /**
     *  功能初始化
     */
    public static void init(){
        try {
            // A missing or non-integer LOG_LEVEL throws here and is caught, so maxlevel keeps its
            // default of 1.
            maxlevel = (int) ManifestUtils.getApplicationInfo().metaData.get("LOG_LEVEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 将日志打印到Logcat控制台中
     * @param function          功能描述
     * @param className         类名
     * @param method            方法
     * @param step              步骤
     * @param result            结果
     */
    public static void log(String function, String className, String method, String step, String result){
        // Always logged, whatever LOG_LEVEL says.
        LogcatManager.v("BN_DEBUG", "功能："+function+"；    类名："+className+"；    方法："+method+"；    步骤："+step+"；    结果："+result);
    }
    /**
     * 将一般日志打印到Logcat控制台中
     * @param className         类名
     * @param log               日志
     */
    public static void easyLog(String className, String log){
        LogcatManager.v("BN_DEBUG", "["+className+"] "+log);
    }
    /**
     * 将错误日志打印到Logcat控制台中
     * @param className         类名
     * @param log               日志
     */
    public static void easyErrorLog(String className, String log){
        LogcatManager.e("BN_ERROR", "["+className+"] "+log);
    }

    /**
     * 按日志等级打印日志：最大等级（清单中的 LOG_LEVEL）大于等于 level 时才打印
     */
    public static void easyLog(String className, int level, String log){
        // A message shows only when its level is at or below maxlevel; with the default of 1, only
        // level 0 and 1 messages appear.
        if(maxlevel >= level){
            LogcatManager.v("BN_DEBUG_V"+level, "["+className+"] "+log);
        }
    }
    public static void easyErrorLog(String className, int level, String log){
        if (maxlevel >= level) {
            LogcatManager.e("BN_ERROR_V" + level, "[" + className + "] " + log);
        }
    }
}
