/*
 * Stand-in for the publisher SDK core (com.lanvelor.fnsdk.core.LogUtil, outside code not available here).
 */
package com.lanvelor.fnsdk.core;

import android.util.Log;

public class LogUtil {

    public static final String TAG = "fnsdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
