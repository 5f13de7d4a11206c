// Stand-in for the ad-tracking vendor SDK's app-log config (outside code, not available here).
package com.ss.android.common.applog;

import android.content.Context;

/** The settings TeaConfigBuilder collects, as given. */
public class TeaConfig {
    public final Context context;
    public final String appName;
    public final String channel;
    public final int aid;

    TeaConfig(Context context, String appName, String channel, int aid) {
        this.context = context;
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }
}
