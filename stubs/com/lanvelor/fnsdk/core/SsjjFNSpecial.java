/*
 * Stand-in for the publisher SDK core (com.lanvelor.fnsdk.core.SsjjFNSpecial, outside code not available here).
 * This channel implements no special functions: invoke logs that and calls no listener.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

public class SsjjFNSpecial {

    private static final SsjjFNSpecial sInstance = new SsjjFNSpecial();

    public static SsjjFNSpecial getInstance() {
        return sInstance;
    }

    /** Returns whether the function ran; false here, always. */
    public boolean invoke(Activity activity, String func, SsjjFNParams in, SsjjFNListener listener) {
        LogUtil.w("special function " + func + " is not supported on this channel");
        return false;
    }
}
