/*
 * Reads the device clock as Unix seconds, either as a long or as a string, and checks whether a
 * year-month-day triple is today in the device's default time zone.
 */
package com.jaltano.sdk.utils;

import java.util.Calendar;

/**
 * 时间工具类
 */
public class TimeUtil {

    /**
     * 当前unix时间，单位秒
     */
    public static long unixTime() {
        // Integer division truncates, so 1700000000999 ms gives 1700000000.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 当前unix时间（秒）的字符串，用作请求的time参数
     */
    public static String unixTimeString() {
        return String.valueOf(unixTime());
    }

    /**
     * 是否为今天，month从1数起（Calendar.MONTH + 1）
     */
    public static boolean isToday(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR) == year && cal.get(Calendar.MONTH) + 1 == month
                && cal.get(Calendar.DAY_OF_MONTH) == day;
    }
}
