/*
 * Stand-in for the publisher SDK core (com.lanvelor.fnsdk.core.share.FNShare, outside code not available here).
 * This channel has no sharing, so init and release only log.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;

public class FNShare {

    private static final FNShare sInstance = new FNShare();

    public static FNShare getInstance() {
        return sInstance;
    }

    public void init(Activity activity) {
        LogUtil.i("FNShare init: no sharing on this channel");
    }

    public void release(Activity activity) {
        LogUtil.i("FNShare release");
    }
}
