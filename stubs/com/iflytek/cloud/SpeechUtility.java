/*
 * Stand-in for the iFlytek speech service's setup entry (com.iflytek.cloud.SpeechUtility, outside
 * code not available here). There is no service account to check here, so it only keeps the
 * parameters the app registers with.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility sUtility;

    private final String mParams;

    private SpeechUtility(String params) {
        mParams = params;
    }

    /** params is "key=value" pairs joined by ",", e.g. "appid=12345". */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        sUtility = new SpeechUtility(params);
        return sUtility;
    }
}
