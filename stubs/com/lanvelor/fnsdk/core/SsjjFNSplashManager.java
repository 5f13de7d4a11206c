/*
 * Stand-in for the publisher SDK core (com.lanvelor.fnsdk.core.SsjjFNSplashManager, outside code not available here).
 * This channel has no splash screen, so showSplash only logs.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

public class SsjjFNSplashManager {
    public static void showSplash(Activity activity) {
        LogUtil.i("showSplash: no splash on this channel");
    }
}
