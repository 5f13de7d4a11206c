// Stand-in for the ad-tracking vendor SDK's app-log agent (outside code, not available here).
// Sends nothing; it keeps what it is given so it can be observed.
package com.ss.android.common.applog;

import android.app.Activity;

public class TeaAgent {
    private static TeaConfig config;
    private static String userUniqueId;
    private static Activity resumed;

    public static synchronized void init(TeaConfig teaConfig) {
        config = teaConfig;
    }

    public static synchronized void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    public static synchronized void onResume(Activity activity) {
        resumed = activity;
    }

    public static synchronized void onPause(Activity activity) {
        if (resumed == activity) {
            resumed = null;
        }
    }

    public static synchronized TeaConfig getConfig() {
        return config;
    }

    public static synchronized String getUserUniqueID() {
        return userUniqueId;
    }

    /** The activity between onResume and onPause, or null. */
    public static synchronized Activity getResumedActivity() {
        return resumed;
    }
}
