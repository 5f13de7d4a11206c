package com.jaltano.sdk.utils;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 字符串相关工具类
 */
public class StringUtils {

    /** 6-14位数字、英文和下划线 */
    private static final Pattern PASSWORD = Pattern.compile("^[0-9A-Za-z_]{6,14}$");

    /**
     * null or "" is empty; blank text is not.
     */
    public static boolean isEmpty(String str) {
        // Blank text such as "  " has length 2, so it counts as not empty.
        return str == null || str.length() == 0;
    }

    /**
     * 密码是否符合规则：6-14位数字、英文和下划线
     */
    public static boolean isRealPassword(String password) {
        // matches() must cover the whole string. "abc_12" passes, "abc12" is too short, and a
        // space or any non-ASCII letter fails. Null is false.
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * True when any value is null or its string form is "".
     */
    public static boolean isHashMapValuesEmpty(HashMap<String, Object> map) {
        // The map must not be null. An empty map gives false.
        for (Object value : map.values()) {
            // A non-null value counts as empty only when its string form is "". The number 0
            // becomes "0", which is not empty.
            if (value == null || isEmpty(String.valueOf(value))) {
                return true;
            }
        }
        return false;
    }
}
